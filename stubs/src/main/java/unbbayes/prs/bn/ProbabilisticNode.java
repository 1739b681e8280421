// Stand-in of the host (UnBBayes), written from the plug-in's calls: a discrete chance node whose table
// starts with the node itself (ProbabilisticNetwork.addEdge appends the parents).
package unbbayes.prs.bn;

public class ProbabilisticNode extends TreeVariable implements IRandomVariable {
	private final PotentialTable table = new PotentialTable();

	public ProbabilisticNode() { table.addVariable(this); }

	public PotentialTable getProbabilityFunction() { return table; }

	public int getType() { return 0; }
}
