/*
 * Draws a count by passing an RGamma sample, built from size and either (1 - prob) / prob or mu /
 * size, to RPois; invalid arguments give -1.0, while prob 1.0 or mu 0.0 give 0.0.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RBinom {

	public static double GetByProb(double size, double prob) {
		if (size <= 0.0 || prob <= 0.0 || prob > 1.0) return (-1.0);
		if (prob == 1.0) return (0.0);

		double mu = (1.0 - prob) / prob;
		return(RPois.Get(RGamma.Get(size, mu)));
	}

	public static double GetByMu(double size, double mu) {
		if (size <= 0.0 || mu < 0.0)  return (-1.0);
		if (mu == 0.0)  return (0.0);
		
		return(RPois.Get(RGamma.Get(size, mu/size)));
	}
}
