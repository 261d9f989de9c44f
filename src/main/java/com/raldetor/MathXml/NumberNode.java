/*
 * Parses an element's text as a double and draws it, printing it as a whole number when its
 * fractional part is under 1% of its magnitude.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.w3c.dom.Node;

public class NumberNode extends MathRenderer {
	Double value;
	public NumberNode(Node node, MathRenderer parent) {
		super(node, parent);
		value = Double.valueOf(node.getTextContent());
	}
	
	@Override
	public Rect measure(Paint paint) {
		Rect result = new Rect();
		String text;
		Double absValue = Math.abs(value);
		// Uses the same test as draw, so the measured and drawn text match; e.g. 3.004 gives
		// 0.004/3.004 < 0.01 and prints "3", while 2.5 gives 0.2 and prints "2.5". Zero skips the
		// division.
		if (absValue == 0 || (absValue - Math.floor(absValue)) / absValue < 0.01) {
			text = Long.toString(Math.round(value));
		} else {
			text = Double.toString(value);
		}
		paint.getTextBounds(text, 0, text.length(), result);
		return result;
	}

	public void setValue(double value){
		this.value = value;
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		String text;
		Double absValue = Math.abs(value);
		if (absValue == 0 || (absValue - Math.floor(absValue)) / absValue < 0.01) {
			text = Long.toString(Math.round(value));
		} else {
			text = Double.toString(value);
		}
		canvas.drawText(text, x, y, paint);
	}

}
