/*
 * Draws Poisson counts for EquationOperator's PoissonDist and returns them as doubles.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RPois {

	/**
	 * A Poisson draw with mean mu: Knuth's product of uniforms below 10, Hoermann's PTRS
	 * (transformed rejection with squeeze) from 10 on. A mu of 0 or less gives 0.
	 */
	public static double Get(double mu) {
		if (mu <= 0.0)
			return 0.0;
		if (mu < 10.0) {
			double l = Math.exp(-mu), p = Math.random();
			int k = 0;
			// Counts the extra uniforms needed before the running product falls to e^-mu or below;
			// for mu = 2 that bound is about 0.135.
			for (; p > l; k++)
				p *= Math.random();
			return k;
		}
		double b = 0.931 + 2.53 * Math.sqrt(mu);
		double a = -0.059 + 0.02483 * b;
		double invAlpha = 1.1239 + 1.1328 / (b - 3.4);
		double vr = 0.9277 - 3.6224 / (b - 2.0);
		while (true) {
			double u = Math.random() - 0.5;
			double v = Math.random();
			double us = 0.5 - Math.abs(u);
			double k = Math.floor((2.0 * a / us + b) * u + mu + 0.43);
			// This is a fast acceptance where the hat lies under the target, so no log has to be
			// computed.
			if (us >= 0.07 && v <= vr)
				return k;
			if (k < 0.0 || (us < 0.013 && v > us))
				continue;
			if (Math.log(v * invAlpha / (a / (us * us) + b)) <= -mu + k * Math.log(mu) - logFactorial(k))
				return k;
		}
	}

	// log(k!), by Stirling's series from 10 on
	static double logFactorial(double k) {
		if (k < 10.0) {
			double f = 1.0;
			for (int i = 2; i <= k; i++)
				f *= i;
			return Math.log(f);
		}
		// From k = 10 on, log k! is log Gamma(k + 1), so the series is evaluated at n = k + 1.
		double n = k + 1.0;
		return (n - 0.5) * Math.log(n) - n + 0.5 * Math.log(2.0 * Math.PI) + 1.0 / (12.0 * n) - 1.0 / (360.0 * n * n * n);
	}
}
