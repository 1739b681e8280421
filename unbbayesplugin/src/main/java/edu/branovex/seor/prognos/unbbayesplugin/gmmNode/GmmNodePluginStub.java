/*
 * Host node for a continuous node that caches its mixture belief and evidence read from EDB.
 * updateGMMData must run before getMixture and getEvidenceValue reflect the current engine;
 * between calls they return the values last read.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.bn.ProbabilisticNode;

/**
 * The host node of a continuous (Gaussian mixture) node; its script is kept in CPS.
 */
public class GmmNodePluginStub extends ProbabilisticNode {

	private final List<double[]> mixture = new ArrayList<double[]>();
	private Double evidenceValue;

	/**
	 * Reads the node's mixture belief from the current engine's results and its evidence (null
	 * when none) from ROOT.NODES.
	 */
	public void updateGMMData() {
		// Cleared first so components from an earlier read never remain.
		mixture.clear();
		// Engine "LW" and node "X" give ROOT.ENGINES.LW.NODES.X.BEL.
		EDBUnit bel = EDB.This().get("ROOT.ENGINES." + EDB.This().get("ROOT.NET_INFO.CURRENT_ENGINE").getData()
				+ ".NODES." + getName() + ".BEL");
		// The components follow BEL through getNext, each holding its weight as its own data.
		for (EDBUnit c = bel == null ? null : bel.getNext(); c != null; c = c.getNext())
			mixture.add(new double[] { c.getDataByDouble(), c.get("MEAN").getDataByDouble(),
					c.get("VARIANCE").getDataByDouble() });
		EDBUnit ev = EDB.This().get("ROOT.NODES." + getName() + ".EVIDENCE");
		evidenceValue = ev == null ? null : ev.getDataByDouble();
	}

	/**
	 * One {weight, mean, variance} per component.
	 */
	public List<double[]> getMixture() {
		return mixture;
	}

	public Double getEvidenceValue() {
		return evidenceValue;
	}
}
