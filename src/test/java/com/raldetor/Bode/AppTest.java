package com.raldetor.Bode;

import android.view.View;
import android.widget.EditText;

import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared by the app's tests: each starts from a fresh process-wide store and the app's start.
 */
public abstract class AppTest {
	protected ActivityController<BodeActivityFree> controller;
	protected BodeActivityFree activity;

	@Before
	public void freshProcess() {
		for (PersistentDataType type : PersistentDataType.values()) {
			PersistentData data = PersistentData.getInstance(type);
			if (data != null) data.unregister();
		}
		controller = Robolectric.buildActivity(BodeActivityFree.class).setup();
		activity = controller.get();
	}

	protected void type(int editId, String text) {
		((EditText) activity.findViewById(editId)).setText(text);
	}

	protected void click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
