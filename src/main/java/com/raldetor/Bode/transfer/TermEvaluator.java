/*
 * Strategy that selects which of a term's four curves to evaluate, so TransferFunction can sum any
 * of them with one loop.
 */
package com.raldetor.Bode.transfer;

abstract class TermEvaluator
{
	protected abstract double evaluate(TransferTerm term, double logOmega);
}
