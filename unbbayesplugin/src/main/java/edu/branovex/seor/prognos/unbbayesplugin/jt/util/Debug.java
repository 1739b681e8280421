/*
 * Forwards the plug-in's debug switch to the host's unbbayes Debug setting.
 */
package edu.branovex.seor.prognos.unbbayesplugin.jt.util;

/**
 * The plug-in's debug switch. The plug-in prints through the host's Debug, so this switches that.
 */
public class Debug {
	public static void setDebug(boolean debug) {
		unbbayes.util.Debug.setDebug(debug);
	}
}
