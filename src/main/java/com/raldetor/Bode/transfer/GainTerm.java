/*
 * Constant gain factor, always on the numerator side. Its magnitude is 20·log10|gain| dB at every
 * frequency, so gain 10 gives 20 dB; its phase is 180 degrees for a negative gain and 0 otherwise.
 */
package com.raldetor.Bode.transfer;

public class GainTerm extends SimpleTerm
{
	GainTerm(double value)
	{
		super(Side.NUM);
		gain=value;
	}

	@Override
	public TermType getType()
	{
		return TermType.GAIN;
	}

	@Override
	String toMathML()
	{
		if(gain==1)
			return "<mn>1</mn>";
		else if(gain==-1)
			return "<mn>-1</mn>";
		else
			return "<mn>"+Double.toString(gain)+"</mn>";		
	}

	@Override
	double magnitudeDb(double logOmega)
	{
		return 20*Math.log10(Math.abs(gain));
	}

	@Override
	double phaseDeg(double logOmega)
	{
		if(gain<0)
			return 180;
		else
			return 0;
	}


	public double gain;
}
