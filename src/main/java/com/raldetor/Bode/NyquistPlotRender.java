/*
 * Draws the Nyquist curve of the loaded transfer function over a grid in the complex plane. onDraw
 * paints a white background, then the grid and labels, then the unit circle, then the curve on
 * top. Positions are mapped to pixels by toScreenX and toScreenY, which read the ranges of the
 * plotData registered in initPaints. loadData must set plotFunction before the first draw. Near
 * the window the frequency step shrinks to keep drawn segments a few pixels long. Far away nothing
 * is drawn, and the step grows while a Simpson estimate of the curve's travel stays within a
 * budget.
 */
package com.raldetor.Bode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.raldetor.Bode.transfer.Complex;
import com.raldetor.Bode.transfer.Range;
import com.raldetor.Bode.transfer.TransferFunction;
import com.raldetor.MathXml.Identifier;
import com.raldetor.MathXml.MathRenderer;
import com.raldetor.MathXml.MathRoot;
import com.raldetor.MathXml.NumberNode;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Draws the Nyquist plot of the transfer function together with the axes and the unit circle.
 */
public class NyquistPlotRender extends View {
  BodePersistentData dataSource;
  /**
   * Set by loadData from the main activity's state; drawCurve calls it, so loadData has to run
   * before the view is drawn.
   */
  TransferFunction plotFunction;
  float textScale;
  Paint textPaint;
  Paint gridPaint;
  Paint curvePaint;
  Paint highlightPaint;
  MathRenderer formulaView;

  Rect formulaBounds;
  RectF circleBounds;
  Rect labelBounds;
  float labelSize;
  int formulaWidth;
  int formulaHeight;

  NyquistPlotData plotData;
  NumberFormat numberFormat;

  public NyquistPlotRender(Context context) {
    super(context);
    initPaints();
  }

  public NyquistPlotRender(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initPaints();
  }

  /**
   * Linear map with y flipped, so the imagRange minimum lands at the bottom edge; with range -2..2
   * and height 400, y = 1 gives 400 - 400·3/4 = 100.
   */
  protected float toScreenY(double y) {
    return (float) (getHeight() - getHeight() * (y - plotData.imagRange.getMin()) / plotData.imagRange.getSpan());
  }

