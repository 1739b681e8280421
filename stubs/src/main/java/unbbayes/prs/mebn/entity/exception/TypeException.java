// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.entity.exception;

public class TypeException extends Exception {

	public TypeException(String message) {
		super(message);
	}
}
