/*
 * Wraps one child element and passes measuring and drawing to it. On every draw it records where
 * it landed in canvas coordinates and registers itself with the hosting view. Its XML attributes
 * are kept as strings for getAttribute, and the superclass constructor has already checked each
 * name against AttrName.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StoreBounds extends MathRenderer {
	
	MathRenderer content;
	Rect bounds;
	Hashtable<String,String> attributes = new Hashtable<String,String>(); 
	
	public StoreBounds(Node node, MathRenderer parent) {
		super(node, parent);
		this.content = MathRenderer.create(node.getFirstChild(), this);
		NamedNodeMap map = node.getAttributes();
		for (int at = 0, len = map.getLength(); at < len; at++) {
			Node attr = map.item(at);
			attributes.put(attr.getNodeName(), attr.getNodeValue());
		}
	}
	
	@Override
	public Rect measure(Paint paint) {
		return content.measure(paint);
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		this.bounds = new Rect();
		// The given box is relative to the drawing origin, so adding x and y and flooring gives
		// pixel bounds; e.g. left 0 at x 12.7 becomes 12.
		this.bounds.left = (int) Math.floor(bounds.left+x);
		this.bounds.right = (int) Math.floor(bounds.right+x);
		this.bounds.top = (int) Math.floor(bounds.top+y);
		this.bounds.bottom = (int) Math.floor(bounds.bottom+y);
		// Registration follows the child's draw, and the view passed in must be an
		// xmlFormulaRender; getBounds stays null until the first draw.
		content.draw(x,y,bounds,view,canvas,paint);
		((xmlFormulaRender)view).addBound(this);
	}
	
	public Rect getBounds(){
		return bounds;
	}
	
	public String getAttribute(String attr){
		return attributes.get(attr);
	}

}
