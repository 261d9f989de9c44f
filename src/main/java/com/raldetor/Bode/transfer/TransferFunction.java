/*
 * Holds a transfer function as a gain, one power of s in the denominator, and first- and
 * second-order factor lists for the numerator and the denominator, and evaluates its Bode curves.
 * Every term reports dB and degrees, and denominator terms come back already negated. Because of
 * this, the magnitude or phase of the whole function is a plain sum over all terms, which evaluate
 * computes with one of four TermEvaluator strategies. responseAt turns the summed dB and degrees
 * back into a complex value, and responseSpeedAt and derivativeAt take finite differences of it.
 * toMathML renders the formula, and getBounds chooses a log-frequency range around the corners.
 */
package com.raldetor.Bode.transfer;

import java.util.ArrayList;

public class TransferFunction 
{
	/**
	 * Shared stateless strategies; each one forwards to one of the four TransferTerm curve
	 * methods.
	 */
	static TermEvaluator MAGNITUDE=new TermEvaluator()
	{
		@Override
		protected double evaluate(TransferTerm term, double logOmega)
		{
			return term.magnitude(logOmega);
		}
	};
	static TermEvaluator PHASE=new TermEvaluator()
	{
		@Override
		protected double  evaluate(TransferTerm term, double logOmega)
		{
			return term.phase(logOmega);
		}
	};	
	static TermEvaluator APPROX_MAGNITUDE=new TermEvaluator()
	{
		@Override
		protected double evaluate(TransferTerm term, double logOmega)
		{
			return term.approxMagnitude(logOmega);
		}
	};

	static TermEvaluator APPROX_PHASE=new TermEvaluator()
	{
		@Override
		protected double evaluate(TransferTerm term, double logOmega)
		{
			return term.approxPhase(logOmega);
		}
	};

	public TransferFunction()
	{
		this(20);
	}

	/**
	 * termCapacity only presizes the four lists; they still grow beyond it.
	 */
	public TransferFunction(int termCapacity)
	{
		numFirstOrder=new ArrayList<FirstOrderTerm>(termCapacity);
		denFirstOrder=new ArrayList<FirstOrderTerm>(termCapacity);
		numSecondOrder=new ArrayList<SecondOrderTerm>(termCapacity);
		denSecondOrder=new ArrayList<SecondOrderTerm>(termCapacity);
	}

	/**
	 * Sums the chosen curve over the gain, the monomial and all four lists. Adding dB values
	 * multiplies gains and adding degrees adds phases, which is why a sum gives the whole
	 * function.
	 */
	private double evaluate(double logOmega, TermEvaluator evaluator)
	{
		double value=0;
		value+=evaluator.evaluate(constant,logOmega);
		value+=evaluator.evaluate(monomial,logOmega);
		value+=sumTerms(numFirstOrder,logOmega,evaluator);
		value+=sumTerms(denFirstOrder,logOmega,evaluator);
		value+=sumTerms(numSecondOrder,logOmega,evaluator);
		value+=sumTerms(denSecondOrder,logOmega,evaluator);
		return value;
	}

	/**
	 * Rate of change of the complex response along log frequency, using a step of span/1000. For
	 * example, span 3 gives eps 0.003, and the result is the distance between the responses at
	 * logOmega+eps and logOmega divided by 0.003.
	 */
	public double responseSpeedAt(double logOmega, double span)
	{
		double eps=span/1000;
		Complex h1=new Complex();
		Complex h2=new Complex();
		h1=responseAt(logOmega+eps,h1);
		h2=responseAt(logOmega,h2);
		// subtract changes h1 in place, so h1 holds the difference when abs is called.
		h1.subtract(h2);
		return h1.abs()/eps;
	}

	double sumTerms(ArrayList<? extends TransferTerm> al, double logOmega, TermEvaluator evaluator)
	{
		double value=0;
		for(TransferTerm a : al)
		{
			value+=evaluator.evaluate(a, logOmega);
		}
		return value;
	}

