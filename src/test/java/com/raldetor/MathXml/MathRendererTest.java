/*
 * Checks the MathML renderer. parse builds a node tree rooted at MathRoot and registers nodes by
 * their id attribute. It returns null for an unsupported tag, a mismatched closing tag,
 * non-numeric mn text or a style attribute. measure returns a node's bounds relative to its
 * baseline for a given Paint, built from text bounds plus the GAP, FRACTION_OFFSET and
 * FRACTION_PADDING constants. xmlFormulaRender records one StoreBounds per drawn storebounds
 * element, in view coordinates.
 */
package com.raldetor.MathXml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MathRendererTest {
	/**
	 * One 40-unit text size serves both the expected text bounds and the measured nodes, so the
	 * two compare exactly.
	 */
	private final Paint paint = paint();

	private static Paint paint() {
		Paint paint = new Paint();
		paint.setTextSize(40);
		return paint;
	}

	private Rect text(String s) {
		Rect r = new Rect();
		paint.getTextBounds(s, 0, s.length(), r);
		return r;
	}

	@Test
	public void parseBuildsTheTreeAndRegistersIds() {
		MathRoot root = (MathRoot) MathRenderer.parse("<math><mrow><mfrac><mi id=\"a\">a</mi><mrow>"
				+ "<msub><mi>x</mi><mn id=\"two\">2</mn></msub><msup><mi>s</mi><mn>3</mn></msup></mrow></mfrac><mo>+</mo></mrow></math>");
		Row row = (Row) root.body;
		assertEquals(2, row.children.size());
		Fraction fraction = (Fraction) row.children.get(0);
		assertTrue(row.children.get(1) instanceof Operator);
		// getNode returns the very node parsed from the element with that id, and each node links
		// back to the root.
		assertSame(fraction.numerator, root.getNode("a"));
		Row denominator = (Row) fraction.denominator;
		Subscript sub = (Subscript) denominator.children.get(0);
		assertTrue(denominator.children.get(1) instanceof Superscript);
		assertSame(sub.subscript, root.getNode("two"));
		assertSame(root, sub.subscript.root);
		assertEquals("two", sub.subscript.id);

		// Each case returns null: an unsupported tag, a mismatched close, non-numeric mn text and
		// a style attribute.
		assertNull(MathRenderer.parse("<math><mtable><mi>x</mi></mtable></math>"));
		assertNull(MathRenderer.parse("<math><mi>x</mi><mi>y</mmath>"));
		assertNull(MathRenderer.parse("<math><mn>ten</mn></math>"));
		assertNull(MathRenderer.parse("<math><mi style=\"bold\">x</mi></math>"));
	}

	@Test
	public void measure() {
		Rect g = text("G"), eq = text("=");
		Rect row = MathRenderer.parse("<math><mrow><mi>G</mi><mi>=</mi></mrow></math>").measure(paint);
		// A row's right edge is both children's widths plus two GAPs, and its top is the higher of
		// the two tops.
		assertEquals(g.right + eq.right + 2 * MathRenderer.GAP, row.right);
		assertEquals(Math.min(g.top, eq.top), row.top);

		Rect fraction = MathRenderer.parse("<math><mfrac><mi>G</mi><mi>=</mi></mfrac></math>").measure(paint);
		// h spans both glyphs' heights. A fraction extends FRACTION_OFFSET plus h above and below
		// the = sign's vertical middle, and is as wide as the wider child plus FRACTION_PADDING on
		// each side.
		int h = Math.max(g.bottom, eq.bottom) - Math.min(g.top, eq.top);
		assertEquals((int) (eq.centerY() - MathRenderer.FRACTION_OFFSET - h), fraction.top);
		assertEquals((int) (eq.centerY() + MathRenderer.FRACTION_OFFSET + h), fraction.bottom);
		assertEquals(Math.max(g.right, eq.right) + 2 * MathRenderer.FRACTION_PADDING, fraction.right);

		// Scripts are measured at half the text size, 20 here.
		Paint half = paint();
		half.setTextSize(20);
		Rect small = new Rect();
		half.getTextBounds("G", 0, 1, small);
		Rect sup = MathRenderer.parse("<math><msup><mi>G</mi><mi>G</mi></msup></math>").measure(paint);
		// A superscript raises the top by half the small glyph's top and keeps the base's bottom.
		// A subscript keeps the top and lowers the bottom by half the small glyph's height above
		// its baseline plus its descent.
		assertEquals(g.top + small.top / 2, sup.top);
		assertEquals(g.bottom, sup.bottom);
		assertEquals(g.right + small.right + MathRenderer.GAP, sup.right);
		Rect sub = MathRenderer.parse("<math><msub><mi>G</mi><mi>G</mi></msub></math>").measure(paint);
		assertEquals(g.top, sub.top);
		assertEquals(g.bottom - small.top / 2 + small.bottom, sub.bottom);
	}

	@Test
	public void numbersNearAnIntegerPrintAsIntegers() {
		// Numbers close to an integer are drawn as that integer, so 10.05 is drawn as 10 and
		// −3.001 as −3. 2.5 and 0.05 keep their digits, so 0.05 is not drawn as 0.
		assertEquals(text("10"), MathRenderer.parse("<math><mn>10.05</mn></math>").measure(paint));
		assertEquals(text("-3"), MathRenderer.parse("<math><mn>-3.001</mn></math>").measure(paint));
		assertEquals(text("0"), MathRenderer.parse("<math><mn>0</mn></math>").measure(paint));
		assertEquals(text("2.5"), MathRenderer.parse("<math><mn>2.5</mn></math>").measure(paint));
		assertEquals(text("0.05"), MathRenderer.parse("<math><mn>0.05</mn></math>").measure(paint));
	}

	@Test
	public void storeBoundsRecordsWhereItWasDrawn() {
		xmlFormulaRender view = new xmlFormulaRender(RuntimeEnvironment.getApplication());
		view.setTextSize(40);
		view.setXml("<math><mrow><mi>G</mi><storebounds pos=\"DEN\" kind=\"FIRSTORDER\" ind=\"1\"><mrow><mo>(</mo><mi>s</mi><mo>)</mo></mrow></storebounds>"
				+ "<storebounds pos=\"NUM\" kind=\"SECONDORDER\" ind=\"0\"><mi>s</mi></storebounds></mrow></math>");
		// measure(0, 0) passes unspecified specs so the view takes its content size, and layout
		// then gives it that size so draw can record bounds.
		view.measure(0, 0);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

		assertEquals(2, view.getNumBounds());
		StoreBounds first = view.getBound(0);
		assertEquals("DEN", first.getAttribute("pos"));
		assertEquals("FIRSTORDER", first.getAttribute("kind"));
		assertEquals("1", first.getAttribute("ind"));
		assertEquals("SECONDORDER", view.getBound(1).getAttribute("kind"));

		Paint p = new Paint(view.paint);
		Rect inner = MathRenderer.parse("<math><mrow><mo>(</mo><mi>s</mi><mo>)</mo></mrow></math>").measure(p);
		Rect g = new Rect();
		p.getTextBounds("G", 0, 1, g);
		// The first factor starts one pixel in, after G's width and a GAP.
		int left = 1 + g.right + MathRenderer.GAP;
		assertEquals(left + inner.left, first.getBounds().left);
		assertEquals(left + inner.right, first.getBounds().right);
		// Vertically, each bound uses the root's top and bottom placed at the centering baseline,
		// so a factor's bound spans the whole formula height.
		int baseline = view.getHeight() / 2 - view.rootBounds.centerY();
		assertEquals(baseline + view.rootBounds.top, first.getBounds().top);
		assertEquals(baseline + view.rootBounds.bottom, first.getBounds().bottom);
		// The second factor lies at least a GAP to the right of the first.
		assertTrue(view.getBound(1).getBounds().left >= first.getBounds().right + MathRenderer.GAP);

		// Drawing again must not add duplicates, so the list stays at two.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(2, view.getNumBounds());
	}
}
