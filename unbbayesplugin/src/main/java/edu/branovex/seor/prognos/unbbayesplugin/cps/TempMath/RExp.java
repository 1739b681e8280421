/*
 * Scales a RandomExp draw by mu, and returns 0.0 when mu is zero.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RExp {

	public static double Get(double mu) {
		if (mu <= 0.0) {
			if (mu == 0.0) return(0.0);
		}
		return (mu * RandomExp.Get());
	}
}
