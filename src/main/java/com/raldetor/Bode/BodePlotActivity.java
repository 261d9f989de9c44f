package com.raldetor.Bode;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.raldetor.Bode.transfer.Range;

/**
 * Hosts the magnitude and phase plots. One finger drags to pan, and a second finger switches to a
 * pinch zoom.
 */
public class BodePlotActivity extends Activity {
	BodePlotRenderAbs magnitudeView;
	BodePlotRenderPhase phaseView;
	BodePlotData data;
	View.OnTouchListener touchListener;

	// convert from pixels on screen to values
	private double pixelToX(View view, double x) {
		Range xRange = ((BodePlotView)view).xRange;
		double min = xRange.getMin();
		// alpha is the fraction of the view width. For a width of 400, x = 100 and a range of [-2,
		// 2], the result is -1.
		double alpha = x/(view.getRight()-view.getLeft());
		return min + (xRange.getMax()-xRange.getMin())*alpha;
	}
	
	// pixelToY is the inverse of valueToY
	private double pixelToY(View view, double y) {
		Range yRange = ((BodePlotView)view).yRange;
		double max = yRange.getMax();
		// Screen y grows downward, so y = 0 maps to max. For a height of 200, y = 50 and a range
		// of [-40, 40], the result is 20.
		double alpha = y/(view.getBottom()-view.getTop());
		return max - (yRange.getMax()-yRange.getMin())*alpha;
	}

