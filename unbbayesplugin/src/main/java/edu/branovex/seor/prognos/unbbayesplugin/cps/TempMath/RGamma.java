/*
 * Draws gamma variates, used for EquationOperator's GammaDist and BetaDist, from standard normal
 * and uniform draws.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RGamma {

	/**
	 * A gamma draw with the given shape and scale (mean shape * scale), by Marsaglia and Tsang's
	 * method; a shape below 1 is boosted by one and scaled back with a uniform power.
	 */
	public static double Get(double shape, double scale) {
		if (shape < 1.0)
			return Get(shape + 1.0, scale) * Math.pow(Math.random(), 1.0 / shape);
		double d = shape - 1.0 / 3.0;
		double c = 1.0 / Math.sqrt(9.0 * d);
		while (true) {
			double x, v;
			// Only a positive 1 + c x is kept, since its cube is taken to a log below.
			do {
				x = RandomNorm.Get();
				v = 1.0 + c * x;
			} while (v <= 0.0);
			v = v * v * v;
			double u = Math.random();
			// The first test is a cheap squeeze that accepts most draws; the exact log test runs
			// only when it fails.
			if (u < 1.0 - 0.0331 * x * x * x * x || Math.log(u) < 0.5 * x * x + d * (1.0 - v + Math.log(v)))
				return d * v * scale;
		}
	}
}
