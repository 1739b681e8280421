/*
 * Copies a host network into the shared store under ROOT.NODES in three passes. First it creates
 * every node unit, then it compiles each continuous node's CPS script while that node is the
 * compiler's current node. Last, it adds each discrete node's parents and its CPT, read from the
 * node's potential table. The later calls refresh the store: setEvidences mirrors discrete
 * findings into EVIDENCE, and convertMarginalEvidence writes discrete marginals into BEL in the
 * next-chain layout that DirectMessagePassing.write uses.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.converter;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodePluginStub;

import unbbayes.prs.Node;
import unbbayes.prs.bn.PotentialTable;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.ProbabilisticNode;
import unbbayes.prs.bn.SingleEntityNetwork;
import unbbayes.prs.bn.TreeVariable;

/**
 * Host network to store (ROOT.NODES): a ProbabilisticNode as Discrete with its states, parents and table; a
 * GmmNodePluginStub as Continuous, its CPS script compiled with it current once all nodes exist.
 */
public class UDB2SDB {

	public void convert(ProbabilisticNetwork pn) {
		CPSCompilerMain c = CPSCompilerMain.This();
		for (Node n : pn.getNodes()) {
			EDBUnit u = c.createNODE(n.getName());
			u.get("INFO.DESCRIPTION").setData(n.getDescription());
			// create returns the existing INFO unit, so X and Y land beside the other INFO fields.
			u.create("INFO").create("X").setData(String.valueOf(n.getPosition().getX()));
			u.create("INFO").create("Y").setData(String.valueOf(n.getPosition().getY()));
			u.get("INFO.TYPE").setData(n instanceof GmmNodePluginStub ? "Continuous" : "Discrete");
			// Continuous nodes get no STATES entries in this pass.
			for (int i = 0; i < n.getStatesSize() && !(n instanceof GmmNodePluginStub); i++)
				c.createSTATE(u, n.getStateAt(i), "");
		}
		for (Node n : pn.getNodes())
			if (n instanceof GmmNodePluginStub) {
				String s = CPS.getInstance().getScript(n);
				EDB.This().get("ROOT.NODES." + n.getName() + ".SCRIPT").setData(s);
				c.setCurrentNode(n.getName());
				c.compile(s);
			}
		for (Node n : pn.getNodes())
			if (!(n instanceof GmmNodePluginStub)) {
				EDBUnit u = EDB.This().get("ROOT.NODES." + n.getName());
				PotentialTable t = (PotentialTable) ((ProbabilisticNode) n).getProbabilityFunction();
				// Variable 0 of the table is the node itself, so the parents start at index 1.
				for (int i = 1; i < t.getVariablesSize(); i++)
					c.createPARENT(u, t.getVariableAt(i).getName());
				u.get("INFO.KIND").setData("Probability");
				setCPT(c.createCPT(u), t, new int[t.getVariablesSize()]);
			}
	}

	/** Walks the CPT (one ISA level per parent, states in order) and reads each row from the table. */
	void setCPT(EDBUnit cpt, PotentialTable t, int[] coord) {
		int k = 0;
		if (cpt.getRel("ISA") == null || cpt.getRel("ISA").getMap().isEmpty())
			for (EDBUnit r = cpt.getNext(); r != null; r = r.getNext()) {
				// At a leaf, the next-chain holds this node's states in order, and coord[0]
				// selects that state. For B under A with A's first state fixed, the reads are t at
				// {0, 0} and then {1, 0}.
				coord[0] = k++;
				r.setData(String.valueOf(t.getValue(coord)));
			}
		else
			for (EDBUnit r : cpt.getRel("ISA").getMap().values()) {
				// Each child's data names a parent, and its position among its siblings is used as
				// that parent's state index. That entry stays set while the subtree below it is
				// read.
				coord[t.indexOfVariable(r.getData())] = k++;
				setCPT(r, t, coord);
			}
	}

	/** A discrete node's finding becomes its EVIDENCE; without one its EVIDENCE goes. Continuous evidence stays. */
	public void setEvidences(SingleEntityNetwork net) {
		for (Node n : net.getNodes()) {
			EDBUnit u = EDB.This().get("ROOT.NODES." + n.getName());
			if (u == null || n instanceof GmmNodePluginStub)
				continue;
			// The state name stored here is what DirectMessagePassing.load matches against the
			// node's states.
			if (((TreeVariable) n).hasEvidence())
				u.create("EVIDENCE").setData(n.getStateAt(((TreeVariable) n).getEvidence()));
			else
				u.getRel("ISA").getMap().remove("EVIDENCE");
		}
	}

	/** Each discrete node's marginals into its BEL. */
	public void convertMarginalEvidence(EDBUnit nodes, ProbabilisticNetwork net) {
		for (EDBUnit u : nodes.getRel("ISA").getMap().values()) {
			Node n = net.getNode(u.getName());
			if (!(n instanceof TreeVariable) || n instanceof GmmNodePluginStub)
				continue;
			EDBUnit bel = u.create("BEL");
			// Earlier beliefs are dropped first, so no stale state entries remain.
			bel.removeAllChildren();
			for (int i = 0; i < n.getStatesSize(); i++)
				bel.createNext(n.getStateAt(i)).setData(String.valueOf(((TreeVariable) n).getMarginalAt(i)));
		}
	}
}
