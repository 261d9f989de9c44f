/*
 * Keeps the frequency range and the real and imaginary axis ranges for the Nyquist plot as
 * registered persistent data. initialize loads the frequency bounds from the current system first,
 * because computeBounds then samples the system's response across that range to size both axes.
 */
package com.raldetor.Bode;

import com.raldetor.Bode.transfer.Complex;
import com.raldetor.Bode.transfer.Range;
import com.raldetor.Bode.transfer.TransferFunction;
import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

public class NyquistPlotData extends PersistentData {
	public Range freqRange, realRange, imagRange;
	
	@Override public PersistentDataType getType() {
		return PersistentDataType.NyquistPlotPersistentData;
	}
	
	private void computeBounds() {
		// These start at the extremes so the first sample replaces them. If freqRange.getMin()
		// exceeds getMax(), no samples are taken and the ranges end up inverted.
		double minReal = Double.MAX_VALUE, maxReal = -Double.MAX_VALUE;
		double minImag = Double.MAX_VALUE, maxImag = -Double.MAX_VALUE;
		double DELTA_W = 0.05;
		TransferFunction fdt = BodeActivity.getState().getSystem();
		Complex resp = new Complex();
		// Samples w in steps of 0.05, starting at the minimum. For example, 0..1 yields about 21
		// points.
		for (double w = freqRange.getMin(); w <= freqRange.getMax(); w+=DELTA_W) {
			fdt.responseAt(w, resp);
			double real = resp.re;
			double imag = resp.im;
			
			if (real < minReal) minReal = real;
			if (real > maxReal) maxReal = real;
			
			if (imag < minImag) minImag = imag;
			if (imag > maxImag) maxImag = imag;
		}
		
		// Each call creates new Range objects, so anything still holding the earlier ranges keeps
		// the earlier bounds.
		realRange = new Range();
		imagRange = new Range();
		
		// Each bound gets a margin of 2 units beyond the extreme sampled value.
		realRange.setBounds(minReal-2, maxReal+2);
		imagRange.setBounds(minImag-2, maxImag+2);
	}
	
	protected void loadFrequencyRange() {
		freqRange = BodeActivity.getState().getSystem().getBounds();
	}

	@Override public void initialize() {
		loadFrequencyRange();
		computeBounds();
	}
	
	
}
