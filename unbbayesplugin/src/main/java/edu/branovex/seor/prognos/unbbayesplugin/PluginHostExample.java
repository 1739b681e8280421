/*
 * Builds one window with two tabs that exercise the plug-in from the host's side. The BN tab loads
 * a test network, adds a continuous node X under its node A and registers X's CPS script. It then
 * runs the DMP algorithm taken from DMPOptionPanel and shows the host's network window above X's
 * edition panel and shape; the shape is redrawn after every later run, reset or propagation. The
 * MEBN tab puts a continuous resident node with a standard normal LPD into a new MFrag and shows
 * its edition panel and shape. It also builds the hybrid SSBN generator and the continuous UBF IO,
 * but only prints their class names and never runs them.
 */
package edu.branovex.seor.prognos.unbbayesplugin;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.draw.UShapeContinuousResidentNode;
import edu.branovex.seor.prognos.unbbayesplugin.continuous.gui.ContinuousResidentNodePanelBuilder;
import edu.branovex.seor.prognos.unbbayesplugin.continuous.io.ContinuousUBFIO;
import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;
import edu.branovex.seor.prognos.unbbayesplugin.continuous.ssbn.HybridSSBNGeneratorBuilder;
import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DMPOptionPanel;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodePluginStub;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmStubPanelBuilder;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.UShapeGMMNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import unbbayes.draw.UCanvas;
import unbbayes.gui.NetworkWindow;
import unbbayes.controller.mebn.MEBNController;
import unbbayes.io.NetIO;
import unbbayes.io.mebn.UbfIO;
import unbbayes.prs.Edge;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.mebn.MFrag;
import unbbayes.prs.mebn.MultiEntityBayesianNetwork;
import unbbayes.prs.mebn.ssbn.ISSBNGenerator;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithm;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithmListener;

/**
 * Does the host's part for the plug-in's nodes and algorithm and shows the result in one frame, a
 * tab per part. Run from unbbayesplugin/ (it loads src/test/resources/testCases/cpslTest.net).
 */
public class PluginHostExample {

	/**
	 * Under StringOperator's pattern, group 3 of this script is "NINF, 0, 10, PINF". For a
	 * Continuous node with these STATES, DirectMessagePassing.load makes the intervals (-inf, 0],
	 * (0, 10] and (10, +inf]. The body gives X a normal with mean -5 or 5 by A's state, and the
	 * second NormalDist argument is read as a variance.
	 */
	static final String X_SCRIPT = "defineState( Continuous ,NINF, 0, 10, PINF);"
			+ "p( X | A ) = if( A == a1 ){ NormalDist(-5,1); } else if( A == a2 ){ NormalDist(5,1); }";

	public static void main(String[] args) throws Exception {
		// Both parts add their tabs before the frame is built, so the frame is shown once with all
		// of its content.
		JTabbedPane tabs = new JTabbedPane();
		bnPart(tabs);
		mebnPart(tabs);
		JFrame frame = new JFrame("PluginHostExample");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(tabs);
		frame.setSize(1100, 800);
		frame.setVisible(true);
	}

