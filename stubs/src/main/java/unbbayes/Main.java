// Stand-in of the host (UnBBayes), written from the plug-in's calls: only says that it started.
package unbbayes;

import unbbayes.util.Debug;

public class Main {
	public static void main(String[] args) {
		// Prints one line, unlike UnBBayes, which opens its main window.
		System.out.println("UnBBayes host stand-in started; debug output " + (Debug.isDebug() ? "on" : "off"));
	}
}
