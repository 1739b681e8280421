// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.compiler;

/** Compiler of a resident node's table function (its LPD). */
public interface ICompiler {

	/** Checks the text; a fault is thrown. */
	void parse(String text) throws Exception;
}
