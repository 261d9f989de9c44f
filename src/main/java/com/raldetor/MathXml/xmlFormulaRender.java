/*
 * Android view that renders a formula tree: setXml parses the markup, caches its measured box and
 * requests layout; onMeasure sizes the view to that box, and onDraw draws the tree centred
 * vertically. StoreBounds nodes add themselves to boundList during each draw, so getBound and
 * getNumBounds reflect the last frame drawn.
 */
package com.raldetor.MathXml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class xmlFormulaRender extends View {
	
	protected MathRenderer root;
	protected float textSize;
	protected Rect rootBounds;
	ArrayList<StoreBounds> boundList;
	
	public xmlFormulaRender(Context context) {
		super(context);
		init();
	}

	public xmlFormulaRender(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public xmlFormulaRender(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public StoreBounds getBound(int index){
		return boundList.get(index);
	}
	
	void init(){
		textSize=50f;
		// The paint must exist before setTextSize, which writes to it, and before the default
		// formula is measured.
		paint = new Paint();
		paint.setColor(Color.WHITE);
		this.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.SERIF);
		if (root==null)
			this.setXml("<math><mn>10</mn></math>");
	}

	protected Paint paint;
	
	public void addBound(StoreBounds b){
		boundList.add(b);
	}
	
	public int getNumBounds(){
		return boundList.size();
	}
	
	public float getTextSize(){
		return textSize;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boundList=new ArrayList<StoreBounds>();
		// A fresh list each frame stops registrations from piling up. The baseline is chosen to
		// centre rootBounds, e.g. height 100 and centreY -15 give y 65, and x is fixed at 1.
		root.draw(1, (float) Math.floor(getHeight()/2 - rootBounds.centerY() ), this, canvas, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds 4 px to each dimension; the measure specs from the parent are not consulted.
		setMeasuredDimension(rootBounds.right-rootBounds.left+4, rootBounds.bottom-rootBounds.top+4);
	}
	
	public void setTextSize(float textSize){
		this.textSize = textSize;
		this.paint.setTextSize(this.textSize);
	}
	
	public void setXml(String xml){
		root = MathRenderer.parse(xml);
		this.rootBounds = root.measure(paint);
		this.requestLayout();
	}
}
