/*
 * Splits a continuous node's CPS script with one pattern. Because the defineState part is optional
 * and the body takes everything left, across lines too, the match always succeeds.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a continuous node's script "defineState( Continuous ,<states>);<body>".
 */
public class StringOperator {

	static final Pattern DEFINE_STATE = Pattern.compile(
			"\\s*(?:(defineState)\\s*\\(\\s*(Continuous)\\s*,?\\s*([^)]*?)\\s*\\)\\s*;)?\\s*(.*)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * The returned matcher is already matched: group 3 is the state list, group 4 the body. A
	 * script without the defineState part is all body (group 3 null).
	 */
	public Matcher getDefineState(String script) {
		Matcher m = DEFINE_STATE.matcher(script);
		// For PluginHostExample's X script, group 3 is "NINF, 0, 10, PINF" and group 4 starts at
		// "p( X | A )"; a state list cannot contain ")".
		m.matches();
		return m;
	}
}
