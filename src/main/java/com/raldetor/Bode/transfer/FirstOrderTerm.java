/*
 * Models a factor 1 ± timeConstant·s and gives its exact and straight-line Bode magnitude in dB
 * and phase in degrees, at a frequency passed as log10 of omega. The side passed to the
 * constructor decides whether applySide negates every value, so a denominator factor subtracts.
 * setTimeConstant, which the constructor calls, caches the corner log10(1/|timeConstant|). For
 * that reason timeConstant and logCorner should only be changed through it.
 */
package com.raldetor.Bode.transfer;

public class FirstOrderTerm extends TransferTerm 
{
	public FirstOrderTerm(double t, Side s)
	{
		super(s);
		setTimeConstant(t);
	}

	@Override
	public TermType getType()
	{
		return TermType.FIRSTORDER;
	}

	@Override
	String toMathML()
	{
	    String out="";
	    if(timeConstant>0)
	        out+="<mo>(</mo><mn>1</mn>" + "<mo>+</mo>";
	    else
	        out+="<mo>(</mo><mn>1</mn>" + "<mo>-</mo>";
	    
	    if(Math.abs(timeConstant)!=1)
	    	return out+"<mn>"+Double.toString(Math.abs(timeConstant))+"</mn><mo>&#x00B7;</mo>"+"<mi>s</mi><mo>)</mo>";
	    else
	    	return out+"<mi>s</mi><mo>)</mo>";
	}

	@Override
	double phase(double logOmega)
	{
		// --- phase of 1 + j*timeConstant*omega
		return applySide(phaseOf(1, Math.pow(10,logOmega)*timeConstant));
	}

	@Override
	double magnitude(double logOmega)
	{
		double w=Math.pow(10,logOmega);
		// dB magnitude of 1 + j*timeConstant*w, 10*log10(1+(timeConstant*w)^2); timeConstant 1 at
		// w=1 gives about 3.01 dB.
		return applySide(10 * Math.log10(1+timeConstant*w*timeConstant*w));
	}

	@Override
	double approxMagnitude(double logOmega)
	{
	    double mag;

		// The curve is flat at 0 dB up to the corner and then rises 20 dB per decade: with the
		// corner at 2, logOmega 3 gives 20.
		if(logOmega<=logCorner)
		{
	        mag=0;
		}
		else
		{
	        mag=20 * (logOmega-logCorner);
		}
		return applySide(mag);
	}

	@Override
	double approxPhase(double logOmega)
	{
	    double phase;

		// Phase ramps 45 degrees per decade from one decade below the corner to one decade above
		// it, ending at 90 with the sign of timeConstant; at the corner it is 45.
		if(logOmega <= logCorner - 1)
	    {        
	        phase=0;
	    }
	    else if(logOmega >= logCorner+1)
	    {
	        phase=90 * Math.signum(timeConstant);
	    }
	    else
	    {
	        phase=( (logOmega-(logCorner-1)) * 45) * Math.signum(timeConstant);
	    }
		return applySide(phase);
	}

	public double getLogCorner()
	{
		return logCorner;
	}

	public double getTimeConstant()
	{
		return timeConstant;
	}

	public void setTimeConstant(double t)
	{
		timeConstant=t;
		// Corner at omega = 1/|timeConstant|; timeConstant 0.01 gives logCorner 2, and timeConstant 0
		// gives +infinity.
		logCorner=Math.log10(1/Math.abs(timeConstant));
	}
	
	double timeConstant;
	double logCorner;

}