	public int firstOrderCount(Side side)
	{
		int n=0;
		switch(side)
		{
			case NUM:
				n=numFirstOrder.size();
				break;
			case DEN:
				n=denFirstOrder.size();
				break;
		}
		return n;
	}
	
	/**
	 * Like responseSpeedAt, but with a step of span/100, and it keeps the complex difference
	 * quotient instead of its size. The result is written into buffer and returned, so the caller
	 * can reuse one object.
	 */
	public Complex derivativeAt(double logOmega, double span, Complex buffer)
	{
		double eps=span/100;
		Complex h2=new Complex();
		buffer.zero();
		buffer=responseAt(logOmega+eps,buffer);
		h2=responseAt(logOmega,h2);
		buffer.subtract(h2);
		buffer.divide(eps);
		return buffer;
	}
	
	public Complex responseAt(double logOmega, Complex out)
	{
		// Converts the summed dB back to a linear gain (20 dB gives 10) and the degrees to
		// radians, then forms gain·(cos + j·sin).
		double gain=Math.pow(10,magnitudeAt(logOmega)/20);
		double phase=phaseAt(logOmega)/180*Math.PI;
		out.re=gain*Math.cos(phase);
		out.im=gain*Math.sin(phase);
		return out;
	}

	public SecondOrderTerm getSecondOrder(int index,Side side)
	{
		SecondOrderTerm s=null;
		switch(side)
		{
			case NUM:
				// An index outside the chosen list makes ArrayList.get throw.
				s=numSecondOrder.get(index);
				break;
			case DEN:
				s=denSecondOrder.get(index);
				break;
		}
		return s;
	}

	/**
	 * Builds presentation MathML for G(s) = gain · numerator / denominator. Each first- and
	 * second-order factor is wrapped in a storebounds element whose pos, kind and ind attributes
	 * give its side, type and list index.
	 */
	public String toMathML()
	{
		int i;
	    String mathml="";

	    mathml+="<mrow>";
	    
	    mathml+="<mrow><mi>G</mi><mo>(</mo><mi>s</mi><mo>)</mo><mo>=</mo></mrow>";

	    String gainStr=constant.toMathML();

	    // --- determine if we need the fraction bars and numerator and denominator separators
	    boolean doFraction=(firstOrderCount(Side.DEN)!=0 || this.secondOrderCount(Side.DEN)!=0 || monomial.getPower()!=0);
	    // doFraction holds when there is any denominator factor or a nonzero power of s;
	    // doInternals holds when the numerator has factors other than the gain.
	    boolean doInternals=(firstOrderCount(Side.NUM)!=0 || this.secondOrderCount(Side.NUM)!=0);
	    boolean isPlusMinusOne= gainStr=="<mn>1</mn>" || gainStr=="<mn>-1</mn>";

	    // --- output the gain, unless it is 1 or -1 and other factors follow. 
	    // --- In that case 1 is left out and -1 becomes a minus sign
	    if((!doFraction && !doInternals) || !isPlusMinusOne)
	    {
	        mathml+=gainStr;
	        // The multiplication dot is written only between a printed gain and the factors that
	        // follow it.
	        if(!isPlusMinusOne && (doFraction || doInternals))
	        {
	            mathml+="<mo>&#x00B7;</mo>";
	        }
	    }
	    else if(gainStr=="<mn>-1</mn>")
	    {
	        mathml+="<mo>-</mo>";
	    }

	    if(doFraction)
	    {
	        mathml+="<mfrac>";
	    }

	    // --- output the numerator
	    if( !doInternals && doFraction)
	    {
	        mathml+="<mn>1</mn>";
	    }
	    if(doInternals)
	    {
	    	mathml+="<mrow>";
	    	for(i=0;i<firstOrderCount(Side.NUM);i++)
	    		mathml+="<storebounds " + " pos=\"NUM\""+ " kind=\"FIRSTORDER\""+ " ind=\"" + Integer.toString(i) + "\">"+"<mrow>"+numFirstOrder.get(i).toMathML()+"</mrow>"+"</storebounds>";
	    	for(i=0;i<secondOrderCount(Side.NUM);i++)
	    	{
	    		mathml+="<storebounds "
	                + " pos=\"NUM\""
	                + " kind=\"SECONDORDER\""
	                + " ind=\"" + Integer.toString(i) + "\">";
	    			mathml+="<mrow>"+numSecondOrder.get(i).toMathML()+"</mrow>";
	    		mathml+="</storebounds>";
	    	}
	    	mathml+="</mrow>";
	    }

	    // --- output the denominator
	    if(doFraction)
	    {
	    	mathml+="<mrow>";
	    	// The monomial is written first in the denominator and is empty for power 0.
	    	mathml+=monomial.toMathML();
	    		
	    	for(i=0;i<firstOrderCount(Side.DEN);i++)
	    		mathml+="<storebounds " + " pos=\"DEN\""+ " kind=\"FIRSTORDER\""+ " ind=\"" + Integer.toString(i) + "\">"+"<mrow>"+denFirstOrder.get(i).toMathML()+"</mrow>"+"</storebounds>";
	    	for(i=0;i<secondOrderCount(Side.DEN);i++)
	    	{
	    		mathml+="<storebounds "
	                + " pos=\"DEN\""
	                + " kind=\"SECONDORDER\""
	                + " ind=\"" + Integer.toString(i) + "\">";
	    			mathml+="<mrow>"+denSecondOrder.get(i).toMathML()+"</mrow>";
	    		mathml+="</storebounds>";
	    	}
	    	mathml+="</mrow></mfrac>";
	    }

	    // --- close the outer row
	    mathml+="</mrow>";
	    
	    return mathml;
	}

