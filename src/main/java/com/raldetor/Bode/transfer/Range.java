/*
 * Holds an interval whose min and max are kept in order by setBounds, and picks axis tick steps
 * for it.
 */
package com.raldetor.Bode.transfer;

public class Range
{
	public double getSpan()
	{
		return max-min;
	}

	/**
	 * Rounds span/divisions up to a power of ten, then takes a fifth or a half of that while the
	 * smaller value still exceeds the estimate. Span 3 over 10 divisions gives approx 0.3 and base
	 * 1; 0.2 is not above 0.3 but 0.5 is, so the step is 0.5.
	 */
	public double computeTickStep(double divisions)
	{
		double approx=getSpan()/divisions;
		double base=Math.pow(10,Math.ceil(Math.log10(approx)));


		if(base/5.0>approx)
		{
			base=base/5.0;
		}
		else if(base/2.0>approx)
		{
			base=base/2.0;
		}

		return base;
	}

	public void setBounds(double value1, double value2)
	{
		max=Math.max(value1,value2);
		min=Math.min(value1,value2);
	}

	public double getMax()
	{
		return max;
	}

	public double getMin()
	{
		return min;
	}

	public double getCenter()
	{
		return (max+min)/2.0;
	}


	private double max;
	private double min;
}
