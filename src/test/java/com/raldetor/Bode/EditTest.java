/*
 * Drives the main screen's editing controls and checks both the stored transfer function and the
 * redrawn formula. Each test types into an edit box and clicks the matching button, then reads
 * back system(), its MathML, the drawn formula's bounds and any alert. Rejected input is checked
 * two ways: the alert shows the expected string resource, and the previous value is unchanged. The
 * selection tests rely on enterTwoFactors leaving one denominator first-order factor and one
 * numerator second-order factor, found by their kind attribute.
 */
package com.raldetor.Bode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;

import com.raldetor.Bode.transfer.Side;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2 to 8 and 12: editing G(s) on the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest extends AppTest {

	@Test
	public void setGain() {
		// The width is taken before the change so the longer gain text can be shown to widen the
		// formula.
		int before = drawnFormula().getWidth();
		type(R.id.editK, "2.5");
		click(R.id.buttonSetK);
		// Frequencies are given as log10 ω, so 0 means ω = 1, where only the gain contributes:
		// 20·log10(2.5) ≈ 7.96 dB.
		assertEquals(20 * Math.log10(2.5), system().magnitudeAt(0), 1e-9);
		assertTrue(system().toMathML().contains("<mn>2.5</mn></mrow>"));
		assertTrue(drawnFormula().getWidth() > before);
		assertNull(message());

		// A non-number must show the format error and leave the stored gain at 2.5.
		type(R.id.editK, "abc");
		click(R.id.buttonSetK);
		assertEquals(activity.getString(R.string.UnrecognizedNumberFormat), message());
		assertEquals(20 * Math.log10(2.5), system().magnitudeAt(0), 1e-9);
	}

	@Test
	public void setPower() {
		type(R.id.editn, "2");
		click(R.id.buttonSetn);
		assertTrue(system().toMathML().contains("<mfrac><mn>1</mn><mrow><msup><mi>s</mi><mn>2</mn></msup></mrow></mfrac>"));
		// The monomial 1/s² gives −180° at every frequency; here it is checked at log ω = 0.
		assertEquals(-180, system().phaseAt(0), 1e-9);

		// A fractional power is refused like a malformed number, and the phase stays at −180°.
		type(R.id.editn, "2.5");
		click(R.id.buttonSetn);
		assertEquals(activity.getString(R.string.UnrecognizedNumberFormat), message());
		assertEquals(-180, system().phaseAt(0), 1e-9);
	}

	@Test
	public void addFirstOrderFactor() {
		// The numerator radio labels the time-constant caption T and the denominator radio labels
		// it τ.
		click(R.id.radioNumTau);
		assertEquals("T", text(R.id.tauTextView));
		type(R.id.editTau, "0.5");
		click(R.id.buttonAddTau);
		assertEquals(0.5, system().getFirstOrder(0, Side.NUM).getTimeConstant(), 0);
		assertTrue(system().toMathML().contains("<mo>(</mo><mn>1</mn><mo>+</mo><mn>0.5</mn><mo>&#x00B7;</mo><mi>s</mi><mo>)</mo>"));
		// A successful add empties the input box.
		assertEquals("", text(R.id.editTau));

		click(R.id.radioDenTau);
		assertEquals("τ", text(R.id.tauTextView));
		type(R.id.editTau, "0.1");
		click(R.id.buttonAddTau);
		assertEquals(0.1, system().getFirstOrder(0, Side.DEN).getTimeConstant(), 0);
		// Each factor is drawn inside its own storebounds, so two factors record two bounds.
		assertEquals(2, drawnFormula().getNumBounds());

		// A zero time constant is refused with its own message, and the denominator keeps exactly
		// one factor.
		type(R.id.editTau, "0");
		click(R.id.buttonAddTau);
		assertEquals(activity.getString(R.string.TTauZeroError), message());
		assertEquals(1, system().firstOrderCount(Side.DEN));
	}

	@Test
	public void addSecondOrderFactor() {
		click(R.id.radioNumSecondOrder);
		// The damping caption reads ζ for the numerator and ξ for the denominator.
		assertEquals("ζ", text(R.id.csiTextView));
		type(R.id.editCsi, "0.3");
		type(R.id.editOmegan, "100");
		click(R.id.buttonAddSecondOrder);
		assertEquals(0.3, system().getSecondOrder(0, Side.NUM).getDamping(), 0);
		assertEquals(100, system().getSecondOrder(0, Side.NUM).getFrequency(), 0);
		assertEquals("", text(R.id.editOmegan));

		click(R.id.radioDenSecondOrder);
		assertEquals("ξ", text(R.id.csiTextView));
		type(R.id.editCsi, "0.5");
		type(R.id.editOmegan, "10");
		click(R.id.buttonAddSecondOrder);
		assertEquals(10, system().getSecondOrder(0, Side.DEN).getFrequency(), 0);
		assertEquals(2, drawnFormula().getNumBounds());

		// A zero natural frequency is refused, and the denominator keeps its one second-order
		// factor.
		type(R.id.editCsi, "0.5");
		type(R.id.editOmegan, "0");
		click(R.id.buttonAddSecondOrder);
		assertEquals(activity.getString(R.string.OmegaRoZeroError), message());
		assertEquals(1, system().secondOrderCount(Side.DEN));
	}

	/** Adds 1/(1+0.1·s) and (1+2·0.3·s/100+s²/100²) through the screen. */
	private void enterTwoFactors() {
		click(R.id.radioDenTau);
		type(R.id.editTau, "0.1");
		click(R.id.buttonAddTau);
		click(R.id.radioNumSecondOrder);
		type(R.id.editCsi, "0.3");
		type(R.id.editOmegan, "100");
		click(R.id.buttonAddSecondOrder);
		// The list ends on the denominator second-order radio, so a touch on the numerator factor
		// is seen to switch it back.
		click(R.id.radioDenSecondOrder);
	}

	private TabHost tabs() {
		return (TabHost) activity.findViewById(R.id.tabhost);
	}

	private boolean checked(int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	private boolean enabled(int id) {
		return activity.findViewById(id).isEnabled();
	}

	@Test
	public void selectFactorByTouch() {
		enterTwoFactors();
		touchFactor("SECONDORDER");
		// Touching a second-order factor opens tab 2, checks the radio for the factor's side and
		// fills the boxes with its stored values; the frequency reads "100.0", the text of a
		// double.
		assertEquals(2, tabs().getCurrentTab());
		assertTrue(checked(R.id.radioNumSecondOrder));
		assertFalse(checked(R.id.radioDenSecondOrder));
		assertEquals("ζ", text(R.id.csiTextView));
		assertEquals("0.3", text(R.id.editCsi));
		assertEquals("100.0", text(R.id.editOmegan));
		// Only the selected kind's modify and delete buttons are enabled.
		assertTrue(enabled(R.id.buttonModifySecondOrder) && enabled(R.id.buttonDeleteSecondOrder));
		assertFalse(enabled(R.id.buttonModifyTau) || enabled(R.id.buttonDeleteTau));

		// The numerator radio is checked first, so the touch on the denominator first-order factor
		// is seen to move it to the denominator side.
		click(R.id.radioNumTau);
		touchFactor("FIRSTORDER");
		assertEquals(1, tabs().getCurrentTab());
		assertTrue(checked(R.id.radioDenTau));
		assertEquals("τ", text(R.id.tauTextView));
		assertEquals("0.1", text(R.id.editTau));
		assertTrue(enabled(R.id.buttonModifyTau) && enabled(R.id.buttonDeleteTau));
		assertFalse(enabled(R.id.buttonModifySecondOrder) || enabled(R.id.buttonDeleteSecondOrder));
	}

	@Test
	public void modifySelectedFactor() {
		enterTwoFactors();
		touchFactor("FIRSTORDER");
		type(R.id.editTau, "0.2");
		click(R.id.buttonModifyTau);
		assertEquals(0.2, system().getFirstOrder(0, Side.DEN).getTimeConstant(), 0);

		touchFactor("SECONDORDER");
		type(R.id.editCsi, "0.7");
		type(R.id.editOmegan, "50");
		click(R.id.buttonModifySecondOrder);
		assertEquals(0.7, system().getSecondOrder(0, Side.NUM).getDamping(), 0);
		assertEquals(50, system().getSecondOrder(0, Side.NUM).getFrequency(), 0);
		// The MathML carries the edited values: 0.2 as the time constant and 50.0 as the
		// frequency.
		assertTrue(system().toMathML().contains("<mn>0.2</mn>"));
		assertTrue(system().toMathML().contains("<mn>50.0</mn>"));

		// A failed modify shows the same zero errors as adding and leaves the factor as it was.
		// The first-order factor is touched again because the selection is still on the
		// second-order one.
		type(R.id.editOmegan, "0");
		click(R.id.buttonModifySecondOrder);
		assertEquals(activity.getString(R.string.OmegaRoZeroError), message());
		assertEquals(50, system().getSecondOrder(0, Side.NUM).getFrequency(), 0);
		touchFactor("FIRSTORDER");
		type(R.id.editTau, "0");
		click(R.id.buttonModifyTau);
		assertEquals(activity.getString(R.string.TTauZeroError), message());
		assertEquals(0.2, system().getFirstOrder(0, Side.DEN).getTimeConstant(), 0);
	}

	@Test
	public void deleteSelectedFactor() {
		enterTwoFactors();
		touchFactor("SECONDORDER");
		// Deleting empties the inputs and disables both buttons, since nothing is selected any
		// more.
		click(R.id.buttonDeleteSecondOrder);
		assertEquals(0, system().secondOrderCount(Side.NUM));
		assertEquals("", text(R.id.editCsi));
		assertFalse(enabled(R.id.buttonModifySecondOrder) || enabled(R.id.buttonDeleteSecondOrder));

		touchFactor("FIRSTORDER");
		click(R.id.buttonDeleteTau);
		assertEquals(0, system().firstOrderCount(Side.DEN));
		assertEquals("", text(R.id.editTau));
		assertFalse(enabled(R.id.buttonModifyTau) || enabled(R.id.buttonDeleteTau));
		// With both factors gone, the formula records no bounds.
		assertEquals(0, drawnFormula().getNumBounds());
	}

	@Test
	public void stateLivesThroughRecreation() {
		enterTwoFactors();
		// The tab, the plot kind and the factors are all set before recreate, so each can be
		// checked to survive the activity being rebuilt.
		tabs().setCurrentTab(1);
		((Spinner) activity.findViewById(R.id.graphSelectSpinner)).setSelection(1);
		controller.recreate();
		// recreate replaces the activity instance, so the field must be refreshed before any
		// helper uses it.
		activity = controller.get();
		assertEquals(1, tabs().getCurrentTab());
		assertEquals(1, ((Spinner) activity.findViewById(R.id.graphSelectSpinner)).getSelectedItemPosition());
		assertEquals(1, system().firstOrderCount(Side.DEN));
		assertEquals(1, system().secondOrderCount(Side.NUM));
		assertEquals(2, drawnFormula().getNumBounds());
	}
}
