/*
 * Draws an operator's text. The six bracket characters are handled separately: they are recentred
 * on the middle of an "=" glyph and, when drawn, resized to the height of the box they are given.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

public class Operator extends MathRenderer {
	String text;
	
	String[] DELIMITERS = { "(", ")", "[", "]", "{", "}" };
	List<String> delimiterList = Arrays.asList(DELIMITERS);
	
	public Operator(Node node, MathRenderer parent) {
		super(node, parent);
		text=node.getTextContent();
	}
	
	@Override
	public Rect measure(Paint paint) {
		Rect result = new Rect();
		paint.getTextBounds(text, 0, text.length(), result);
		if(delimiterList.contains(text)){
			Rect oneSymbol = new Rect();
			paint.getTextBounds("=", 0, 1, oneSymbol);
			// Moves the box so its centre matches the "=" centre; the float offset is truncated
			// when added to the int fields.
			float offset = oneSymbol.exactCenterY() -  result.exactCenterY();
			result.top += offset; 
			result.bottom += offset; 
		}
		return result;
	}
	
	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		if(delimiterList.contains(text)){
			float offset=0;
			Paint localPaint = new Paint(paint);
			Rect oneSymbol = new Rect();
			paint.getTextBounds("=", 0, 1, oneSymbol);
			// Text size becomes the box height so the bracket spans it, and the X scale cancels
			// the widening; e.g. size 50 into a 100 px box gives size 100 and scale 0.5.
			localPaint.setTextSize(bounds.bottom-bounds.top);
			Rect local = new Rect();
			localPaint.getTextBounds(text, 0, text.length(),local);
			localPaint.setTextScaleX(paint.getTextSize()/localPaint.getTextSize());
			offset = oneSymbol.exactCenterY() - local.exactCenterY();
			canvas.drawText(text,x,offset+y,localPaint);
		}else{
			canvas.drawText(text,x,y,paint);		
		}
	}
}
