/*
 * Drives the plot screens end to end: Plot on the main screen starts an activity, and its recorded
 * intent is used to build, draw and touch that screen. The Bode tests check that the magnitude and
 * phase views share one x range over log frequency. Dragging pans both views and two-finger moves
 * zoom them. A later plot keeps the panned range unless the system has changed. The Nyquist test
 * checks the drawn colors, panning and zooming of the real and imaginary ranges, and that Plot is
 * refused when damping is too small. The Back test checks ad registration and that Back on the
 * main screen kills the process.
 */
package com.raldetor.Bode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.raldetor.Bode.transfer.Range;
import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 9 to 11: the Bode and Nyquist screens and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotTest extends AppTest {
	/**
	 * A second finger going down: pointer index 1 is shifted into the action's index bits.
	 */
	private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/** K = 10 and the denominator factor (1+0.1·s), entered on the main screen. */
	private void enterSystem() {
		type(R.id.editK, "10");
		click(R.id.buttonSetK);
		click(R.id.radioDenTau);
		type(R.id.editTau, "0.1");
		click(R.id.buttonAddTau);
	}

	/** Chooses the plot kind, clicks Plot and opens the screen that the app started. */
	private <T extends Activity> T plot(Class<T> screen, int kind) {
		((Spinner) activity.findViewById(R.id.graphSelectSpinner)).setSelection(kind);
		click(R.id.buttonPlot);
		// Robolectric records a started activity without launching it, so the screen is built here
		// from the recorded intent, and the looper is idled so posted layout work finishes.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		T opened = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void assertRange(double min, double max, Range range) {
		assertEquals(min, range.getMin(), 1e-6);
		assertEquals(max, range.getMax(), 1e-6);
	}

	@Test
	public void plotBode() {
		enterSystem();
		BodePlotActivityFree screen = plot(BodePlotActivityFree.class, 0);
		BodePlotView magnitude = (BodePlotView) screen.findViewById(R.id.graficoModulo);
		BodePlotView phase = (BodePlotView) screen.findViewById(R.id.graficoFase);
		// The magnitude view sits above the phase view, and their heights differ by at most one
		// pixel.
		assertTrue(magnitude.getBottom() <= phase.getTop() && Math.abs(magnitude.getHeight() - phase.getHeight()) <= 1);
		draw(magnitude);
		draw(phase);
		// With K = 10 and one corner at log ω = 1 (τ = 0.1), both x ranges are −0.5 to 2.5: 1.5
		// decades past the corner each side, as getBounds gives. At the left end, the magnitude is
		// about the gain's 20 dB.
		assertRange(-0.5, 2.5, magnitude.xRange);
		assertRange(-0.5, 2.5, phase.xRange);
		assertEquals(20, magnitude.evaluateExact(-0.5), 0.1);
		// At the corner, the first-order denominator term gives exactly −45°.
		assertEquals(-45, phase.evaluateExact(1), 1e-9);

		double width = magnitude.getWidth();
		// A drag of a sixth of the width to the right shifts the 3-decade range by half a decade,
		// to −1..2, and the phase view follows.
		touch(magnitude, MotionEvent.ACTION_DOWN, 100, 50);
		touch(magnitude, MotionEvent.ACTION_MOVE, 100 + (float) (width / 6), 50);
		touch(magnitude, MotionEvent.ACTION_UP, 100 + (float) (width / 6), 50);
		assertRange(-1, 2, magnitude.xRange);
		assertRange(-1, 2, phase.xRange);

		// The fingers at x 120 and 200 move to 80 and 240, doubling their 80 px spacing, so the
		// span halves from 3 to 1.5 decades in both views.
		touch(phase, MotionEvent.ACTION_DOWN, 120, 50);
		touch(phase, POINTER_2_DOWN, 120, 50, 200, 50);
		touch(phase, MotionEvent.ACTION_MOVE, 80, 50, 240, 50);
		assertEquals(1.5, magnitude.xRange.getSpan(), 1e-6);
		assertEquals(1.5, phase.xRange.getSpan(), 1e-6);
		// The left end after the zoom depends on where the fingers were, so it is kept for
		// comparison with the next plot.
		double panned = magnitude.xRange.getMin();
		screen.finish();

		// Plotting again with an unchanged system restores the panned and zoomed range.
		BodePlotActivityFree again = plot(BodePlotActivityFree.class, 0);
		assertRange(panned, panned + 1.5, ((BodePlotView) again.findViewById(R.id.graficoFase)).xRange);
		again.finish();

		// Changing K resets the range to the system's bounds, and the magnitude top becomes
		// 20·log10(2) + 10 ≈ 16.02 dB.
		type(R.id.editK, "2");
		click(R.id.buttonSetK);
		BodePlotView changed = (BodePlotView) plot(BodePlotActivityFree.class, 0).findViewById(R.id.graficoModulo);
		assertRange(-0.5, 2.5, changed.xRange);
		assertEquals(20 * Math.log10(2) + 10, changed.yRange.getMax(), 0.01);
	}

	@Test
	public void bodePanAndZoomRules() {
		// With no factors, the x range starts at −1..1.
		BodePlotActivityFree screen = plot(BodePlotActivityFree.class, 0);
		BodePlotView magnitude = (BodePlotView) screen.findViewById(R.id.graficoModulo);
		BodePlotView phase = (BodePlotView) screen.findViewById(R.id.graficoFase);
		double phaseSpan = phase.yRange.getSpan(), magnitudeSpan = magnitude.yRange.getSpan();

		// A mostly vertical pinch: the y spacing grows from 100 to 140 px, so the magnitude y span
		// shrinks by 100/140. The x range and the phase view's y span are untouched.
		touch(magnitude, MotionEvent.ACTION_DOWN, 100, 40);
		touch(magnitude, POINTER_2_DOWN, 100, 40, 110, 140);
		touch(magnitude, MotionEvent.ACTION_MOVE, 100, 20, 105, 160);
		assertRange(-1, 1, magnitude.xRange);
		assertEquals(magnitudeSpan * 100 / 140, magnitude.yRange.getSpan(), 1e-6);
		assertEquals(phaseSpan, phase.yRange.getSpan(), 0);

		// After a finger lifts, the following one-finger move leaves the x range where it was.
		touch(magnitude, MotionEvent.ACTION_POINTER_UP, 10, 90, 310, 100);
		touch(magnitude, MotionEvent.ACTION_MOVE, 200, 90);
		assertRange(-1, 1, magnitude.xRange);
		// Fingers at x 10 and 310 closing to 150 and 180 would shrink their spacing tenfold, yet
		// the range stays at −1..1.
		touch(magnitude, MotionEvent.ACTION_DOWN, 10, 50);
		touch(magnitude, POINTER_2_DOWN, 10, 50, 310, 50);
		touch(magnitude, MotionEvent.ACTION_MOVE, 150, 50, 180, 50);
		assertRange(-1, 1, magnitude.xRange);
	}

	/**
	 * Counts the pixels whose red, green and blue channels are each above 200 exactly where the
	 * flags ask; for example, (false, false, true) counts strong blue only.
	 */
	private static int count(Bitmap bitmap, boolean red, boolean green, boolean blue) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int c = bitmap.getPixel(x, y);
				if ((Color.red(c) > 200) == red && (Color.green(c) > 200) == green && (Color.blue(c) > 200) == blue) n++;
			}
		}
		return n;
	}

	@Test
	public void plotNyquist() {
		enterSystem();
		NyquistPlotActivityFree screen = plot(NyquistPlotActivityFree.class, 1);
		NyquistPlotRender view = (NyquistPlotRender) screen.findViewById(R.id.graficoNyquist);
		Bitmap drawn = draw(view);
		// By these counts, the curve is blue, the unit circle is red plus blue, and the axes are
		// pixels with no channel above 200.
		assertTrue("curve", count(drawn, false, false, true) > 50);
		assertTrue("unit circle", count(drawn, true, false, true) > 20);
		assertTrue("axes", count(drawn, false, false, false) > 500);
		Range real = view.plotData.realRange;
		Range imag = view.plotData.imagRange;
		// For K = 10 with τ = 0.1, the real range must end at 10/(1+10⁻³) + 2 ≈ 11.99.
		assertEquals(10 / (1 + Math.pow(10, -3)) + 2, real.getMax(), 1e-6);

		double realSpan = real.getSpan(), imagSpan = imag.getSpan(), realMin = real.getMin(), imagMin = imag.getMin();
		// A drag of a quarter of the width right and a quarter of the height down lowers the real
		// range and raises the imaginary range by a quarter of each span.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100 + view.getWidth() / 4f, 100 + view.getHeight() / 4f);
		assertEquals(realMin - realSpan / 4, real.getMin(), 1e-9);
		assertEquals(imagMin + imagSpan / 4, imag.getMin(), 1e-9);
		touch(view, MotionEvent.ACTION_UP, 0, 0);
		// The fingers spread from (120,150)–(200,250) to (80,100)–(240,300), doubling their
		// distance on both axes, so both spans halve.
		touch(view, MotionEvent.ACTION_DOWN, 120, 150);
		touch(view, POINTER_2_DOWN, 120, 150, 200, 250);
		touch(view, MotionEvent.ACTION_MOVE, 80, 100, 240, 300);
		assertEquals(realSpan / 2, real.getSpan(), 1e-9);
		assertEquals(imagSpan / 2, imag.getSpan(), 1e-9);
		screen.finish();

		// K = 100 gives a real maximum of 100/(1+10⁻³) + 2, which shows the range is rebuilt for
		// the new system.
		type(R.id.editK, "100");
		click(R.id.buttonSetK);
		NyquistPlotActivityFree again = plot(NyquistPlotActivityFree.class, 1);
		assertEquals(100 / (1 + Math.pow(10, -3)) + 2,
				((NyquistPlotRender) again.findViewById(R.id.graficoNyquist)).plotData.realRange.getMax(), 1e-6);
		again.finish();

		// A second-order factor with damping 0.005 makes Plot show Csilower001Error and start no
		// screen.
		click(R.id.radioDenSecondOrder);
		type(R.id.editCsi, "0.005");
		type(R.id.editOmegan, "10");
		click(R.id.buttonAddSecondOrder);
		click(R.id.buttonPlot);
		assertEquals(activity.getString(R.string.Csilower001Error), message());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Back on a plot screen drops its ad and registers a fresh one through the main screen. */
	private void backRegistersFreshAd(Activity screen, PersistentDataType adType) {
		// The instance is fetched before Back so it can be compared with the one registered
		// afterwards.
		PersistentData ad = PersistentData.getInstance(adType);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		PersistentAd fresh = (PersistentAd) PersistentData.getInstance(adType);
		assertNotSame(ad, fresh);
		// The new instance is tied to the main screen's activity and already has an ad manager.
		assertSame(activity, fresh.context);
		assertNotNull(fresh.adManager);
	}

	@Test
	public void backFromPlotScreens() {
		backRegistersFreshAd(plot(BodePlotActivityFree.class, 0), PersistentDataType.AdsPersistentDataBodePlot);
		backRegistersFreshAd(plot(NyquistPlotActivityFree.class, 1), PersistentDataType.AdsPersistentDataNyquistPlot);

		// Robolectric records the kill instead of ending the test process.
		activity.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
