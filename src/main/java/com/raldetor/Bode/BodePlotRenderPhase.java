/*
 * Phase panel of the Bode plot, filling BodePlotView's hooks with phase-specific values. These are
 * a major grid every 90 and minor ticks every 15, exact and asymptotic phase from fdt, the shared
 * phase range, degree labels and the title. Each constructor calls initPaints after the base
 * constructor.
 */
package com.raldetor.Bode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.raldetor.Bode.transfer.Range;

public class BodePlotRenderPhase extends BodePlotView {

  public BodePlotRenderPhase(Context context) {
    super(context);
    super.initPaints();
  }

  public BodePlotRenderPhase(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    super.initPaints();
  }

  public BodePlotRenderPhase(Context context, AttributeSet attributeSet,
      int defStyle) {
    super(context, attributeSet, defStyle);
    super.initPaints();
  }

  @Override protected double getGridStep() {
    return 90.0;
  }

  @Override double evaluateAsymptote(double x) {
    return fdt.approxPhaseAt(x);
  }

  @Override Range computeRange(BodePlotData plotData) {
    return plotData.phaseRange;
  }

  @Override protected double getMinorStep() {
    return 15.0;
  }

  @Override double evaluateExact(double x) {
    return fdt.phaseAt(x);
  }

  /**
   * Samples the exact phase at about 100 evenly spaced points and pads the extremes by 45; phases
   * from -180 to 0 give bounds -225 to 45.
   */
  @Override protected Range createYRange() {
    Range yRange = new Range();
    double minY = Double.POSITIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    double step = xRange.getSpan() / 100;
    for (double x = xRange.getMin(); x < xRange.getMax(); x += step) {
      double y = fdt.phaseAt(x);
      if (y + 45 > maxY) {
        maxY = y + 45;
      }
      if (y - 45 < minY) {
        minY = y - 45;
      }
    }
    yRange.setBounds(minY, maxY);
    return yRange;
  }

  /**
   * The cast truncates toward zero, so -90.5 prints as -90°.
   */
  @Override protected String formatLabel(double x) {
    return Integer.toString((int) x) + "°";
  }

  @Override protected String getTitle() {
    return "φ(G(ω))";
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}
