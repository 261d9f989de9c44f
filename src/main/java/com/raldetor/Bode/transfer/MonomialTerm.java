/*
 * Factor s^power placed in the denominator, so applySide negates its values: power 1 gives -20 dB
 * per decade of logOmega and -90 degrees. Power 0 renders as an empty string and contributes 0 to
 * both curves.
 */
package com.raldetor.Bode.transfer;

public class MonomialTerm extends SimpleTerm
{
	MonomialTerm(int p)
	{
		super(Side.DEN);
		power=p;
	}

	@Override
	public TermType getType()
	{
		return TermType.MONOMIALS;
	}

	@Override
	String toMathML()
	{
	    String out="";
	    
	    if(power==0)
	    	out+="";
	    else if(power==1)
	    	out+="<mi>s</mi>";
	    else
	    	out+="<msup><mi>s</mi><mn>"+Integer.toString(power)+"</mn></msup>";
	    
		return out;
	}

	int getPower()
	{
		return power;
	}
	
	int power;

	@Override
	double magnitudeDb(double logOmega)
	{
		return applySide(20*logOmega*power);
	}

	@Override
	double phaseDeg(double logOmega)
	{
		return applySide(power*90);
	}

}
