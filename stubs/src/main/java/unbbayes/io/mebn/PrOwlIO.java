// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.io.mebn;

/** Reads and writes the PR-OWL part of an MTheory (no file format in the stand-in). */
public class PrOwlIO {
}
