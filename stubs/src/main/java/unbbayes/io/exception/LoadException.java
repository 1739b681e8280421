// Stand-in of the host (UnBBayes), written from the plug-in's calls: a network file that cannot be read.
package unbbayes.io.exception;

public class LoadException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoadException(String message) { super(message); }
}