	public void setGain(double g)
	{
		constant.gain=g;
	}

	/**
	 * Changes an existing factor in place, so i must be a valid index in the chosen list.
	 */
	public void setSecondOrder(double damping, double frequency, int i, Side side )
	{
	    switch(side)
	    {
	        case NUM:
		        numSecondOrder.get(i).setDamping(damping);
		        numSecondOrder.get(i).setFrequency(frequency);
	            break;
	        case DEN:
		        denSecondOrder.get(i).setDamping(damping);
		        denSecondOrder.get(i).setFrequency(frequency);
	            break;
	    }
	}

	/**
	 * New factors are appended, so each one's index is the previous count for that side. The
	 * term's side is set to match the list it goes into.
	 */
	public void addSecondOrder(double damping, double frequency, Side side)
	{
	    switch(side)
	    {
	        case NUM:
		        numSecondOrder.add(new SecondOrderTerm(damping,frequency,Side.NUM));
	            break;
	        case DEN:
		        denSecondOrder.add(new SecondOrderTerm(damping,frequency,Side.DEN));
	            break;
	    }
	}

	public void setFirstOrder(double timeConstant, int i,Side side)
	{
	    switch(side)
	    {
	        case NUM:
		        numFirstOrder.get(i).setTimeConstant(timeConstant);
	            break;
	        case DEN:
		        denFirstOrder.get(i).setTimeConstant(timeConstant);
	            break;
	    }
	}

	public void addFirstOrder(double timeConstant, Side s)
	{
	    switch(s)
	    {
	        case NUM:
		        numFirstOrder.add(new FirstOrderTerm(timeConstant,Side.NUM));
	            break;
	        case DEN:
		        denFirstOrder.add(new FirstOrderTerm(timeConstant,Side.DEN));
	            break;
	    }
	}
	/**
	 * The monomial always sits in the denominator, so power 2 gives -40 dB per decade and -180
	 * degrees.
	 */
	public void setMonomialPower(int power)
	{
		monomial.power=power;
	}

	public double magnitudeAt(double logOmega)
	{
		return evaluate(logOmega, MAGNITUDE);
	}

