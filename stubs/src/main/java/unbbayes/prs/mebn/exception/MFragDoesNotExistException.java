// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.exception;

public class MFragDoesNotExistException extends Exception {
}
