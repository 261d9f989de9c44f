/*
 * Which part of the fraction a term belongs to; DEN makes TransferTerm.applySide negate that
 * term's dB and degree values.
 */
package com.raldetor.Bode.transfer;

public enum Side
{
	NUM,
	DEN;
}