  /**
   * Called from both constructors. The text size is set before the formula template is measured so
   * its bounds match drawn labels; drawAxes later rewrites the template's base and exponent nodes
   * for each tick.
   */
  void initPaints() {
    plotData = (NyquistPlotData) (new NyquistPlotData()).register();
    gridPaint = new Paint();
    gridPaint.setColor(Color.BLACK);
    curvePaint = new Paint(gridPaint);
    curvePaint.setAntiAlias(true);
    curvePaint.setColor(Color.MAGENTA);
    curvePaint.setStyle(Style.STROKE);
    highlightPaint = new Paint();
    highlightPaint.setAntiAlias(true);
    highlightPaint.setColor(Color.BLUE);
    circleBounds = new RectF();
    textScale = 10;
    textPaint = new Paint();
    textPaint.setColor(Color.BLACK);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textScale * getResources().getDisplayMetrics().density);
    String xml = "<math><mrow><mi id=\"base\">8.88</mi><mo>&#x00B7;</mo><msup><mi>10</mi><mn id=\"exponent\">-99</mn></msup></mrow></math>";
    formulaView = MathRenderer.parse(xml);
    formulaBounds = formulaView.measure(textPaint);
    formulaWidth = formulaBounds.width() + 2;
    formulaHeight = 4 * formulaBounds.height() + 2;
    labelSize = textPaint.getTextSize();
    labelBounds = new Rect();
    textPaint.getTextBounds("Re", 0, 2, labelBounds);
    numberFormat = new DecimalFormat("0.00");
  }

  protected void drawCurve(Canvas canvas) {
    // Target segment length in pixels; a near step is accepted only when its chord is at most 1.5
    // times this, 6 pixels.
    int safeFactor = 4;

    NyquistPlotData plotData = (NyquistPlotData) (new NyquistPlotData()).register();
    Range freqRange = plotData.freqRange;
    Range realRange = plotData.realRange;
    Range imagRange = plotData.imagRange;

    Complex center = new Complex();
    center.re = realRange.getCenter();
    center.im = imagRange.getCenter();
    Complex corner = new Complex(realRange.getMax(), imagRange.getMax());
    // The radius is the distance from the window center to its top-right corner: real -2..2 and
    // imag -1..1 give center 0 and radius √5 ≈ 2.24.
    double radius = corner.subtract(center).abs();

    double prevX = 0.0;
    double prevY = 0.0;
    double x = freqRange.getMin();
    Complex originalPosition = new Complex();
    Complex newPosition = new Complex();
    Complex leap = new Complex();
    Complex scaling = new Complex();
    scaling.re = getWidth() / realRange.getSpan();
    scaling.im = getHeight() / imagRange.getSpan();
    Complex distanceFromCenter = new Complex();
    Complex scaledDerivative = new Complex();
    double[] h = new double[5];
    boolean solo = true;
    boolean wasNear = false;
    double stretch = 1;
    while (x < freqRange.getMax()) {
      plotFunction.responseAt(x, originalPosition);
      double pixelX = toScreenX(originalPosition.re);
      double pixelY = toScreenY(originalPosition.im);
      distanceFromCenter.set(originalPosition).subtract(center);
      double distance = distanceFromCenter.abs();
      // Near region: within twice the radius of the window center.
      if (distance / radius < 2) {
        // The first guess moves about safeFactor pixels by the derivative, capped at 0.1; a scaled
        // derivative of magnitude 80 gives 4/80 = 0.05.
        double secantJump = Math.min(safeFactor / plotFunction.derivativeAt(x, 0.01, scaledDerivative).multiply(scaling).abs(), 0.1);
        double leapLength;
        // Halve the step until the actual chord to the next point is at most 6 pixels.
        do {
          plotFunction.responseAt(x + secantJump, newPosition);
          leapLength = newPosition.subtract(originalPosition).multiply(scaling).abs();
          if (leapLength > 1.5 * safeFactor) {
            secantJump /= 2;
          }
        } while (leapLength > 1.5 * safeFactor);
        // The first near point, at the start or after a far stretch, has no predecessor, so only
        // later points are joined to the previous pixel.
        if (solo == false) {
          canvas.drawLine((float) prevX, (float) prevY, (float) pixelX, (float) pixelY, highlightPaint);
        }
        x += secantJump;
        solo = false;
        wasNear = true;
      } else {
        // Leaving the near region starts a new polyline at the next entry and restarts the far
        // step at 1.
        if (wasNear) {
          solo = true;
          wasNear = false;
          stretch = 1;
        }
        boolean good;
        double error;
        double area;
        // Simpson's rule over four sub-steps, halving the step until its error estimate is small enough
        do {
          good = true;
          double baseStretch = stretch / 4;
          for (int i = 0; i < 5; i++) {
            h[i] = plotFunction.responseSpeedAt(x + i * baseStretch, baseStretch);
          }
          // The error term uses the fourth difference of the five samples; a stretch is kept when
          // that error is at most 2% of area.
          error = Math.abs(baseStretch / 45 * (-h[0] + 4 * h[1] - 6 * h[2] + 4 * h[3] - h[4]));
          area = baseStretch / 3 * (h[0] + 4 * h[1] + 2 * h[2] + 4 * h[3] + h[4]);
          if (error > 0.02 * area) {
            good = false;
            stretch = stretch / 2;
          }
        } while (!good);

        plotFunction.responseAt(x + stretch, newPosition);
        leap.set(newPosition).subtract(originalPosition).abs();

        // Distance is at least twice the radius here, so distance - radius is at least half the
        // distance; distance 10 and radius 2 give min(7.5, 8) = 7.5.
        double allowedTravel = Math.min(0.75 * distance, distance - radius);
        double neededTravel = area + 1.5 * error;
        if (neededTravel < allowedTravel) {
          x += stretch;
        } else {
          stretch = stretch / 2;
        }
        // Using under a quarter of the budget also doubles the stretch for the next step, after x
        // has advanced.
        if (neededTravel < (0.25 * allowedTravel)) {
          stretch *= 2;
        }
        // Far points are not drawn; restoring the previous pixel keeps prev at the last near
        // point.
        pixelX = prevX;
        pixelY = prevY;
      }
      prevX = pixelX;
      prevY = pixelY;
    }

  }

  protected float toScreenX(double x) {
    return (float) (getWidth() * (x - plotData.realRange.getMin()) / plotData.realRange.getSpan());
  }

  void loadData() {
    dataSource = BodeActivity.getState();
    plotFunction = dataSource.getSystem();
  }

  protected void drawUnitCircle(Canvas canvas) {
    float topY = toScreenY(1);
    float bottomY = toScreenY(-1);
    float leftX = toScreenX(-1);
    float rightX = toScreenX(1);
    circleBounds.set(leftX, topY, rightX, bottomY);
    canvas.drawOval(circleBounds, curvePaint);
  }

  protected void drawAxes(Canvas canvas) {
    Identifier base = (Identifier) ((MathRoot) formulaView).getNode("base");
    NumberNode exponent = (NumberNode) ((MathRoot) formulaView).getNode("exponent");

    Range yRange = plotData.imagRange;
    double imagStep = yRange.computeTickStep(getHeight() / formulaHeight);
    float yAxisX = toScreenX(0);
    if (yAxisX <= 0) {
      yAxisX = 0;
    }
    if (yAxisX > getRight() - formulaBounds.width()) {
      yAxisX = getRight() - formulaBounds.width();
    }
    // Start at the largest multiple of the step not above the minimum: min -2.3 and step 1 start
    // at -3.
    for (double y = Math.floor(yRange.getMin() / imagStep) * imagStep; y <= yRange.getMax(); y += imagStep) {
      float pixelY = toScreenY(y);
      canvas.drawLine(0, pixelY, getRight(), pixelY, gridPaint);
      // Split into decade and mantissa: y = 2500 gives e = 3 and d = 2.5, drawn as 2.50·10^3.
      double e = Math.floor(Math.log10(Math.abs(y)));
      double d = y / Math.pow(10, e);
      if (Math.abs(y / imagStep) > 1.0e-6) {
        // Decades beyond ±1 use the formula; 0.05 (e = -2) does, while 50 (e = 1) prints as 50.00.
        if ((e > 1 || e < -1) && y != 0.0) {
          base.setText(numberFormat.format(d));
          exponent.setValue(e);
          formulaView.draw(1 + yAxisX, pixelY - 1, this, canvas, textPaint);
        } else {
          canvas.drawText(numberFormat.format(y), 1 + yAxisX, pixelY - 1, textPaint);
        }
      }
    }
    if (yRange.getMin() < 0 && yRange.getMax() > 0) {
      float y0 = toScreenY(0.0);
      canvas.drawLine(getWidth(), y0, getWidth() - labelSize, y0 - 0.5f * labelSize, gridPaint);
      canvas.drawLine(getWidth(), y0, getWidth() - labelSize, y0 + 0.5f * labelSize, gridPaint);
      canvas.drawText("Re", getWidth() - labelBounds.width() - 2, y0 - labelBounds.top + 0.5f * labelSize + 2, textPaint);
    }

    Range xRange = plotData.realRange;
    double realStep = xRange.computeTickStep(getWidth() / formulaWidth);
    float xAxisY = toScreenY(0);
    if (xAxisY < 0) {
      xAxisY = 0;
    }
    if (xAxisY > getHeight() + formulaBounds.top - 1) {
      xAxisY = getHeight() + formulaBounds.top - 1;
    }
    for (double x = Math.floor(xRange.getMin() / realStep) * realStep; x <= xRange.getMax(); x += realStep) {
      float pixelX = toScreenX(x);
      canvas.drawLine(pixelX, 0, pixelX, getBottom(), gridPaint);
      double e = Math.floor(Math.log10(Math.abs(x)));
      double d = x / Math.pow(10f, e);
      // The zero tick's label is drawn only when the label row is more than one label size below
      // the top edge.
      if (xAxisY > labelSize || Math.abs(x / realStep) > 1.0e-6) {
        if (!(e > 1.0f || e < -1.0f) || !(Math.abs(x / realStep) > 1.0e-6)) {
          canvas.drawText(numberFormat.format(x), pixelX, xAxisY - formulaBounds.top + 1, textPaint);
        } else {
          base.setText(numberFormat.format(d));
          exponent.setValue(e);
          formulaView.draw(pixelX, xAxisY - formulaBounds.top + 1, this, canvas, textPaint);
        }
      }
    }
    if (xRange.getMin() < 0 && xRange.getMax() > 0) {
      float x0 = toScreenX(0.0);
      canvas.drawLine(x0, 0, x0 + 0.5f * labelSize, labelSize, gridPaint);
      canvas.drawLine(x0, 0, x0 - 0.5f * labelSize, labelSize, gridPaint);
      canvas.drawText("Im", x0 + 0.5f * labelSize + 2, -labelBounds.top + 2, textPaint);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawColor(Color.WHITE);
    drawAxes(canvas);
    drawUnitCircle(canvas);
    drawCurve(canvas);
  }
}
