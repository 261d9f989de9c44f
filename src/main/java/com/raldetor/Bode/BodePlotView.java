/*
 * An abstract Bode plot panel that draws a logarithmic frequency grid with power-of-ten labels,
 * horizontal value gridlines, and two curves supplied by subclasses: the asymptote in red and the
 * exact response in blue. The x axis holds log10 of frequency, and the y axis holds the plotted
 * quantity. Each draw first trims xRange and yRange in place with fitRange, so steps never get
 * closer than xPadding or yPadding pixels. initPaints must run before any drawing, because it
 * creates the paints and measures the label sizes those paddings come from.
 */
package com.raldetor.Bode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.raldetor.Bode.transfer.Range;
import com.raldetor.Bode.transfer.TransferFunction;
import com.raldetor.MathXml.MathRenderer;

public abstract class BodePlotView extends View {
	float textSize;
	protected Paint blackPaint;
	protected Paint lightGrayPaint;
	protected Paint greenPaint;
	protected Paint cyanPaint;
	protected Paint whitePaint;
	protected Paint textPaint;
	protected Paint labelPaint;
	protected TransferFunction fdt;
	/**
	 * These may be replaced wholesale by updateRanges or by BodePlotData, and they may be the same
	 * objects as the linked view's ranges.
	 */
	public Range xRange, yRange;
	public int xPadding, yPadding;
	private BodePlotView linkedView;
	Rect labelBounds, exponentBounds;
	float tickLength;

	protected float valueToX(double value, Rect drawRect, Range range) {
		// Maps linearly onto 0..width and ignores drawRect.left. For example, with range 0..4 and
		// width 400, value 1 maps to 100.
		return (float)((value - range.getMin())/(range.getMax() - range.getMin()) * (drawRect.right - drawRect.left));
	}

	protected float valueToY(double value, Rect drawRect, Range range) {
		// Inverted so that larger values appear higher. For example, with range -40..40, top 0 and
		// bottom 400, value 20 maps to 400 - 0.75*400 = 100.
		return (float)(drawRect.bottom - (value - range.getMin())/(range.getMax() - range.getMin()) * (drawRect.bottom - drawRect.top));
	}

	abstract double evaluateAsymptote(double freq);
	abstract double evaluateExact(double freq);
	abstract Range computeRange(BodePlotData data);
	protected abstract Range createYRange();
	protected abstract double getGridStep();
	protected abstract double getMinorStep();
	protected abstract String formatLabel(double value);
	protected abstract String getTitle();

	/**
	 * fdt must be set through setFdt first, since the x bounds come from it.
	 */
	void updateRanges() {
		xRange = fdt.getBounds();
		yRange = createYRange();
	}

	public BodePlotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BodePlotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BodePlotView(Context context) {
		super(context);
	}

	protected void initPaints() {
		blackPaint = new Paint();
		lightGrayPaint = new Paint();
		greenPaint = new Paint();
		cyanPaint = new Paint();
		whitePaint = new Paint();
		textPaint = new Paint();

		blackPaint.setColor(Color.BLACK);
		lightGrayPaint.setColor(Color.rgb(224, 224, 224));
		greenPaint.setColor(Color.rgb(128, 255, 128));
		cyanPaint.setColor(Color.rgb(128, 255, 255));
		cyanPaint.setAntiAlias(true);

		textSize = BodeActivity.getState().getTextSize();

		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize*0.6f);
		textPaint.setAntiAlias(true);

		labelPaint = new Paint(blackPaint);
		labelPaint.setTextSize(textSize*0.6f);
		labelPaint.setAntiAlias(true);

		String exponentRepresentation = "<math><msup><mi>10</mi><mi>-99</mi></msup></math>";
		MathRenderer exponentSample = MathRenderer.parse(exponentRepresentation);
		exponentBounds = exponentSample.measure(labelPaint);
		// The width of the widest exponent label plus 2 pixels becomes the minimum pixel spacing
		// between decades.
		xPadding = exponentBounds.right + 2;

