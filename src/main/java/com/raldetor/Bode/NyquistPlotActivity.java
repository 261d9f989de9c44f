package com.raldetor.Bode;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.raldetor.Bode.transfer.Range;

/**
 * Hosts the Nyquist plot. One finger pans the real and imaginary ranges, and a pinch zooms them.
 */
public class NyquistPlotActivity extends Activity {
	protected NyquistPlotRender nyquistView;
	View.OnTouchListener touchListener;

	// convert from pixels on screen to values
	private double pixelToX(View view, double x) {
		// Ranges are read through getData() on every call, not from the listener's captured
		// fields.
		Range realRange = getData().realRange;
		double min = realRange.getMin();
		double alpha = x/(view.getRight()-view.getLeft());
		return min + (realRange.getMax()-realRange.getMin())*alpha;
	}

	/**
	 * Builds a new NyquistPlotData on each call. The cast relies on register() returning a
	 * NyquistPlotData.
	 */
	static NyquistPlotData getData() {
		return (NyquistPlotData) new NyquistPlotData().register();
	}
	
	// pixelToY is the inverse of valueToY
	private double pixelToY(View view, double y) {
		Range imagRange = getData().imagRange;
		double max = imagRange.getMax();
		double alpha = y/(view.getBottom()-view.getTop());
		return max - (imagRange.getMax()-imagRange.getMin())*alpha;
	}

	protected void setupPlot(Bundle savedInstanceState) {
		setContentView(R.layout.nyquistplot);
		nyquistView = (NyquistPlotRender) findViewById(R.id.graficoNyquist);
		
		nyquistView.loadData();
		
		touchListener = new View.OnTouchListener() {
			Range pinchX, pinchY;
			float startX, startY;
			double deltaX, deltaY;
			TouchMode mode = TouchMode.NONE;
			// The ranges are captured once, when the listener is built. Later reassignment of the
			// data's range fields is not seen by drag or zoom.
			NyquistPlotData data = getData();
			Range realRange = data.realRange, imagRange = data.imagRange;
			
			{
				pinchX = new Range();
				pinchY = new Range();
			}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch(event.getAction()&MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:   // primeiro toque no monitor
						mode = TouchMode.DRAG;
						startX = event.getX(0);
						startY = event.getY(0);
						return true;

					case MotionEvent.ACTION_POINTER_DOWN:  // dedo subsequente no monitor
						mode = TouchMode.ZOOM;
						pinchX.setBounds(event.getX(0), event.getX(1));
						pinchY.setBounds(event.getY(0), event.getY(1));
						return true;

					case MotionEvent.ACTION_UP:     // último dedo retirado do monitor
						mode = TouchMode.NONE;
						return true;

					case MotionEvent.ACTION_POINTER_UP:
						mode = TouchMode.NONE;
						return true;

					case MotionEvent.ACTION_MOVE:   // um dos dedos moveu sobre o monitor
						switch(mode) {
							case DRAG:
								// conversão do deslocamento de pixels para unidades do monitor
								deltaX = (event.getX(0)-startX)/(view.getRight()-view.getLeft())*(realRange.getMax()-realRange.getMin());
								// Added rather than subtracted because screen y grows downward.
								deltaY = (event.getY(0)-startY)/(view.getBottom()-view.getTop())*(imagRange.getMax()-imagRange.getMin());

								realRange.setBounds(realRange.getMin()-deltaX, realRange.getMax()-deltaX);
								imagRange.setBounds(imagRange.getMin()+deltaY, imagRange.getMax()+deltaY);

								startX = event.getX(0);
								startY = event.getY(0);
								nyquistView.invalidate();
								return true;

							// Unlike the Bode plot, no minimum-scale check limits zoom here.
							case ZOOM: 
								boolean alterado = false;
								double newMin, newMax, zoomFactor;

								// realizar zoom na direção X (eixo real)
								// se o pinch não for muito pequeno
								if (pinchX.getSpan()>20 && Math.abs(event.getX(1)-event.getX(0))>20) {
									// conversão do zoom/deslocamento de pixels para unidades do monitor
									double minVisual = pixelToX(view, Math.min(event.getX(0), event.getX(1)));
									double minPinch = pixelToX(view, pinchX.getMin());
									double maxVisual = pixelToX(view, Math.max(event.getX(0), event.getX(1)));
									double maxPinch = pixelToX(view, pinchX.getMax());

									// Same mapping as the Bode plot. Fingers going from 40/60 px
									// to 30/70 px on [0, 10] over 100 px give [2.5, 7.5].
									zoomFactor = (maxVisual-minVisual)/(maxPinch-minPinch);
									newMin = (realRange.getMin() - minVisual)/zoomFactor + minPinch;
									newMax = (realRange.getMax() - maxVisual)/zoomFactor + maxPinch;

									realRange.setBounds(newMin, newMax);
									alterado = true;
								}

								// realizar zoom na direção Y (eixo imaginário)
								// se o pinch não for muito pequeno
								if (pinchY.getSpan()>20 && Math.abs(event.getY(1)-event.getY(0))>20) {
									// conversão do zoom/deslocamento de pixels para unidades do monitor
									double minVisual = pixelToY(view, Math.min(event.getY(0), event.getY(1)));
									double minPinch = pixelToY(view, pinchY.getMin());
									double maxVisual = pixelToY(view, Math.max(event.getY(0), event.getY(1)));
									double maxPinch = pixelToY(view, pinchY.getMax());

									zoomFactor = (maxVisual-minVisual)/(maxPinch-minPinch);
									newMin = (imagRange.getMin() - minVisual)/zoomFactor + minPinch;
									newMax = (imagRange.getMax() - maxVisual)/zoomFactor + maxPinch;

									imagRange.setBounds(newMin, newMax);
									alterado = true;
								}

								// define a possível nova área de pinch
								pinchX.setBounds(event.getX(0), event.getX(1));
								pinchY.setBounds(event.getY(0), event.getY(1));
								// A redraw happens only if at least one axis passed the 20-pixel
								// check.
								if (alterado) {
									nyquistView.invalidate();
								}
								return true;

							default:
								// Moves in NONE mode are consumed without effect.
								return true;
						}

					default:
						return false;
				}
			}
		};

		nyquistView.setOnTouchListener(touchListener);
	}
}
