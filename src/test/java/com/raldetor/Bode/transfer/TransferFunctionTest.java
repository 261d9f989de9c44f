/*
 * Plain JUnit checks of the transfer function's numbers, with no Android involved. Every frequency
 * argument is log10 ω, magnitudes are in dB and phases in degrees. Each term is checked alone
 * first. Then TransferFunction is checked as it sums the terms, approximates them by asymptotes,
 * evaluates the complex response, bounds the plot range and writes MathML whose storebounds
 * wrappers let the renderer locate each factor. The last test covers Range's tick step.
 */
package com.raldetor.Bode.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransferFunctionTest {
	private static final double E = 1e-9;
	/**
	 * |1 + j| in dB, about 3.01: a first-order term's magnitude at its corner.
	 */
	private static final double CORNER_DB = 10 * Math.log10(2);

	@Test
	public void exactMagnitudeAndPhaseOfEachTerm() {
		FirstOrderTerm num = new FirstOrderTerm(1, Side.NUM);
		// τ = 1 at log ω = 0 gives ω·τ = 1, the corner; the τ = 0.1 denominator term reaches its
		// corner at log ω = 1.
		assertEquals(CORNER_DB, num.magnitude(0), E);
		assertEquals(45, num.phase(0), E);
		FirstOrderTerm den = new FirstOrderTerm(0.1, Side.DEN);
		assertEquals(-CORNER_DB, den.magnitude(1), E);
		assertEquals(-45, den.phase(1), E);
		// A negative time constant turns the corner phase to −45°.
		assertEquals(-45, new FirstOrderTerm(-1, Side.NUM).phase(0), E);

		SecondOrderTerm resonance = new SecondOrderTerm(0.5, 10, Side.NUM);
		// With ζ = 0.5 and ωn = 10 at ω = 10, the real part 1 − (ω/ωn)² is 0 and the imaginary
		// part 2ζω/ωn is 1, so the result is 0 dB and 90°.
		assertEquals(0, resonance.magnitude(1), E);
		assertEquals(90, resonance.phase(1), E);
		// At ω = 100, the real part is −99 and the imaginary part 10. So the phase is 180° −
		// atan(10/99) and the denominator's magnitude is −10·log10(99² + 100).
		assertEquals(180 - Math.toDegrees(Math.atan(10.0 / 99)), resonance.phase(2), E);
		assertEquals(-90, new SecondOrderTerm(-0.5, 10, Side.NUM).phase(1), E);
		assertEquals(-10 * Math.log10(99 * 99 + 100), new SecondOrderTerm(0.5, 10, Side.DEN).magnitude(2), E);

		// A negative gain keeps its magnitude and adds 180° at every frequency.
		assertEquals(20 * Math.log10(2), new GainTerm(-2).magnitude(3), E);
		assertEquals(180, new GainTerm(-2).phase(3), E);
		assertEquals(0, new GainTerm(2).phase(3), E);
		MonomialTerm s2 = new MonomialTerm(2);
		// 1/s² at ω = 10 gives −40 dB and −180°.
		assertEquals(-40, s2.magnitude(1), E);
		assertEquals(-180, s2.phase(1), E);
	}

	@Test
	public void magnitudeAndPhaseAddOverTerms() {
		TransferFunction g = new TransferFunction();
		g.setGain(-10);
		g.setMonomialPower(1);
		g.addFirstOrder(1, Side.DEN);
		g.addSecondOrder(0.5, 1, Side.NUM);
		// At ω = 1, gain −10 gives 20 dB and 180°, and 1/s gives 0 dB and −90°. The τ = 1
		// denominator gives −3.01 dB and −45°, and the ζ = 0.5, ωn = 1 numerator gives 0 dB and
		// 90°.
		assertEquals(20 - 0 - CORNER_DB + 0, g.magnitudeAt(0), E);
		assertEquals(180 - 90 - 45 + 90, g.phaseAt(0), E);
		g.removeSecondOrder(0, Side.NUM);
		g.setFirstOrder(0.1, 0, Side.DEN);
		// After removing the second-order factor and setting τ = 0.1, ω = 10 gives 20 − 20 − 3.01
		// dB.
		assertEquals(20 - 20 - CORNER_DB, g.magnitudeAt(1), E);
		assertEquals(180 - 90 - 45, g.phaseAt(1), E);
	}

	@Test
	public void asymptotes() {
		FirstOrderTerm first = new FirstOrderTerm(0.01, Side.NUM);
		// τ = 0.01 puts the corner at log ω = 2. The magnitude asymptote is 0 up to the corner,
		// then rises 20 dB per decade. The phase ramps 45° per decade from 0 a decade below the
		// corner to 90° a decade above, and is clamped beyond.
		assertEquals(2, first.getLogCorner(), E);
		assertEquals(0, first.approxMagnitude(2), E);
		assertEquals(20, first.approxMagnitude(3), E);
		assertEquals(0, first.approxPhase(1), E);
		assertEquals(22.5, first.approxPhase(1.5), E);
		assertEquals(45, first.approxPhase(2), E);
		assertEquals(90, first.approxPhase(3.5), E);
		// A negative τ mirrors the ramp, giving −67.5° half a decade past the corner.
		assertEquals(-67.5, new FirstOrderTerm(-0.01, Side.NUM).approxPhase(2.5), E);
		assertEquals(-20, new FirstOrderTerm(0.01, Side.DEN).approxMagnitude(3), E);

		SecondOrderTerm second = new SecondOrderTerm(0.2, 10, Side.DEN);
		// ωn = 10 puts the corner at log ω = 1, after which this denominator falls 40 dB per
		// decade. Its phase ramps from 0 to −180° over the decade either side of the corner,
		// reaching −45° at 0.5.
		assertEquals(0, second.approxMagnitude(1), E);
		assertEquals(-40, second.approxMagnitude(2), E);
		assertEquals(-45, second.approxPhase(0.5), E);
		assertEquals(-180, second.approxPhase(2), E);
		// With ωn negative, the corner phase is +90° when ζ is also negative and −90° when ζ is
		// positive.
		assertEquals(90, new SecondOrderTerm(-0.2, -10, Side.NUM).approxPhase(1), E);
		assertEquals(-90, new SecondOrderTerm(0.2, -10, Side.NUM).approxPhase(1), E);

		TransferFunction g = new TransferFunction();
		g.setGain(10);
		g.addFirstOrder(0.01, Side.DEN);
		g.addSecondOrder(0.2, 10, Side.DEN);
		// At log ω = 2, the gain gives 20 dB, the first-order term is 0 at its corner and the
		// second-order term −40; the phases are −45 and −180.
		assertEquals(20 - 0 - 40, g.approxMagnitudeAt(2), E);
		assertEquals(-45 - 180, g.approxPhaseAt(2), E);
	}

	@Test
	public void responseAt() {
		TransferFunction g = new TransferFunction();
		g.setGain(10);
		g.setMonomialPower(1);
		Complex out = new Complex();
		// responseAt fills and returns the caller's Complex; 10/s at ω = 1 is −10j.
		assertSame(out, g.responseAt(0, out));
		assertEquals(0, out.re, E);
		assertEquals(-10, out.im, E);
		g.setMonomialPower(0);
		g.addFirstOrder(1, Side.DEN);
		g.responseAt(0, out);
		// 10/(1 + j) = 5 − 5j.
		assertEquals(5, out.re, E);
		assertEquals(-5, out.im, E);
	}

	@Test
	public void boundsSpanTheCorners() {
		TransferFunction g = new TransferFunction();
		Range none = g.getBounds();
		// With no corners, the bounds default to −1..1. Otherwise they run 1.5 decades past the
		// lowest and highest corners, here −1 and 2.
		assertEquals(-1, none.getMin(), E);
		assertEquals(1, none.getMax(), E);
		g.addFirstOrder(0.01, Side.NUM);
		g.addSecondOrder(0.3, 0.1, Side.DEN);
		Range both = g.getBounds();
		assertEquals(-2.5, both.getMin(), E);
		assertEquals(3.5, both.getMax(), E);
	}

	@Test
	public void phaseOfEachQuadrant() {
		TransferTerm t = new GainTerm(1);
		// phaseOf takes the real part then the imaginary part and returns the atan2 angle in
		// degrees: 180° on the negative real axis and 0 at the origin.
		assertEquals(45, t.phaseOf(1, 1), E);
		assertEquals(135, t.phaseOf(-1, 1), E);
		assertEquals(-135, t.phaseOf(-1, -1), E);
		assertEquals(-45, t.phaseOf(1, -1), E);
		assertEquals(Math.toDegrees(Math.atan2(3, 1)), t.phaseOf(1, 3), E);
		assertEquals(Math.toDegrees(Math.atan2(-3, -1)), t.phaseOf(-1, -3), E);
		assertEquals(90, t.phaseOf(0, 2), E);
		assertEquals(-90, t.phaseOf(0, -2), E);
		assertEquals(180, t.phaseOf(-1, 0), E);
		assertEquals(0, t.phaseOf(0, 0), E);
	}

	private static final String HEAD = "<mrow><mrow><mi>G</mi><mo>(</mo><mi>s</mi><mo>)</mo><mo>=</mo></mrow>";
	private static final String DOT = "<mo>&#x00B7;</mo>";

	@Test
	public void mathML() {
		TransferFunction g = new TransferFunction();
		// A gain of ±1 alone prints as the number, but with factors a −1 gain becomes only a
		// leading minus sign.
		assertEquals(HEAD + "<mn>1</mn></mrow>", g.toMathML());
		g.setGain(-1);
		assertEquals(HEAD + "<mn>-1</mn></mrow>", g.toMathML());

		g.addFirstOrder(-2, Side.NUM);
		// Each factor is wrapped in storebounds carrying its side, kind and index, which the
		// formula view reports through getBound; τ = −2 prints as 1 − 2.0·s.
		String first = "<storebounds  pos=\"NUM\" kind=\"FIRSTORDER\" ind=\"0\"><mrow><mo>(</mo><mn>1</mn><mo>-</mo><mn>2.0</mn>"
				+ DOT + "<mi>s</mi><mo>)</mo></mrow></storebounds>";
		assertEquals(HEAD + "<mo>-</mo><mrow>" + first + "</mrow></mrow>", g.toMathML());

		g.setGain(1);
		g.setMonomialPower(1);
		g.addSecondOrder(1, 5, Side.DEN);
		g.addSecondOrder(0, -5, Side.DEN);
		String m = g.toMathML();
		// Denominator factors turn the output into a fraction whose denominator holds s and then
		// the factors. ζ = 0 drops the middle term, and a negative ωn is put in parentheses before
		// squaring.
		assertTrue(m.startsWith(HEAD + "<mfrac><mrow>" + first + "</mrow><mrow><mi>s</mi><storebounds  pos=\"DEN\" kind=\"SECONDORDER\" ind=\"0\">"
				+ "<mrow><mo>(</mo><mn>1</mn><mo>+</mo><mfrac><mrow><mn>2</mn>" + DOT + "<mi>s</mi></mrow><mn>5.0</mn></mfrac>"
				+ "<mo>+</mo><mfrac><msup><mi>s</mi><mn>2</mn></msup><msup><mn>5.0</mn><mn>2</mn></msup></mfrac><mo>)</mo></mrow></storebounds>"));
		assertTrue(m.endsWith("<storebounds  pos=\"DEN\" kind=\"SECONDORDER\" ind=\"1\"><mrow><mo>(</mo><mn>1</mn><mo>+</mo><mfrac><msup><mi>s</mi><mn>2</mn></msup>"
				+ "<msup><mrow><mo>(</mo><mn>-5.0</mn><mo>)</mo></mrow><mn>2</mn></msup></mfrac><mo>)</mo></mrow></storebounds></mrow></mfrac></mrow>"));

		TransferFunction h = new TransferFunction();
		h.setGain(2.5);
		h.setMonomialPower(3);
		// A monomial power alone gives 1/s³ after the gain and a dot; with only numerator factors,
		// no fraction is written.
		assertEquals(HEAD + "<mn>2.5</mn>" + DOT + "<mfrac><mn>1</mn><mrow><msup><mi>s</mi><mn>3</mn></msup></mrow></mfrac></mrow>", h.toMathML());
		h.setMonomialPower(0);
		h.addFirstOrder(1, Side.NUM);
		assertFalse(h.toMathML().contains("mfrac"));
	}

	@Test
	public void tickStepIsOneTwoOrFiveTimesAPowerOfTen() {
		Range r = new Range();
		// The ends are given reversed here, yet the step comes from a span of 3. The step is the
		// smallest 1, 2 or 5 times a power of ten that is at least a tenth of the span: 3 gives
		// 0.5, 1.5 gives 0.2, 0.7 gives 0.1 and 800 gives 100.
		r.setBounds(3, 0);
		assertEquals(0.5, r.computeTickStep(10), E);
		r.setBounds(0, 1.5);
		assertEquals(0.2, r.computeTickStep(10), E);
		r.setBounds(0, 0.7);
		assertEquals(0.1, r.computeTickStep(10), E);
		r.setBounds(-400, 400);
		assertEquals(100, r.computeTickStep(10), E);
	}
}
