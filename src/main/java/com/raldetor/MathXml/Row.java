/*
 * Places its child elements left to right on a shared baseline, with GAP pixels after each one. It
 * reports itself as a group, so an enclosing row lets it keep its own measured height.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Row extends MathRenderer {
	ArrayList<MathRenderer> children;
	public Row(Node node, MathRenderer parent) {
		super(node, parent);
		initChildren();
		NodeList child = node.getChildNodes();
		for (int i =0 , length = child.getLength(); i<length; i++){
			MathRenderer newChild = MathRenderer.create(child.item(i), this);
			children.add(newChild);
		}
	}
	
	@Override
	public Rect measure(Paint paint) {
		// Starts from the first child's vertical extent, so at least one child is required; width
		// is the sum of each child's right plus GAP, e.g. rights 20 and 30 give 54.
		Rect result = children.get(0).measure(paint);
		result.right = 0;
		for (int i = 0; i < children.size(); i++) {
			Rect r = children.get(i).measure(paint);
			if (result.top > r.top) result.top=r.top;
			if (result.bottom < r.bottom) result.bottom=r.bottom;
			result.right += r.right + GAP;
		}
		return result;
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		for (int i = 0; i < children.size(); i++) {
			MathRenderer child = children.get(i);
			Rect size = child.measure(paint);
			if(!child.isGroup()){
				// Non-group children receive the row's full top and bottom, which lets brackets
				// stretch to the row height; x advances exactly as in measure.
				size.top = bounds.top; size.bottom = bounds.bottom;
			}
			child.draw(x, y, size, view, canvas, paint);
			x += size.right + GAP;
		}
	}
	
	@Override
	public boolean isGroup(){
		return true;
	}
	
	void initChildren() {
		this.children = new ArrayList<MathRenderer>();
	}
}