	/**
	 * A continuous node X (script in CPS) under A of cpslTest.net; DMP run through DMPOptionPanel with
	 * the host's screen as mediator; its compilation pane, X's edition panel and X's shape.
	 */
	static void bnPart(JTabbedPane tabs) throws Exception {
		// The path is relative, so it resolves against the working directory, and the file must
		// hold a node named A for X's edge.
		ProbabilisticNetwork net = (ProbabilisticNetwork) new NetIO()
				.load(new File("src/test/resources/testCases/cpslTest.net"));
		GmmNodePluginStub x = new GmmNodePluginStub();
		x.setName("X");
		x.setDescription("X");
		x.setPosition(60, 150);
		net.addNode(x);
		net.addEdge(new Edge(net.getNode("A"), x));
		// CPS keys the script by the node object, and UDB2SDB.convert reads it back for each
		// GmmNodePluginStub in the network, so it must be this same x that was added above.
		CPS.getInstance().setScript(x, X_SCRIPT);

		NetworkWindow screen = new NetworkWindow(net);
		DMPOptionPanel optionPanel = new DMPOptionPanel();
		optionPanel.setMediator(screen.getController());
		IInferenceAlgorithm dmp = optionPanel.getInferenceAlgorithm();
		dmp.setNetwork(net);
		dmp.run();
		screen.getCardLayout().show(screen.getContentPane(), "pnCompilationPane");

		GmmStubPanelBuilder edition = new GmmStubPanelBuilder();
		edition.setProbabilityFunctionOwner(x);
		UCanvas canvas = new UCanvas();
		canvas.setPreferredSize(new Dimension(270, 180));
		final UShapeGMMNode shape = new UShapeGMMNode(canvas, x, 10, 10, 250, 160);
		canvas.add(shape);
		// This first update draws the state left by the run above, because the listener is added
		// only afterwards and so hears only later runs, resets and propagations.
		shape.update();
		dmp.addInferencceAlgorithmListener(new IInferenceAlgorithmListener() {
			public void onBeforeRun(IInferenceAlgorithm a) {}
			public void onBeforeReset(IInferenceAlgorithm a) {}
			public void onBeforePropagate(IInferenceAlgorithm a) {}
			public void onAfterRun(IInferenceAlgorithm a) { shape.update(); }
			public void onAfterReset(IInferenceAlgorithm a) { shape.update(); }
			public void onAfterPropagate(IInferenceAlgorithm a) { shape.update(); }
		});

		JDesktopPane desktop = new JDesktopPane();
		// A JDesktopPane lays out nothing itself, so the window needs explicit bounds and
		// visibility to appear.
		screen.setBounds(0, 0, 1085, 560);
		screen.setVisible(true);
		desktop.add(screen);
		JPanel node = new JPanel(new BorderLayout());
		node.add(edition.buildProbabilityFunctionEditionPanel(), BorderLayout.CENTER);
		node.add(canvas, BorderLayout.EAST);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, node);
		// A weight of 1 gives all extra height to the network window on top, so the node panel
		// keeps its preferred height.
		split.setResizeWeight(1);
		tabs.addTab("BN", split);
	}

	/**
	 * A continuous resident node added to an MFrag: its edition panel (the MEBN edition pane with
	 * the node's LPD editor) and its shape; the hybrid SSBN generator and the continuous UBF IO.
	 */
	static void mebnPart(JTabbedPane tabs) throws Exception {
		MultiEntityBayesianNetwork mebn = new MultiEntityBayesianNetwork("MTheory");
		MFrag mfrag = new MFrag("MFrag1", mebn);
		MEBNController controller = new MEBNController(mebn);
		ContinuousResidentNode crn = new ContinuousResidentNode();
		crn.setMediator(controller);
		crn.onAddToMFrag(mfrag);
		crn.setTableFunction("p( " + crn.getName() + " ) = { NormalDist( 0, 1 ); }");

		ContinuousResidentNodePanelBuilder edition = new ContinuousResidentNodePanelBuilder();
		edition.setProbabilityFunctionOwner(crn);
		UCanvas canvas = new UCanvas();
		canvas.setPreferredSize(new Dimension(130, 90));
		UShapeContinuousResidentNode shape = new UShapeContinuousResidentNode(canvas, crn, 10, 10, 100, 70);
		canvas.add(shape);
		shape.update();
		JPanel node = new JPanel(new BorderLayout());
		node.add(edition.buildProbabilityFunctionEditionPanel(), BorderLayout.CENTER);
		node.add(canvas, BorderLayout.EAST);
		tabs.addTab("MEBN", node);

		ISSBNGenerator generator = new HybridSSBNGeneratorBuilder().buildSSBNGenerator();
		UbfIO io = ContinuousUBFIO.getInstance();
		// get(0) expects the node to have at least one possible value by now; an empty list throws
		// IndexOutOfBoundsException.
		System.out.println(crn.getName() + " in " + mfrag.getName() + ", possible value "
				+ crn.getPossibleValueLinkList().get(0).getState() + "; SSBN generator "
				+ generator.getClass().getSimpleName() + "; PR-OWL IO " + io.getProwlIO().getClass().getSimpleName());
	}
}
