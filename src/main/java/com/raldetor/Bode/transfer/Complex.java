/*
 * Mutable complex number with public re and im parts. divide, subtract and set change this object
 * in place and return it so calls can chain, which lets TransferFunction reuse one buffer across
 * steps.
 */
package com.raldetor.Bode.transfer;

public class Complex
{
	public Complex()
	{
		re=0;
		im=0;
	}

	public Complex(double real, double imag)
	{
		re=real;
		im=imag;
	}

	public Complex divide( double divisor)
	{
		re=re/divisor;
		im=im/divisor;
		return this;
	}

	public Complex subtract(Complex other)
	{
		re=re-other.re;
		im=im-other.im;
		return this;
	}

	public void zero()
	{
		re=0;
		im=0;
	}

	public double abs()
	{
		return Math.sqrt(re*re+im*im);
	}

	public Complex set(Complex other)
	{
		re=other.re;
		im=other.im;
		return this;
	}

	public Complex multiply(Complex other)
	{
		re=re*other.re;
		im=im*other.im;
		return this;
	}

	public double re;
	public double im;
}
