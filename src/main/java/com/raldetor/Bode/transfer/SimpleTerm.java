/*
 * Base for terms with no separate straight-line form. Subclasses supply one dB formula and one
 * degree formula, and the exact and approximate calls both return those same values.
 */
package com.raldetor.Bode.transfer;

abstract public class SimpleTerm extends TransferTerm
{

	SimpleTerm(Side s)
	{
		super(s);
	}

	abstract double magnitudeDb(double logOmega);
	abstract double phaseDeg(double logOmega);

	double approxMagnitude(double logOmega)
	{
		return magnitudeDb(logOmega);
	}

	double approxPhase(double logOmega)
	{
		return phaseDeg(logOmega);
	}

	double magnitude(double logOmega)
	{
		return magnitudeDb(logOmega);
	}

	double phase(double logOmega)
	{
		return phaseDeg(logOmega);
	}

}
