/*
 * Top node of the tree: it wraps the first child element and passes measuring and drawing to it
 * unchanged. It also keeps the id-to-node table that parseAttributes fills while children are
 * built, which getNode reads back.
 */
package com.raldetor.MathXml;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class MathRoot extends MathRenderer {
	MathRenderer body;
	public Hashtable<String,MathRenderer> nodesById = new Hashtable<String,MathRenderer>();
	public MathRoot(Node node, MathRenderer parent) {
		super(node, parent);
		body = MathRenderer.create(node.getFirstChild(), this);
	}

	@Override
	public Rect measure(Paint paint) {	
		return body.measure(paint);
	}

	@Override
	public void draw(float x, float y, Rect bounds, View view, Canvas canvas, Paint paint) {
		body.draw(x,y, bounds, view, canvas, paint);
	}
	
	public MathRenderer getNode(String id){
		return nodesById.get(id);
	}
}
