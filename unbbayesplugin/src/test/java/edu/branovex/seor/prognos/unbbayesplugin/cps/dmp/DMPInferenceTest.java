/*
 * Checks the DMP algorithm as UnBBayes drives it: marginals against the junction tree, the
 * Gaussian mixture left on the GMM node X, and the propagate, reset and compilation-pane buttons.
 * The exact network comes from cpslTest.net. DMP runs on GmmNodeTest.netWithX() and is compared
 * node by node within 1e-4.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.dmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.unb.PNCompilationPane;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodePluginStub;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodeTest;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.tree.TreeNode;

import org.junit.Test;

import unbbayes.gui.NetworkWindow;
import unbbayes.io.NetIO;
import unbbayes.prs.Graph;
import unbbayes.prs.Node;
import unbbayes.prs.bn.JunctionTreeAlgorithm;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.TreeVariable;

public class DMPInferenceTest {

	static void assertMarginals(Graph exact, Graph net) {
		for (Node n : exact.getNodes())
			for (int s = 0; s < n.getStatesSize(); s++)
				assertEquals(n + " " + s, ((TreeVariable) n).getMarginalAt(s),
						((TreeVariable) net.getNode(n.getName())).getMarginalAt(s), 1e-4);
	}

	@Test
	public void runPropagateResetGiveExactMarginalsAndTheMixture() throws Exception {
		ProbabilisticNetwork exact = (ProbabilisticNetwork) new NetIO()
				.load(new File("src/test/resources/testCases/cpslTest.net"));
		JunctionTreeAlgorithm jt = new JunctionTreeAlgorithm();
		jt.setNetwork(exact);
		jt.run();
		// The cast relies on the option panel supplying a DMPInference.
		DMPInference dmp = (DMPInference) new DMPOptionPanel().getInferenceAlgorithm();
		dmp.setNetwork(GmmNodeTest.netWithX());
		dmp.run();
		assertTrue(dmp.getIteration_Size() > 0);
		assertMarginals(exact, dmp.getNetwork());
		GmmNodePluginStub x = (GmmNodePluginStub) dmp.getNetwork().getNode("X");
		// Each mixture entry is {weight, mean, variance}: mean -5 weighted by P(a1) = 0.3, and
		// mean 5 weighted by 0.7.
		assertArrayEquals(new double[] { 0.3, -5, 1 }, x.getMixture().get(0), 1e-6);
		assertArrayEquals(new double[] { 0.7, 5, 1 }, x.getMixture().get(1), 1e-6);

		((TreeVariable) exact.getNode("B")).addFinding(0);
		exact.updateEvidences();
		((TreeVariable) dmp.getNetwork().getNode("B")).addFinding(0);
		dmp.propagate();
		assertMarginals(exact, dmp.getNetwork());
		// With the tables of cpslTest.net, P(b1|a1) = 0.9*0.6 + 0.7*0.4 = 0.82 and P(b1|a2) =
		// 0.32. So P(a1|b1) = 0.246/0.47, about 0.5234.
		assertEquals(0.5234, x.getMixture().get(0)[0], 1e-4);
		// Evidence X = 4 is written straight into the store. It lies near the a2 mean 5 and far
		// from -5, so A moves almost wholly to a2.
		EDB.This().get("ROOT.NODES.X").create("EVIDENCE").setData("4");
		dmp.propagate();
		assertTrue(((TreeVariable) dmp.getNetwork().getNode("A")).getMarginalAt(1) > 0.999);

		exact.resetEvidences();
		jt.run();
		// reset clears B's finding and restores the prior marginals, and a later propagate keeps
		// them.
		dmp.reset();
		assertFalse(((TreeVariable) dmp.getNetwork().getNode("B")).hasEvidence());
		assertMarginals(exact, dmp.getNetwork());
		dmp.propagate();
		assertMarginals(exact, dmp.getNetwork());
		assertEquals(0.3, x.getMixture().get(0)[0], 1e-4);
	}

	@Test
	public void compilationPaneShowsMarginalsPropagatesResetsAndEdits() throws Exception {
		ProbabilisticNetwork net = (ProbabilisticNetwork) new NetIO()
				.load(new File("src/test/resources/testCases/cpslTest.net"));
		// The window builds the compilation pane that find then locates in its content pane.
		NetworkWindow screen = new NetworkWindow(net);
		DMPOptionPanel optionPanel = new DMPOptionPanel();
		optionPanel.setMediator(screen.getController());
		optionPanel.revertChanges(); // the panel has no field of its own to revert
		DMPInference dmp = (DMPInference) optionPanel.getInferenceAlgorithm();
		dmp.setNetwork(net);
		dmp.run();
		PNCompilationPane pane = GmmNodeTest.find(screen.getContentPane(), PNCompilationPane.class, null);
		// The root's first child is node A. Its first child prints state a1 with four decimals.
		TreeNode a = ((TreeNode) pane.getEvidenceTree().getModel().getRoot()).getChildAt(0);
		assertEquals("a1: 0.3000", a.getChildAt(0).toString());

		((TreeVariable) dmp.getNetwork().getNode("B")).addFinding(0);
		// The buttons are found by their text.
		GmmNodeTest.find(pane, AbstractButton.class, "Propagate").doClick();
		a = ((TreeNode) pane.getEvidenceTree().getModel().getRoot()).getChildAt(0);
		assertEquals("a1: 0.5234", a.getChildAt(0).toString());
		GmmNodeTest.find(pane, AbstractButton.class, "Reset").doClick();
		a = ((TreeNode) pane.getEvidenceTree().getModel().getRoot()).getChildAt(0);
		assertEquals("a1: 0.3000", a.getChildAt(0).toString());

		screen.getCardLayout().show(screen.getContentPane(), "pnCompilationPane");
		assertTrue(pane.isVisible());
		// The edit mode button hides the compilation pane.
		pane.getEditMode().doClick();
		assertFalse(pane.isVisible());
	}
}