	public void setupPlot(Bundle savedInstanceState) {
		setContentView(R.layout.bodeplot);
		magnitudeView = (BodePlotRenderAbs) findViewById(R.id.graficoModulo);
		phaseView = (BodePlotRenderPhase) findViewById(R.id.graficoFase);
		
		// The link runs both ways so a gesture on either plot can update and redraw the other.
		magnitudeView.setLinkedView(phaseView);
		phaseView.setLinkedView(magnitudeView);

		// The cast relies on register() handing back a BodePlotData.
		data = (BodePlotData) new BodePlotData().bindViews(magnitudeView, phaseView);

		touchListener = new View.OnTouchListener() {
			Range pinchX, pinchY;
			float startX, startY;
			double deltaX, deltaY;
			TouchMode mode = TouchMode.NONE;

			{
				pinchX = new Range();
				pinchY = new Range();
			}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
				// whichever finger caused them.
				switch(event.getAction()&MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:   // primeiro toque no monitor
						mode = TouchMode.DRAG;
						startX = event.getX(0);
						startY = event.getY(0);
						return true;

					case MotionEvent.ACTION_POINTER_DOWN:  // dedo subsequente no monitor
						mode = TouchMode.ZOOM;
						// The finger positions are stored in pixels and compared on the next move
						// to get the zoom step.
						pinchX.setBounds(event.getX(0), event.getX(1));
						pinchY.setBounds(event.getY(0), event.getY(1));
						return true;

					case MotionEvent.ACTION_UP:     // último dedo retirado do monitor
						mode = TouchMode.NONE;
						return true;

					// Lifting either finger ends the gesture. The remaining finger does not pan
					// again until a fresh ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						mode = TouchMode.NONE;
						return true;

					case MotionEvent.ACTION_MOVE:   // um dos dedos moveu sobre o monitor
						BodePlotView plot = (BodePlotView)view;
						Range xRange = plot.xRange;
						Range yRange = plot.yRange;

						switch(mode) {
							case DRAG:
								// conversão do deslocamento de pixels para unidades do monitor
								deltaX = (event.getX(0)-startX)/(view.getRight()-view.getLeft())*(xRange.getMax()-xRange.getMin());
								// deltaY is added below, not subtracted, because screen y grows
								// downward while values grow upward.
								deltaY = (event.getY(0)-startY)/(view.getBottom()-view.getTop())*(yRange.getMax()-yRange.getMin());

								xRange.setBounds(xRange.getMin()-deltaX, xRange.getMax()-deltaX);
								// Both plots share the frequency axis, so the linked view and the
								// stored frequency range follow the pan.
								plot.getLinkedView().xRange.setBounds(xRange.getMax(), xRange.getMin());
								data.freqRange.setBounds(xRange.getMax(), xRange.getMin());
								yRange.setBounds(yRange.getMin()+deltaY, yRange.getMax()+deltaY);
								// Y changes only this plot and the range computeRange returns for
								// it, since magnitude and phase scales differ.
								plot.computeRange(data).setBounds(yRange.getMax(), yRange.getMin());

								// Resetting the start point each move makes the pan incremental
								// rather than cumulative.
								startX = event.getX(0);
								startY = event.getY(0);
								plot.invalidate();
								plot.getLinkedView().invalidate();
								return true;

							// An axis whose old or new finger spread is 20 pixels or less is
							// skipped. This keeps zoomFactor away from a near-zero divide.
							case ZOOM: 
								double newMin, newMax, zoomFactor;

								// realizar zoom na direção X 
								// se o pinch não for muito pequeno
								if (pinchX.getSpan()>20 && Math.abs(event.getX(1)-event.getX(0))>20) {
									// conversão do zoom/deslocamento de pixels para unidades do monitor
									double minVisual = pixelToX(view, Math.min(event.getX(0), event.getX(1)));
									double minPinch = pixelToX(view, pinchX.getMin());
									double maxVisual = pixelToX(view, Math.max(event.getX(0), event.getX(1)));
									double maxPinch = pixelToX(view, pinchX.getMax());

									// The value under each finger stays under it. For a range of
									// [0, 10] and a width of 100, fingers moving from 40/60 px
									// (4/6) to 30/70 px (3/7) give zoomFactor 2 and a new range of
									// [2.5, 7.5].
									zoomFactor = (maxVisual-minVisual)/(maxPinch-minPinch);
									newMin = (xRange.getMin() - minVisual)/zoomFactor + minPinch;
									newMax = (xRange.getMax() - maxVisual)/zoomFactor + maxPinch;

									// Não permite zoom-out excessivo
									if ((view.getRight()-view.getLeft())/(newMax - newMin) > plot.xPadding) {
										xRange.setBounds(newMin, newMax);
										plot.getLinkedView().xRange.setBounds(newMin, newMax);
										data.freqRange.setBounds(newMin, newMax);
										plot.invalidate();
										plot.getLinkedView().invalidate();
									}
								}

								// realizar zoom na direção Y 
								// se o pinch não for muito pequeno
								if (pinchY.getSpan()>20 && Math.abs(event.getY(1)-event.getY(0))>20) {
									// conversão do zoom/deslocamento de pixels para unidades do monitor
									double minVisual = pixelToY(view, Math.min(event.getY(0), event.getY(1)));
									double minPinch = pixelToY(view, pinchY.getMin());
									double maxVisual = pixelToY(view, Math.max(event.getY(0), event.getY(1)));
									double maxPinch = pixelToY(view, pinchY.getMax());

									zoomFactor = (maxVisual-minVisual)/(maxPinch-minPinch);
									newMin = (yRange.getMin() - minVisual)/zoomFactor + minPinch;
									newMax = (yRange.getMax() - maxVisual)/zoomFactor + maxPinch;
									
									// se a nova escala não for muito pequena em relação à altura da caixa 
									if ((view.getBottom()-view.getTop()) / ((newMax-newMin) / plot.getGridStep()) > plot.yPadding)  {
										yRange.setBounds(newMin, newMax);
										// Y zoom stays on this plot only, because the linked plot
										// has its own Y scale.
										plot.computeRange(data).setBounds(newMin, newMax);
									}
								}

								// define a possível nova área de pinch
								pinchX.setBounds(event.getX(0), event.getX(1));
								pinchY.setBounds(event.getY(0), event.getY(1));
								plot.invalidate();
								plot.getLinkedView().invalidate();
								
								return true;

							default:
								return true;
						}

					// Other actions return false and are left to the view.
					default:
						return false;
			    }
			}
		};

		// Both views share one listener, so drag and pinch state is shared. The view passed to
		// onTouch decides which plot is edited.
		magnitudeView.setOnTouchListener(touchListener);
		phaseView.setOnTouchListener(touchListener);
		
	}
}
