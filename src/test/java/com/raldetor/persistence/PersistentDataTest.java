/*
 * Checks that register keeps one instance per PersistentDataType and initializes it once, hands
 * later registrants of that type the kept instance through onAlreadyRegistered, and that
 * unregister empties the slot; free clears it after each test so the shared registry starts empty.
 */
package com.raldetor.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class PersistentDataTest {
	static class Counted extends PersistentData {
		int initialized;
		PersistentData existing;

		@Override
		public PersistentDataType getType() {
			return PersistentDataType.BodePersistentData;
		}

		@Override
		public void initialize() {
			initialized++;
			// Requires register to store the instance before it calls initialize.
			assertSame(this, getInstance(getType()));
		}

		@Override
		public void onAlreadyRegistered(PersistentData existingInstance) {
			existing = existingInstance;
		}
	}

	@After
	public void free() {
		// A fresh instance can do this, so unregister frees the slot by type, not by identity.
		new Counted().unregister();
	}

	@Test
	public void registerInitializesOnceAndHandsBackTheRegisteredInstance() {
		Counted first = new Counted();
		assertSame(first, first.register());
		assertEquals(1, first.initialized);

		Counted second = new Counted();
		assertSame(first, second.register());
		assertSame(first, second.existing);
		assertEquals(0, second.initialized);
		assertEquals(1, first.initialized);
		assertNull(first.existing);
		// Other types stay empty.
		assertNull(PersistentData.getInstance(PersistentDataType.BodePlotPersistentData));
	}

	@Test
	public void unregisterFreesTheTypeForAFreshInitialize() {
		Counted first = new Counted();
		first.register();
		new Counted().unregister();
		assertNull(PersistentData.getInstance(PersistentDataType.BodePersistentData));

		Counted fresh = new Counted();
		assertSame(fresh, fresh.register());
		assertEquals(1, fresh.initialized);
		assertNull(fresh.existing);
	}
}
