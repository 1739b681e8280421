/*
 * Converts a UnBBayes network into the EDB store with UDB2SDB and checks the node types, position,
 * tables, parents, evidence and marginals it writes. A two-state chain A to B sits beside a GMM
 * plugin node X, whose CPS script makes X continuous and conditioned on A. A DMP run on the
 * converted store then yields X's mixture.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.converter;

import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.d;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodePluginStub;

import org.junit.Test;

import unbbayes.prs.Edge;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.ProbabilisticNode;

public class UDB2SDBTest {

	/**
	 * States are named from the lowercased name, so A gets a1 and a2.
	 */
	static ProbabilisticNode node(ProbabilisticNetwork net, String name) {
		ProbabilisticNode n = new ProbabilisticNode();
		n.setName(name);
		n.appendState(name.toLowerCase() + "1");
		n.appendState(name.toLowerCase() + "2");
		net.addNode(n);
		return n;
	}

	@Test
	public void testConvertEvidencesAndMarginals() throws Exception {
		ProbabilisticNetwork net = new ProbabilisticNetwork("n");
		ProbabilisticNode a = node(net, "A"), b = node(net, "B");
		net.addEdge(new Edge(a, b));
		a.setPosition(10, 20);
		float[] pa = { 0.3f, 0.7f }, pb = { 0.9f, 0.1f, 0.2f, 0.8f };
		// i = 1 sets B's coordinates (1, 0), which the store reads back as P(b2 | a1) = 0.1, so
		// the first coordinate is B's state and the second is A's.
		for (int i = 0; i < 4; i++) {
			a.getProbabilityFunction().setValue(new int[] { i % 2 }, pa[i % 2]);
			b.getProbabilityFunction().setValue(new int[] { i % 2, i / 2 }, pb[i]);
		}
		GmmNodePluginStub x = new GmmNodePluginStub();
		x.setName("X");
		net.addNode(x);
		CPS.getInstance().setScript(x, "defineState( Continuous, NINF, 0, PINF ); p( X | A ) = if( A == a1 ){ NormalDist( -5, 1 ); } else { NormalDist( 5, 1 ); }");
		// Resetting before convert leaves only this network in the store.
		CPSCompilerMain.This().InitCompiler();
		UDB2SDB u = new UDB2SDB();
		u.convert(net);
		EDB e = EDB.This();
		assertEquals("Discrete Discrete Continuous", e.get("ROOT.NODES.A.INFO.TYPE").getData() + " "
				+ e.get("ROOT.NODES.B.INFO.TYPE").getData() + " " + e.get("ROOT.NODES.X.INFO.TYPE").getData());
		assertEquals(10, d("ROOT.NODES.A.INFO.X"), 0);
		assertEquals(0.3, d("ROOT.NODES.A.CPT.a1"), 1e-6);
		assertEquals(0.1, d("ROOT.NODES.B.CPT.a1.b2"), 1e-6);
		assertEquals(0.2, d("ROOT.NODES.B.CPT.a2.b1"), 1e-6);
		assertEquals("A", e.get("ROOT.NODES.X.PARENTS").getNext().getName());
		CPSCompilerMain.This().compile("run( DMP );");
		// Component 1 of X's belief is the a2 branch, weighted by P(a2) = 0.7.
		assertEquals(0.7, d("ROOT.ENGINES.DMP.NODES.X.BEL.1"), 1e-6);

		// Finding index 1 on B is stored as the state name b2. After resetEvidences, the next
		// setEvidences removes the unit.
		b.addFinding(1);
		u.setEvidences(net);
		assertEquals("b2", e.get("ROOT.NODES.B.EVIDENCE").getData());
		net.resetEvidences();
		u.setEvidences(net);
		assertNull(e.get("ROOT.NODES.B.EVIDENCE"));

		a.initMarginalList();
		a.setMarginalAt(0, 0.25f);
		// A's marginal is copied into its BEL. X's BEL unit exists but gets no chain.
		u.convertMarginalEvidence(e.get("ROOT.NODES"), net);
		assertEquals(0.25, d("ROOT.NODES.A.BEL.a1"), 1e-6);
		assertNull(e.get("ROOT.NODES.X.BEL").getNext());
	}
}
