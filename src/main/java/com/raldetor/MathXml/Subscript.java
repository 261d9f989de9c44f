/*
 * Draws a base at full size followed by a second element at half the text size, lowered below the
 * base. Measure and draw derive positions from the same two measured boxes.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Subscript extends MathRenderer {
	MathRenderer base, subscript;

	public Subscript(Node node, MathRenderer parent) {
		super(node, parent);
		NodeList children = node.getChildNodes();
		this.base = MathRenderer.create(children.item(0),this);
		this.subscript = MathRenderer.create(children.item(1),this);
	}

	@Override
	public Rect measure(Paint paint) {
		Rect result = new Rect();
		Paint localPaint = new Paint(paint);
		localPaint.setTextSize(paint.getTextSize()/2f);
		Rect baseBound = base.measure(paint);
		Rect subBound = subscript.measure(localPaint);
		result.top = baseBound.top; result.left = baseBound.left;
		// The subscript baseline sits below the base bottom by half the subscript's ascent, using
		// int division; e.g. base bottom 10 and subscript top -18 put it 19 below, and the
		// subscript's own descent is added to the bottom.
		result.bottom = baseBound.bottom-subBound.top/2+subBound.bottom;
		// Width is the base right, then GAP, then the subscript right.
		result.right = baseBound.right + subBound.right + GAP;
		return result;
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		Paint localPaint = new Paint(paint);
		localPaint.setTextSize(paint.getTextSize()/2f);
		Rect baseBound = base.measure(paint);
		Rect subBound = subscript.measure(localPaint);
		base.draw(x,y,baseBound,view,canvas,paint);
		subscript.draw(x+baseBound.right+GAP,y+baseBound.bottom-subBound.top/2,subBound,view,canvas,localPaint);
	}
}
