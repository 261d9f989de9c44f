/*
 * Holds the transfer function and the frequency, magnitude and phase ranges behind a pair of Bode
 * plot views, kept as registered persistent data. bindViews stores the two views and registers
 * this instance. initialize takes the current system, lets each view build its own ranges, and
 * then captures those Range objects. When data is already registered, onAlreadyRegistered instead
 * points the new views at the old instance's function and Range objects, so earlier panning and
 * zooming carry over.
 */
package com.raldetor.Bode;

import com.raldetor.Bode.transfer.Range;
import com.raldetor.Bode.transfer.TransferFunction;
import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

public class BodePlotData extends PersistentData {
	
	public BodePlotData() {	}
	
	TransferFunction fdt;
	
	BodePlotView boundMagnitudeView, boundPhaseView;
	BodePlotView magnitudeView, phaseView;
	public Range freqRange, magRange, phaseRange;

	/**
	 * The fresh instance has no views or ranges and exists only to call unregister.
	 */
	static void invalidate() { 
		BodePlotData data = new BodePlotData();
		data.unregister();
	}

	public PersistentData bindViews(BodePlotView magnitudeView, BodePlotView phaseView) {
		this.magnitudeView = magnitudeView;
		this.phaseView = phaseView;
		return super.register();
	}

	@Override public PersistentDataType getType() {
		return PersistentDataType.BodePlotPersistentData;
	}

	@Override public void onAlreadyRegistered(PersistentData old) {
		BodePlotData oldData = (BodePlotData)old;
		super.onAlreadyRegistered(oldData);

		// bind the views of this instance to the previously registered data
		oldData.boundMagnitudeView = magnitudeView;
		oldData.boundPhaseView = phaseView;
		magnitudeView.setFdt(oldData.fdt);
		// The ranges are assigned by reference. Both views share the single freqRange object, so
		// changing the x bounds on one view changes them on the other.
		magnitudeView.yRange = oldData.magRange;
		magnitudeView.xRange = oldData.freqRange;
		phaseView.setFdt(oldData.fdt);
		phaseView.yRange = oldData.phaseRange;
		phaseView.xRange = oldData.freqRange;
	}

	@Override public void initialize() {
		fdt = BodeActivity.getState().getSystem();
		boundMagnitudeView = magnitudeView;
		boundPhaseView = phaseView;
		boundMagnitudeView.setFdt(fdt);
		boundMagnitudeView.updateRanges();
		boundPhaseView.setFdt(fdt);
		boundPhaseView.updateRanges();
		// These are read after updateRanges, so they hold the very Range objects the views draw
		// with, not copies.
		freqRange = boundMagnitudeView.xRange;
		magRange = boundMagnitudeView.yRange;
		phaseRange = boundPhaseView.yRange;
	}
}
