/*
 * isNum tells whether Double.valueOf accepts the string, so "0" and " 10 " count as numbers and
 * "NINF" does not.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

public class TempMathFunctions {

	public static boolean isNum(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
