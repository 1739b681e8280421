// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.ssbn;

/** Generates a situation-specific Bayesian network from an MTheory (not run in the stand-in). */
public interface ISSBNGenerator {
}
