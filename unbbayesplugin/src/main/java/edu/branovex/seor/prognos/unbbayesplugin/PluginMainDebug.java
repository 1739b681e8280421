package edu.branovex.seor.prognos.unbbayesplugin;

import edu.branovex.seor.prognos.unbbayesplugin.jt.util.Debug;

import unbbayes.Main;

/**
 * Starts UnBBayes with the plugin's debug mode turned on.
 */
public class PluginMainDebug {
	public static void main(String[] args) {
		// Set before Main.main runs, so the debug flag is already on during startup.
		Debug.setDebug(true);
		Main.main(args);
	}
}