	public int secondOrderCount(Side side)
	{
		int n=0;
		switch(side)
		{
			case NUM:
				n=numSecondOrder.size();
				break;
			case DEN:
				n=denSecondOrder.size();
				break;
		}
		return n;
	}

	/**
	 * Chooses a log10 omega range that reaches 1.5 decades past the lowest and the highest corner,
	 * taken over both sides and both factor orders. Corners at 0 and 2 give -1.5 to 3.5. The gain
	 * and the monomial do not affect the range.
	 */
	public Range getBounds()
	{
		 Range r=new Range();
		 SecondOrderTerm term;
		 FirstOrderTerm firstTerm;
		 double logOmega;
		 boolean atLeastOne=false;
	    double max,min;
	    Side[] sides=Side.values();
	    max=Double.NEGATIVE_INFINITY;
	    min=Double.POSITIVE_INFINITY;

	    for(Side side : sides)
	    {
	    	// --- iterate through the first order terms
	        for(int i=0;i<firstOrderCount(side);i++)
	        {
		        firstTerm=getFirstOrder(i,side);

	            logOmega=firstTerm.getLogCorner();
	            if(max<logOmega+1.5)
	            {
	                max=logOmega+1.5;
	            }
	            if(min>logOmega-1.5)
	            {
	                min=logOmega-1.5;
	            }
	            atLeastOne=true;
	        } // --- end iterate through first order terms

	        // --- iterate through the second order terms
	        for(int i=0;i<secondOrderCount(side);i++)
	        {
		        term=getSecondOrder(i,side);

	            logOmega=term.getLogFrequency();
	            if(max<logOmega+1.5)
	            {
	                max=logOmega+1.5;
	            }
	            if(min>logOmega-1.5)
	            {
	                min=logOmega-1.5;
	            }
	            atLeastOne=true;
	        } // --- end iterate through second order terms
	    } // --- end iterate through num and den

	    // --- if no first or second order terms, just go 1 decade in either direction of omega=1
	    if(!atLeastOne)
	    {
	        max=1.0;
	        min=-1.0;
	    }
	    
	    r.setBounds(min, max);
	    
	    return r;
	}

	/**
	 * Removing a factor shifts every later factor on that side down one index, which changes the
	 * ind values that toMathML writes.
	 */
	public void removeSecondOrder(int i, Side side)
	{
	    switch(side)
	    {
	        case NUM:
		        numSecondOrder.remove(i);
	            break;
	        case DEN:
		        denSecondOrder.remove(i);
	            break;
	    }
	}

	public double phaseAt(double logOmega)
	{
		return evaluate(logOmega, PHASE);
	}

	public FirstOrderTerm getFirstOrder(int index, Side side)
	{
		FirstOrderTerm f=null;
		switch(side)
		{
			case NUM:
				f=numFirstOrder.get(index);
				break;
			case DEN:
				f=denFirstOrder.get(index);
				break;
		}
		return f;
	}

	public double approxMagnitudeAt(double logOmega)
	{
		return evaluate(logOmega, APPROX_MAGNITUDE);
	}

	/**
	 * The same index shifting applies here as in removeSecondOrder.
	 */
	public void removeFirstOrder(int index, Side side)
	{
	    switch(side)
	    {
	        case NUM:
		        numFirstOrder.remove(index);
	            break;
	        case DEN:
		        denFirstOrder.remove(index);
	            break;
	    }
	}

	public double approxPhaseAt(double logOmega)
	{
		return evaluate(logOmega, APPROX_PHASE);
	}


	/**
	 * Both are always present.
	 */
	GainTerm constant=new GainTerm(1);
	MonomialTerm monomial=new MonomialTerm(0);
	/**
	 * One list per side and order; evaluate, toMathML and getBounds walk all four of them.
	 */
	ArrayList<FirstOrderTerm> numFirstOrder;
	ArrayList<FirstOrderTerm> denFirstOrder;
	ArrayList<SecondOrderTerm> numSecondOrder;
	ArrayList<SecondOrderTerm> denSecondOrder;

}
