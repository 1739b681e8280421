// Stand-in of the host (UnBBayes), written from the plug-in's calls: a network of probabilistic nodes whose
// marginals are computed exactly by summing the joint (enough for the small nets used here).
package unbbayes.prs.bn;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.Edge;
import unbbayes.prs.Node;
import unbbayes.prs.exception.InvalidParentException;

public class ProbabilisticNetwork extends SingleEntityNetwork {

	public ProbabilisticNetwork(String name) { super(name); }

	/** Also appends the parent to the child's table. */
	public void addEdge(Edge edge) throws InvalidParentException {
		super.addEdge(edge);
		if (edge.getDestinationNode() instanceof ProbabilisticNode)
			((ProbabilisticNode) edge.getDestinationNode()).getProbabilityFunction().addVariable(edge.getOriginNode());
	}

	/** Marginals of every discrete node given the findings. */
	public void updateEvidences() { computeMarginals(true); }

	/**
	 * Sums the joint over the discrete nodes: probabilistic nodes with states whose table starts with the
	 * node and whose table variables are all such nodes (continuous nodes are left out).
	 */
	void computeMarginals(boolean withFindings) {
		List<ProbabilisticNode> vars = new ArrayList<ProbabilisticNode>();
		for (Node n : getNodes())
			if (n instanceof ProbabilisticNode && n.getStatesSize() > 0
					&& ((ProbabilisticNode) n).getProbabilityFunction().getVariableAt(0) == n)
				vars.add((ProbabilisticNode) n);
		for (boolean changed = true; changed;) {
			changed = false;
			for (int i = vars.size() - 1; i >= 0; i--) {
				PotentialTable t = vars.get(i).getProbabilityFunction();
				for (int k = 0; k < t.getVariablesSize(); k++)
					if (!vars.contains(t.getVariableAt(k))) { vars.remove(i); changed = true; break; }
			}
		}
		int n = vars.size();
		int[][] where = new int[n][];
		double[][] sums = new double[n][];
		for (int i = 0; i < n; i++) {
			PotentialTable t = vars.get(i).getProbabilityFunction();
			where[i] = new int[t.getVariablesSize()];
			for (int k = 0; k < where[i].length; k++) where[i][k] = vars.indexOf(t.getVariableAt(k));
			sums[i] = new double[vars.get(i).getStatesSize()];
		}
		int[] state = new int[n];
		double total = 0;
		do {
			double p = 1;
			for (int i = 0; i < n && p > 0; i++) {
				ProbabilisticNode v = vars.get(i);
				if (withFindings && v.hasEvidence() && v.getEvidence() != state[i]) p = 0;
				int[] coord = new int[where[i].length];
				for (int k = 0; k < coord.length; k++) coord[k] = state[where[i][k]];
				p *= v.getProbabilityFunction().getValue(coord);
			}
			total += p;
			for (int i = 0; i < n; i++) sums[i][state[i]] += p;
		} while (next(state, vars));
		if (n > 0 && total <= 0) throw new IllegalStateException("The findings have probability 0");
		for (int i = 0; i < n; i++) {
			vars.get(i).initMarginalList();
			for (int s = 0; s < sums[i].length; s++) vars.get(i).setMarginalAt(s, (float) (sums[i][s] / total));
		}
	}

	private static boolean next(int[] state, List<ProbabilisticNode> vars) {
		for (int i = 0; i < state.length; i++) {
			if (++state[i] < vars.get(i).getStatesSize()) return true;
			state[i] = 0;
		}
		return false;
	}
}
