/*
 * Checks the TempMath samplers by the mean and variance of 100000 draws each. moments keeps a sum
 * and a sum of squares and returns s/n and s2/n - (s/n)^2. check allows tol on the mean and 20 *
 * tol * sqrt(var) on the variance.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

import static org.junit.Assert.*;

import java.util.function.DoubleSupplier;

import org.junit.Test;

public class SamplersTest {

	/** Mean and variance of 100000 draws. */
	static double[] moments(DoubleSupplier draw) {
		int n = 100000;
		double s = 0, s2 = 0;
		for (int i = 0; i < n; i++) {
			double x = draw.getAsDouble();
			s += x;
			s2 += x * x;
		}
		return new double[] { s / n, s2 / n - (s / n) * (s / n) };
	}

	static void check(double mean, double var, DoubleSupplier draw, double tol) {
		double[] m = moments(draw);
		assertEquals(mean, m[0], tol);
		assertEquals(var, m[1], 20 * tol * Math.sqrt(var));
	}

	@Test
	public void samplerMeans() {
		// The expected moments imply the parameters. RExp(2) has mean 2 and variance 4.
		// RGamma(2.5, 2) has mean 2.5*2 = 5 and variance 2.5*4 = 10. RBinom.GetByMu(4, 10) has
		// variance 10 + 10^2/4 = 35.
		check(2, 4, () -> RExp.Get(2), 0.04);
		check(10, 35, () -> RBinom.GetByMu(4, 10), 0.12);
		check(0, 1, () -> RandomNorm.Get(), 0.02);
		check(1, 1, () -> RandomExp.Get(), 0.02);
		check(3, 3, () -> RPois.Get(3), 0.04);
		check(50, 50, () -> RPois.Get(50), 0.15);
		check(5, 10, () -> RGamma.Get(2.5, 2), 0.06);
		check(1, 2, () -> RGamma.Get(0.5, 2), 0.03);
	}
}
