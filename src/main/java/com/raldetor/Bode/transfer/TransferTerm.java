/*
 * Base for one factor of a transfer function. It stores the factor's side and gives subclasses
 * applySide, which negates dB or degree values for the denominator, and phaseOf, which converts a
 * complex value into degrees.
 */
package com.raldetor.Bode.transfer;

public abstract class TransferTerm
{
	public TransferTerm(Side s)
	{
		side=s;
	}

	protected double applySide(double value)
	{
		if(side==Side.DEN)
			return -value;
		else
			return value;
	}

	/**
	 * Angle of real + j·imag in degrees, taking atan of the smaller part over the larger one. A
	 * negative real part is reflected to 180·sign(imag) minus that angle, with imag 0 counted as
	 * positive, so -1 gives 180 and -1-j gives -135. Both parts zero give 0.
	 */
	protected double phaseOf(double real, double imag)
	{
		boolean isRealNeg=real<0;
		double realAbs=Math.abs(real);
		double imagSign=Math.signum(imag);
		if(imagSign==0 && Math.signum(real)==0)
			return 0;
		else if(imagSign==0)
			imagSign=1;
		double phase;
		if(Math.abs(imag)>realAbs)
		{
			phase=90*Math.signum(imag)-Math.atan(realAbs/imag)/Math.PI*180;
		}
		else
		{
			phase=Math.atan(imag/realAbs)/Math.PI*180;
		}

		if(isRealNeg)
			phase=180*imagSign-phase;
		
		return phase;
	}
	
	abstract double approxMagnitude(double omega);
	abstract String toMathML();
	abstract double phase(double logOmega);
	abstract double magnitude(double logOmega);
	abstract double approxPhase(double logOmega);
	abstract public TermType getType();
	public Side getSide()
	{
		return side;
	}

	Side side;
}
