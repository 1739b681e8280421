// Stand-in of the host (UnBBayes), written from the plug-in's calls: a node with marginals and a finding.
package unbbayes.prs.bn;

import java.util.Arrays;

import unbbayes.prs.Node;

public abstract class TreeVariable extends Node {
	private float[] marginals, copy;
	private int evidence = -1;

	/** One marginal per state, all 0. */
	public void initMarginalList() { marginals = new float[getStatesSize()]; }
	public boolean isMarginalList() { return marginals != null; }
	public float getMarginalAt(int index) { return marginals[index]; }
	public void setMarginalAt(int index, float value) { marginals[index] = value; }
	public void copyMarginal() { copy = marginals.clone(); }
	public void restoreMarginal() { marginals = copy.clone(); }

	/** Fixes the node to state i: its marginal becomes 1 there and 0 elsewhere. */
	public void addFinding(int state) {
		evidence = state;
		initMarginalList();
		Arrays.fill(marginals, 0f);
		marginals[state] = 1f;
	}
	public boolean hasEvidence() { return evidence >= 0; }
	/** The state of the finding, -1 without one. */
	public int getEvidence() { return evidence; }
	public void resetEvidence() { evidence = -1; }
}
