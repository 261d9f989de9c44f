/*
 * Magnitude panel of the Bode plot, filling BodePlotView's hooks with magnitude-specific values.
 * These are a major grid every 20 and minor ticks every 5, exact and asymptotic curves from fdt,
 * the shared magnitude range, integer labels and the title. Each constructor calls initPaints
 * after the base constructor.
 */
package com.raldetor.Bode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.raldetor.Bode.transfer.Range;

public class BodePlotRenderAbs extends BodePlotView {

  public BodePlotRenderAbs(Context context) {
    super(context);
    super.initPaints();
  }

  public BodePlotRenderAbs(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    super.initPaints();
  }

  public BodePlotRenderAbs(Context context, AttributeSet attributeSet,
      int defStyle) {
    super(context, attributeSet, defStyle);
    super.initPaints();
  }

  @Override protected double getGridStep() {
    return 20;
  }

  @Override double evaluateAsymptote(double x) {
    return fdt.approxMagnitudeAt(x);
  }

  @Override Range computeRange(BodePlotData plotData) {
    return plotData.magRange;
  }

  @Override protected double getMinorStep() {
    return 5.0;
  }

  @Override double evaluateExact(double x) {
    return fdt.magnitudeAt(x);
  }

  /**
   * Samples the exact magnitude at about 100 evenly spaced points and pads the extremes by 10;
   * values from -40 to 0 give bounds -50 to 10.
   */
  @Override protected Range createYRange() {
    Range yRange = new Range();
    double minY = Double.POSITIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    double step = xRange.getSpan() / 100;
    for (double x = xRange.getMin(); x < xRange.getMax(); x += step) {
      double y = fdt.magnitudeAt(x);
      if (y + 10 > maxY) {
        maxY = y + 10;
      }
      if (y - 10 < minY) {
        minY = y - 10;
      }
    }
    yRange.setBounds(minY, maxY);
    return yRange;
  }

  /**
   * The cast truncates toward zero, so -12.7 prints as -12.
   */
  @Override protected String formatLabel(double x) {
    return Integer.toString((int) x);
  }

  @Override protected String getTitle() {
    return "20log(|G(ω)|)";
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}
