/*
 * Get produces one signed real sample per call from four fixed tables covering 32 slices and a
 * tail, and main prints 10000 such samples. The first Math.random draw picks both the sign and the
 * slice. The code then redraws until a value is accepted, and negates it when the sign was set.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath;

public class RandomNorm {
	double C1 = 0.398942280401433;
	double C2 = 0.180025191068563;
	double A = 2.216035867166471;

	double g(double x) {
		return C1 * Math.exp(-x * x / 2) - C2 * (A - x);
	}

	static public double Get() {
		double[] ziggurat_x =
				{
						0.0, 0.03917609, 0.07841241, 0.1177699,
						0.1573107, 0.1970991, 0.2372021, 0.2776904,
						0.3186394, 0.3601299, 0.4022501, 0.4450965,
						0.4887764, 0.5334097, 0.5791322, 0.626099,
						0.6744898, 0.7245144, 0.7764218, 0.8305109,
						0.8871466, 0.9467818, 1.00999, 1.077516,
						1.150349, 1.229859, 1.318011, 1.417797,
						1.534121, 1.67594, 1.862732, 2.153875
				};

		double[] ziggurat_f =
				{
						0.0, 0.0, 0.0, 0.0,
						0.0, 0.2636843, 0.2425085, 0.2255674,
						0.2116342, 0.1999243, 0.1899108, 0.1812252,
						0.1736014, 0.1668419, 0.1607967, 0.1553497,
						0.1504094, 0.1459026, 0.14177, 0.1379632,
						0.1344418, 0.1311722, 0.128126, 0.1252791,
						0.1226109, 0.1201036, 0.1177417, 0.1155119,
						0.1134023, 0.1114027, 0.1095039
				};

		double[] ziggurat_k =
				{
						0.0007673828, 0.00230687, 0.003860618, 0.005438454,
						0.007050699, 0.008708396, 0.01042357, 0.01220953,
						0.01408125, 0.01605579, 0.0181529, 0.02039573,
						0.02281177, 0.02543407, 0.02830296, 0.03146822,
						0.03499233, 0.03895483, 0.04345878, 0.04864035,
						0.05468334, 0.06184222, 0.07047983, 0.08113195,
						0.09462444, 0.1123001, 0.136498, 0.1716886,
						0.2276241, 0.330498, 0.5847031
				};

		double[] ziggurat_h =
				{
						0.03920617, 0.03932705, 0.03950999, 0.03975703,
						0.04007093, 0.04045533, 0.04091481, 0.04145507,
						0.04208311, 0.04280748, 0.04363863, 0.04458932,
						0.04567523, 0.04691571, 0.04833487, 0.04996298,
						0.05183859, 0.05401138, 0.05654656, 0.0595313,
						0.06308489, 0.06737503, 0.07264544, 0.07926471,
						0.08781922, 0.09930398, 0.1155599, 0.1404344,
						0.1836142, 0.2790016, 0.7010474
				};
		double ans; //sampled value of normal distribute
		double unif;
		double sign = 0;
		double x, w, tt;


		// The upper half of the first draw sets sign to 1.0, and doubling then subtracting sign
		// folds both halves back onto [0, 1], e.g. 0.8 becomes 1.6 - 1 = 0.6 with sign 1.0.
		unif = Math.random();
		if (unif > 0.5) sign = 1.0;
		unif += unif;
		unif -= sign;

		// Continuing the example, 0.6 * 32 = 19.2 picks slice 19, and its fractional part 0.2
		// becomes x below.
		unif *= 32.0;
		int nSlice = (int) unif; // 0 to 31
		// A first draw of exactly 0.5 keeps sign 0 and leaves unif at 1.0, so it scales to 32 and
		// is clamped into the last slice.
		if (nSlice == 32) nSlice = 31;

		// Slice 0 holds folded draws below 1/32 and goes to the tail branch; every other slice
		// starts from its left edge ziggurat_x[nSlice - 1].
		if (nSlice != 0) {
			x = unif - nSlice;
			ans = ziggurat_x[nSlice - 1];
			// rejection step inside the slice
			while (x <= ziggurat_k[nSlice - 1]) {
				// While x is at or below the slice's k threshold, a random width w inside the
				// slice is tried; it is accepted once x exceeds tt = (ans + w/2) * w, and
				// otherwise tt and x are redrawn until x falls below a fresh uniform, which sends
				// the loop back for a new x.
				unif = Math.random();
				w = unif * (ziggurat_x[nSlice] - ans);
				tt = (w * 0.5 + ans) * w;
				while (true) {
					if (x > tt) {
						ans += w;
						if (sign == 1.0) ans = -ans;
						return (ans);
					}
					unif = Math.random();
					if (x < unif) break;
					tt = unif;
					x = Math.random();
				}
				x = Math.random();
			}

			// Once x is above the threshold, the excess over k is scaled by the slice's h factor
			// to give the offset added to the left edge.
			w = (x - ziggurat_k[nSlice - 1]) * ziggurat_h[nSlice - 1];

		} else {  // the tail part
			// The tail starts at the last edge ziggurat_x[31] and table row 6. Each doubling of
			// unif that stays below 1.0 adds one ziggurat_f step and moves one row on. For
			// example, 0.01 doubles six times below 1.0 (reaching 0.64) before 1.28 stops the
			// loop, ending at row 12 with unif 0.28.
			nSlice = 6;
			ans = ziggurat_x[31];

			while (true) {
				unif += unif;
				if (unif >= 1.0) break;
				ans += ziggurat_f[nSlice - 1];
				nSlice++;
			}
			unif -= 1.0;

			// Each pass proposes w = unif * ziggurat_f[nSlice - 1]; the labeled break leaves both
			// loops once x exceeds tt, and otherwise a new unif gives another proposal.
			tail:
			while (true) {
				w = unif * ziggurat_f[nSlice - 1];
				tt = (w * 0.5 + ans) * w;
				while (true) {
					x = Math.random();
					if (x > tt) break tail;
					unif = Math.random();
					if (x < unif) break;
					tt = unif;
				}
				unif = Math.random();
			}
		}

		// Both branches meet here with ans as an edge and w as the offset, and the sign chosen at
		// the start is applied last.
		ans += w;
		if (sign == 1.0) ans = -ans;

		return (ans);
	}

	/**
	 * Prints 10000 draws to standard output, one per line.
	 */
	public static void main(String args[]) throws Exception {
		for (int i = 0; i < 10000; i++) {
			System.out.print(RandomNorm.Get() + " \n");
		}
	}

}
