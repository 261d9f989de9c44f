/*
 * Checks the main screen as it first appears. The TabHost opens on tab 3, tagged "n and K", and
 * tabs 0 to 2 carry their expected tags. The formula view has a size and shows G(s) = 1. The
 * example formula is more than four times as wide as the G(s) view, and the plot-kind spinner
 * offers Bode then Nyquist, with Bode chosen.
 */
package com.raldetor.Bode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TabHost;

import com.raldetor.MathXml.xmlFormulaRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the app's start opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	@Test
	public void startShowsMainScreen() {
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
		assertEquals(3, tabs.getCurrentTab());
		assertEquals("n and K", tabs.getCurrentTabTag());
		// Each tab is made current in turn because getCurrentTabTag only reports the current tab.
		tabs.setCurrentTab(0);
		assertEquals("Example", tabs.getCurrentTabTag());
		tabs.setCurrentTab(1);
		assertEquals("1st order", tabs.getCurrentTabTag());
		tabs.setCurrentTab(2);
		assertEquals("2nd order", tabs.getCurrentTabTag());

		xmlFormulaRender formula = (xmlFormulaRender) activity.findViewById(R.id.BodeXmlFormulaRender);
		assertTrue(formula.getWidth() > 0 && formula.getHeight() > 0);
		// A fresh system has gain 1, no monomial and no factors, so its MathML holds only the head
		// and the number 1.
		assertEquals("<mrow><mrow><mi>G</mi><mo>(</mo><mi>s</mi><mo>)</mo><mo>=</mo></mrow><mn>1</mn></mrow>",
				BodeActivity.getState().getSystem().toMathML());
		xmlFormulaRender example = (xmlFormulaRender) activity.findViewById(R.id.ExampleXmlFormulaRender);
		assertTrue(example.getMeasuredWidth() > 4 * formula.getWidth());
		assertNotNull(activity.findViewById(R.id.buttonPlot));

		Spinner kinds = (Spinner) activity.findViewById(R.id.graphSelectSpinner);
		assertEquals(2, kinds.getCount());
		assertEquals("Bode", kinds.getItemAtPosition(0).toString());
		assertEquals("Nyquist", kinds.getItemAtPosition(1).toString());
		assertEquals(0, kinds.getSelectedItemPosition());
	}
}
