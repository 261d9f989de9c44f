/*
 * Lays out a fraction from its first two child nodes. Both parts are measured with the same paint
 * and given a shared top and bottom. They are centred over each other on either side of a
 * horizontal rule, which is drawn at the vertical centre of an "=" glyph, and each part sits
 * FRACTION_OFFSET away from that rule.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Fraction extends MathRenderer {
	MathRenderer numerator, denominator;
	public Fraction(Node node, MathRenderer parent) {
		super(node, parent);
		NodeList children = node.getChildNodes();
		this.numerator = MathRenderer.create(children.item(0),this);
		this.denominator = MathRenderer.create(children.item(1),this);
	}

	@Override
	public Rect measure(Paint paint) {
		Rect result = new Rect();
		Rect oneSymbol = new Rect();
		paint.getTextBounds("=", 0, 1, oneSymbol);
		float center = oneSymbol.centerY();
		Rect nu = numerator.measure(paint);
		Rect de = denominator.measure(paint);
		double top = Math.min(nu.top, de.top);
		double bottom = Math.max(nu.bottom, de.bottom);
		// Each half is the shared box height plus the offset, centred on the "=" line; e.g. tops
		// -30/-35, bottoms 0/5, centre -15 and offset 3 give top -58 and bottom 28.
		result.top = (int) (center - FRACTION_OFFSET + top - bottom);
		result.bottom = (int) (bottom + center + FRACTION_OFFSET - top);
		result.right = Math.max(nu.right, de.right) + FRACTION_PADDING*2;
		result.left = Math.min(nu.left, de.left);
		return result;
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		Rect oneSymbol = new Rect();
		Rect nu = numerator.measure(paint);
		Rect de = denominator.measure(paint);
		int top = Math.min(nu.top, de.top);
		int bottom = Math.max(nu.bottom, de.bottom);
		// Both parts are handed boxes of identical height, so they line up regardless of which one
		// is taller.
		nu.top = top;
		de.top = top;
		nu.bottom = bottom;
		de.bottom = bottom;
		paint.getTextBounds("=", 0, 1, oneSymbol);
		float center = oneSymbol.centerY();
		canvas.drawLine(bounds.left + x, y + center, bounds.right + x, y + center, paint);
		numerator.draw(x + bounds.centerX() - nu.centerX(),
					   y + center - FRACTION_OFFSET - nu.bottom, nu, view, canvas, paint);
		denominator.draw(x + bounds.centerX() - de.centerX(),
						 y + center + FRACTION_OFFSET - de.top, de, view, canvas, paint);

	}

}
