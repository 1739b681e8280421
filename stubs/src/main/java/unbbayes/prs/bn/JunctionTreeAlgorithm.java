// Stand-in of the host (UnBBayes), written from the plug-in's calls: "compiles" a network by computing the
// exact marginals without findings (summing the joint, see ProbabilisticNetwork) and keeping a copy of them.
package unbbayes.prs.bn;

import unbbayes.prs.Graph;
import unbbayes.prs.Node;

public class JunctionTreeAlgorithm {
	private ProbabilisticNetwork network;

	public void setNetwork(Graph network) { this.network = (ProbabilisticNetwork) network; }
	public Graph getNetwork() { return network; }

	/**
	 * Sums the joint, unlike UnBBayes, which builds a junction tree.
	 */
	public void run() {
		network.computeMarginals(false);
		for (Node n : network.getNodes())
			if (n instanceof TreeVariable && ((TreeVariable) n).isMarginalList()) ((TreeVariable) n).copyMarginal();
	}
}