		labelBounds = new Rect();
		labelPaint.getTextBounds(" -999°", 0, 6, labelBounds);
		// -top is the text's height above the baseline. 1.4 times that becomes the minimum pixel
		// height of one y grid step.
		yPadding = (int)(1.4f*-labelBounds.top);
		// Raising the measured top by one pixel gives x labels a little extra clearance when
		// placed near the bottom edge.
		exponentBounds.top-=1;
		tickLength = textSize*0.3f;
		whitePaint.setColor(Color.WHITE);
	}

	public BodePlotView getLinkedView() {
		return linkedView;
	}

	// shrink the range so that each step spans at least min pixels
	protected void fitRange(Range range, double factor, float drawSize, float min) {
		double trimFraction;
		double margin;
		
		// Example: for a span of 10 decades, factor 1, drawSize 400 and min 60, there are 40 px
		// per step, which is under 60. trimFraction is then 1/6, and margin is (1/6 + 1.5/400)*10
		// ≈ 1.704. The span shrinks to ≈ 6.59, giving about 60.7 px per step. The 1.5/drawSize
		// term makes the result land just above min.
		double ticks = (range.getMax() - range.getMin())/factor;

		if (drawSize/ticks < min) {
			trimFraction = (1-(drawSize/ticks)/min)/2;
			margin = (trimFraction + 1.5/drawSize)*(range.getMax() - range.getMin());
			range.setBounds(range.getMin()+margin, range.getMax()-margin);
		}
	}

	boolean hasRoomForTicks(double minValue, double maxValue, int minDv, int maxDv) {
		// Returns false only when there are fewer than 60 pixels per unit. For y, the callers pass
		// values divided by the grid step, so a unit there means one major step.
		return !((maxDv-minDv)/(maxValue-minValue) < 60);
	}
	
	protected void drawGridAndAxes(Canvas cv) {
		String label;
		float x, y, xAxis, yAxis;
		MathRenderer exponent;
		double tick, minorTick, grandeDiv, pequenoDiv;

		Rect rect = cv.getClipBounds();

		if (hasRoomForTicks(xRange.getMin(), xRange.getMax(), rect.left, rect.right))
			// desenha os pequenos acima do eixo X
			for (tick = Math.floor(xRange.getMin()); tick < xRange.getMax(); tick++) 
				for (minorTick = 2; minorTick < 10; minorTick++) {
					// Minor lines sit at log10(2) through log10(9) past each whole decade, which
					// forms the usual logarithmic subgrid.
					x = valueToX(Math.log10(minorTick)+tick, rect, xRange);
					cv.drawLine(x, rect.bottom-2, x, rect.top+2, greenPaint);
				}

		grandeDiv = getGridStep();
		pequenoDiv = getMinorStep();

		// desenha os pequenos à direita do eixo-Y
		if (hasRoomForTicks(yRange.getMin()/grandeDiv, yRange.getMax()/grandeDiv, rect.top, rect.bottom))
			for (tick = Math.floor(yRange.getMin()/grandeDiv)*grandeDiv; tick < yRange.getMax(); tick+=grandeDiv) 
				for (minorTick = pequenoDiv; minorTick < grandeDiv; minorTick+=pequenoDiv) {
					// Minor lines fall at each minor step between major steps. The loop starts at
					// the multiple of the grid step at or below the visible minimum.
					y = valueToY(tick + minorTick, rect, yRange);
					cv.drawLine(rect.left, y, rect.right, y, greenPaint);
				}

		// desenha a escala do eixo X
		for (tick = Math.floor(xRange.getMin()); tick < xRange.getMax(); tick++) {
			x = valueToX(tick, rect, xRange);
			cv.drawLine(x, rect.bottom-2, x, rect.top+2, blackPaint);

			// desenha o label de acordo com o valor
			exponent = MathRenderer.parse("<math><msup><mi>10</mi><mi>" + Integer.toString((int)tick) + "</mi></msup></math>");

			yAxis = valueToY(0, rect, yRange);
			// When y = 0 is off screen, the labels are pinned to the top edge or to just above the
			// bottom edge, so they stay visible.
			if (yAxis <= 0) yAxis = 0;
			if (yAxis > rect.bottom + exponentBounds.top) yAxis = rect.bottom + exponentBounds.top;

			// The 10⁰ label is skipped only when the axis sits exactly at the top edge.
			if (yAxis!=0 || tick !=0)
				exponent.draw(x, yAxis-exponentBounds.top+1, this, cv, labelPaint);
		}

		// x = 0 is log10 of frequency 1, and the vertical axis arrow and title are drawn there.
		xAxis = valueToX(0, rect, xRange);
		// seta
		cv.drawLine(xAxis, rect.top + 2, xAxis + tickLength/1.5f, rect.top + 2 + tickLength, blackPaint);
		cv.drawLine(xAxis, rect.top + 2, xAxis - tickLength/1.5f, rect.top + 2 + tickLength, blackPaint);
		label = getTitle();

		Rect textBounds = new Rect();
		textPaint.getTextBounds(label, 0, label.length(), textBounds);

		// The baseline sits at -top + 2, which places the top of the title 2 pixels below the
		// view's top.
		cv.drawText(label, xAxis + tickLength, -textBounds.top + 2f, textPaint);

		grandeDiv = getGridStep();

		for (tick = grandeDiv*Math.floor(yRange.getMin()/grandeDiv); tick < yRange.getMax(); tick+=grandeDiv) {
			y = valueToY(tick, rect, yRange);
			// reta horizontal
			cv.drawLine(rect.left, y, rect.right, y, blackPaint);

			// label
			x = valueToX(0, rect, xRange);
			// justifica à esquerda
			if (x <= 0) x = 0f;
			// justifica à direita
			if (x > rect.right - labelBounds.width()) x = rect.right - labelBounds.width();
			// Labels are clamped between the left edge and one label width from the right. The
			// zero label is dropped when the axis is pinned at the left edge.
			if (x!=0 || tick!=0) cv.drawText(formatLabel(tick), x+1, y - 1, labelPaint);
		}

		// The horizontal axis arrow, labelled ω, is drawn at the right edge at value 0.
		yAxis = valueToY(0, rect, yRange);
		cv.drawLine(rect.right, yAxis, rect.right-tickLength, yAxis-tickLength/1.5f, blackPaint);
		cv.drawLine(rect.right, yAxis, rect.right-tickLength, yAxis+tickLength/1.5f, blackPaint);

		Rect omegaBounds = new Rect();
		textPaint.getTextBounds("ω", 0, "ω".length(), omegaBounds);
		cv.drawText("ω", rect.right-omegaBounds.right-2, yAxis - omegaBounds.top + tickLength/1.5f, textPaint);
	}

	@Override public void onDraw(Canvas cv) {
		Rect rect;
		double limit, w;
		float x, y, asymptote, lastX, lastAsymptote, lastExact;
		boolean first = true;

		cv.drawRGB(255, 255, 255);

		Paint asymptotePaint = new Paint();
		Paint exactPaint = new Paint();

		asymptotePaint.setColor(Color.RED);
		exactPaint.setColor(Color.BLUE);

		rect = new Rect();
		getDrawingRect(rect);

		// Trimming here changes the shared Range objects themselves, so the linked view and
		// BodePlotData see the trimmed bounds too.
		fitRange(xRange, 1, rect.width(), xPadding);
		fitRange(yRange, getGridStep(), rect.height(), yPadding);

		drawGridAndAxes(cv);

		x = rect.left;
		lastAsymptote = 0;
		lastExact = 0;
		lastX = 0;

		limit = rect.right;

		while (x < limit) {
			// Converts the pixel column to an x-axis value. For example, with xRange -1..3 and a
			// width of 400, x = 100 gives w = 0.
			w = xRange.getMin() + x*xRange.getSpan()/(rect.right - rect.left);
			double exact = evaluateExact(w);
			// Points whose exact value is infinite or NaN are skipped, and the next valid point joins
			// the last valid one.
			if (!Double.isInfinite(exact) && !Double.isNaN(exact)) {
				// The asymptote and the exact curve are both mapped with this plot's yRange.
				asymptote = valueToY(evaluateAsymptote(w), rect, yRange);
				y = valueToY(exact, rect, yRange);

				if (!first) {
					cv.drawLine(lastX, lastAsymptote, x, asymptote, asymptotePaint);
					cv.drawLine(lastX, lastExact, x, y, exactPaint);
				}

				first = false;
				lastAsymptote = asymptote;
				lastExact = y;
				lastX = x;
			}
			// The curves are sampled every 2 pixels.
			x+=2;
		}
	}

	void setFdt(TransferFunction fdt) {
		// This does not rebuild the ranges, so call updateRanges afterwards when they should
		// follow the new function.
		this.fdt = fdt;
	}
	
	public void setLinkedView(BodePlotView view) { linkedView = view; }
}
