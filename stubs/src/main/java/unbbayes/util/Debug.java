// Stand-in of the host (UnBBayes), written from the plug-in's calls: debug lines, printed only when on.
package unbbayes.util;

public class Debug {
	private static boolean debug;

	public static void setDebug(boolean on) { debug = on; }
	public static boolean isDebug() { return debug; }

	public static void println(String text) {
		if (debug) System.out.println(text);
	}
	public static void println(Class<?> source, String text) { println(source.getName() + ": " + text); }
	public static void println(Class<?> source, String text, Throwable t) {
		println(source, text);
		if (debug) t.printStackTrace(System.out);
	}
}
