/*
 * Kinds of factor that a TransferTerm reports through getType.
 */
package com.raldetor.Bode.transfer;

public enum TermType 
{
	FIRSTORDER,
	SECONDORDER,
	MONOMIALS,
	GAIN;
}
