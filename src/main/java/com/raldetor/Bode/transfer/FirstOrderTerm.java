package com.raldetor.Bode.transfer;

public class FirstOrderTerm extends TransferTerm 
{
	public FirstOrderTerm(double g, Side s)
	{
		super(s);
		setGain(g);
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
	    if(gain>0)
	        out+="<mo>(</mo><mn>1</mn>" + "<mo>+</mo>";
	    else
	        out+="<mo>(</mo><mn>1</mn>" + "<mo>-</mo>";
	    
	    if(Math.abs(gain)!=1)
	    	return out+"<mn>"+Double.toString(Math.abs(gain))+"</mn><mo>&#x00B7;</mo>"+"<mi>s</mi><mo>)</mo>";
	    else
	    	return out+"<mi>s</mi><mo>)</mo>";
	}

	@Override
	double phase(double logOmega)
	{
		// --- phase of 1 + j*gain*omega
		return applySide(phaseOf(1, Math.pow(10,logOmega)*gain));
	}

	@Override
	double magnitude(double logOmega)
	{
		double w=Math.pow(10,logOmega);
		// dB magnitude of 1 + j*gain*w, 10*log10(1+(gain*w)^2); gain 1 at w=1 gives about 3.01 dB.
		return applySide(10 * Math.log10(1+gain*w*gain*w));
	}

	@Override
	double approxMagnitude(double logOmega)
	{
	    double mag;

		if(logOmega<=logCorner)
		{
	        mag=0;
		}
		else
		{
	        // Asymptote rises 20 dB per decade past the corner.
	        mag=20 * (logOmega-logCorner);
		}
		return applySide(mag);
	}

	@Override
	double approxPhase(double logOmega)
	{
	    double phase;

		if(logOmega <= logCorner - 1)
	    {        
	        phase=0;
	    }
	    else if(logOmega >= logCorner+1)
	    {
	        phase=90 * Math.signum(gain);
	    }
	    else
	    {
	        // Linear ramp of 45 degrees per decade, from 0 one decade below the corner to ±90 one
	        // decade above.
	        phase=( (logOmega-(logCorner-1)) * 45) * Math.signum(gain);
	    }
		return applySide(phase);
	}

	public double getLogCorner()
	{
		return logCorner;
	}

	public double getGain()
	{
		return gain;
	}

	public void setGain(double g)
	{
		gain=g;
		// Corner at omega = 1/|gain|; gain 0.01 gives logCorner 2, and gain 0 gives +infinity.
		logCorner=Math.log10(1/Math.abs(gain));
	}
	
	double gain;
	double logCorner;

}
