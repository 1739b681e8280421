/*
 * Draws a standard exponential variate from one uniform.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RandomExp {

	/**
	 * A standard exponential draw (mean 1) by inversion.
	 */
	public static double Get() {
		// 1 - random() lies in (0, 1], so the log is never taken of 0.
		return -Math.log(1.0 - Math.random());
	}
}
