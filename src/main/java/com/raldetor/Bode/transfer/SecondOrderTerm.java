/*
 * Models a quadratic factor 1 + 2·damping·s/frequency + s²/frequency² and gives its exact and
 * asymptotic Bode magnitude in dB and phase in degrees. setFrequency caches log10|frequency|,
 * which serves as the corner for both approximations. applySide negates every result for a
 * denominator factor.
 */
package com.raldetor.Bode.transfer;

public class SecondOrderTerm extends TransferTerm
{
	
	SecondOrderTerm(double d, double f, Side s)
	{
		super(s);
		setFrequency(f);
		setDamping(d);
	}

	@Override
	public TermType getType()
	{
		return TermType.SECONDORDER;
	}
	
	@Override
	public double approxPhase(double logOmega)
	{
		double phase=0;
		// The sign of damping times frequency decides whether the phase rises or falls; a zero
		// product, as with zero damping, is treated as positive.
		double selectSign=Math.signum(damping)*Math.signum(frequency);
		
		if(selectSign==0) selectSign=1;
		
		// The phase ramps 90 degrees per decade across the two decades around the natural
		// frequency and ends at ±180; at the corner it is 90.
		if(logOmega<=(logFrequency-1))
			phase=0;
		else if(logOmega>=logFrequency+1)
			phase=selectSign*180;
		else
			phase=selectSign*(((logOmega-(logFrequency-1))*90));
		return applySide(phase);
	}

	@Override
	public double phase(double logOmega)
	{
		double omega=Math.pow(10, logOmega);
		// At s = j·omega the factor has real part 1 - omega²/frequency² and imaginary part
		// 2·damping·omega/frequency. Above the natural frequency the real part turns negative, so
		// phaseOf carries the phase past 90.
		double real=(1-omega*omega/(frequency*frequency));
		double imag=2*damping*omega/frequency;
		double value=phaseOf(real, imag);
		return applySide(value);
	}

	@Override
	public double approxMagnitude(double logOmega)
	{
		double mag;

		// The curve is 0 dB up to the natural frequency and then rises 40 dB per decade, so one
		// decade above it gives 40.
		if(logOmega<=logFrequency)
		{
			mag=0;
		}
		else
		{
			mag=(logOmega-logFrequency)*40;
		}
		return applySide(mag);
	}

	@Override
	public double magnitude(double logOmega)
	{
		double w=Math.pow(10,logOmega);
		double real=(1-w*w/(frequency*frequency));
		real*=real;
		double imag=w*2*damping/frequency;
		imag*=imag;
		// The squares are summed inside 10·log10, which equals 20·log10 of the modulus. At omega =
		// frequency the real part is 0 and the value is 20·log10(2·|damping|), about -6 dB for
		// damping 0.25.
		double value=10*Math.log10(real+imag);
		return applySide(value);
	}

	@Override
	String toMathML()
	{
	    String out="";

	    double dampingSign=Math.signum(damping);
	    double frequencySign=Math.signum(frequency);
	    double sign=dampingSign*frequencySign;

	    out="<mo>(</mo><mn>1</mn>";

	    // Zero damping drops the linear s term and leaves 1 + s²/frequency².
	    if(damping!=0)
	    {
	        if(sign<0)
	        {
	            out="<mo>(</mo><mn>1</mn>" + "<mo>-</mo>";
	        }
	        else
	        {
	            out="<mo>(</mo><mn>1</mn>" + "<mo>+</mo>";
	        }

	        out+="<mfrac><mrow><mn>2</mn>";

	        if(Math.abs(damping)!=1)
	        {
	            out+="<mo>&#x00B7;</mo><mn>"+Double.toString(Math.abs(damping))+"</mn>";
	        }
	        out+="<mo>&#x00B7;</mo><mi>s</mi>" + "</mrow><mn>"+Double.toString(Math.abs(frequency))+"</mn></mfrac>";
	    }
	    out+="<mo>+</mo><mfrac><msup><mi>s</mi><mn>2</mn></msup>";


	    out += "<msup>";
	    
	    // A negative frequency is wrapped in parentheses so that its square renders as (−f)².
	    if(frequency<0)
	        out += "<mrow><mo>(</mo>";
	    out+="<mn>"+Double.toString(frequency)+"</mn>";
	    if(frequency<0)
	        out += "<mo>)</mo></mrow>";
	    out += "<mn>2</mn></msup></mfrac><mo>)</mo>";
	    
		return out;
	}

	public void setFrequency(double f)
	{
		frequency=f;
		logFrequency=Math.log10(Math.abs(frequency));
	}

	public double getFrequency()
	{
		return frequency;
	}

	public double getLogFrequency()
	{
		return logFrequency;
	}

	public double getDamping()
	{
		return damping;
	}

	public void setDamping(double d)
	{
		damping=d;
	}

	double frequency;
	double logFrequency;
	double damping;
}
