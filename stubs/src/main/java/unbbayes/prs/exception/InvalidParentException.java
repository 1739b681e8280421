// Stand-in of the host (UnBBayes), written from the plug-in's calls: a link the network refuses.
package unbbayes.prs.exception;

public class InvalidParentException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidParentException(String message) { super(message); }
}
