/*
 * Base for the Robolectric screen tests. Before each test it unregisters every instance
 * PersistentData holds for each PersistentDataType, then builds and sets up a BodeActivityFree, so
 * state left by an earlier test cannot leak in. Subclasses drive the screen through the helpers:
 * type and click act on views by id, and message reads the latest alert dialog. drawnFormula draws
 * the formula view so that touchFactor can find a factor's recorded bounds and touch its center.
 * system reads the transfer function from BodeActivity's static state, so it reflects whatever the
 * screen last stored.
 */
package com.raldetor.Bode;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.raldetor.Bode.transfer.TransferFunction;
import com.raldetor.MathXml.StoreBounds;
import com.raldetor.MathXml.xmlFormulaRender;
import com.raldetor.persistence.PersistentData;
import com.raldetor.persistence.PersistentDataType;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared by the app's tests: each starts from a fresh process-wide store and the app's start, and
 * works the screen as a user does.
 */
public abstract class AppTest {
	protected ActivityController<BodeActivityFree> controller;
	protected BodeActivityFree activity;

	@Before
	public void freshProcess() {
		// PersistentData instances are fetched by type through a static getInstance, so they would
		// outlive the previous test's activity unless unregistered here; a null instance means
		// that type holds nothing.
		for (PersistentDataType type : PersistentDataType.values()) {
			PersistentData data = PersistentData.getInstance(type);
			if (data != null) data.unregister();
		}
		// setup runs the activity through creation and resume, so its views exist before any
		// helper looks them up.
		controller = Robolectric.buildActivity(BodeActivityFree.class).setup();
		activity = controller.get();
	}

	protected static TransferFunction system() {
		return BodeActivity.getState().getSystem();
	}

	protected void type(int editId, String text) {
		((EditText) activity.findViewById(editId)).setText(text);
	}

	protected String text(int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
	}

	protected String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null means no dialog has been shown, which tests use to assert that an input was
		// accepted without an error.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Lays out and draws the G(s) formula, as the screen does, so its factors record their bounds. */
	protected xmlFormulaRender drawnFormula() {
		// Idling the main looper first runs pending layout so the view has a size, since
		// createBitmap rejects a zero width or height; drawing is what makes the factors record
		// their bounds.
		shadowOf(Looper.getMainLooper()).idle();
		xmlFormulaRender formula = (xmlFormulaRender) activity.findViewById(R.id.BodeXmlFormulaRender);
		formula.draw(new Canvas(Bitmap.createBitmap(formula.getWidth(), formula.getHeight(), Bitmap.Config.ARGB_8888)));
		return formula;
	}

	/** Touches the first factor of the given kind in the drawn G(s) formula. */
	protected void touchFactor(String kind) {
		xmlFormulaRender formula = drawnFormula();
		// Bounds are scanned in index order and only the first match is touched; a kind that was
		// never drawn fails the test instead of doing nothing.
		for (int i = 0; i < formula.getNumBounds(); i++) {
			StoreBounds bound = formula.getBound(i);
			if (kind.equals(bound.getAttribute("kind"))) {
				touch(formula, MotionEvent.ACTION_DOWN, bound.getBounds().exactCenterX(), bound.getBounds().exactCenterY());
				return;
			}
		}
		throw new AssertionError("no " + kind + " factor drawn");
	}

	/**
	 * xy holds one x,y pair per pointer, and an odd trailing value is dropped by the integer
	 * division. Pointer ids run 0, 1, … in order. The trailing obtain arguments give no meta state
	 * or buttons, precision 1 in x and y, and zero device, edge flags, source and flags.
	 */
	protected static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
