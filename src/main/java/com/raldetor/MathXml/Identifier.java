/*
 * Holds an element's text content and draws it as one string with its baseline at y; its box is
 * the paint's text bounds for that string.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.w3c.dom.Node;

public class Identifier extends MathRenderer {
	String text;
	public Identifier(Node node, MathRenderer parent) {
		super(node, parent);
		text = node.getTextContent();
	}
	
	@Override
	public Rect measure(Paint paint) {
		Rect result = new Rect();
		paint.getTextBounds(text, 0, text.length(), result);
		return result;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		canvas.drawText(text,x,y,paint);
	}

}
