/*
 * Draws a base at full size followed by a second element at half the text size, raised beside the
 * base's top. The base is drawn within whatever box this node was given.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Superscript extends MathRenderer {
	MathRenderer base, superscript;

	public Superscript(Node node, MathRenderer parent) {
		super(node, parent);
		NodeList children = node.getChildNodes();
		this.base = MathRenderer.create(children.item(0),this);
		this.superscript = MathRenderer.create(children.item(1),this);
	}

	@Override
	public Rect measure(Paint paint) {
		Rect result = new Rect();
		Paint localPaint = new Paint(paint);
		localPaint.setTextSize(paint.getTextSize()/2f);
		Rect baseBound = base.measure(paint);
		Rect superBound = superscript.measure(localPaint);
		result.bottom = baseBound.bottom; result.left = baseBound.left;
		// Top rises above the base top by half the superscript's ascent; e.g. base top -30 and
		// superscript top -18 give -39.
		result.top = baseBound.top + superBound.top/2;
		result.right = baseBound.right + superBound.right + GAP;
		return result;
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		Paint localPaint = new Paint(paint);
		localPaint.setTextSize(paint.getTextSize()/2f);
		Rect baseBound = base.measure(paint);
		Rect superBound = superscript.measure(localPaint);
		base.draw(x,y,bounds,view,canvas,paint);
		// Uses the same anchor as measure: the superscript baseline goes at the base top minus
		// half its own top, here -21, so half its ascent overlaps the base.
		superscript.draw(x+baseBound.right+GAP,y+baseBound.top-superBound.top/2,superBound,view,canvas,localPaint);
	}
}
