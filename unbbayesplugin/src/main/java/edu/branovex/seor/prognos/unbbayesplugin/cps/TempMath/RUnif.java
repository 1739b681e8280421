/*
 * Returns a Math.random value scaled into [lower, upper), lower itself when the bounds match, or
 * -1.0 when upper is below lower.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RUnif {
	
	public static double Get(double lower, double upper) {
		if (upper < lower)  return (-1.0);
		else if (lower == upper) return (lower);
		else return (lower + (upper - lower) * Math.random());
	}
}
