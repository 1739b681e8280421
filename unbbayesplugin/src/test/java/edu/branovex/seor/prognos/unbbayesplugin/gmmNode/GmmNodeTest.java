/*
 * Tests the GMM node plugin on a network that has a continuous X under A. The panel splits X's CPS
 * script into its state boundaries and its body, and Save merges the two back. Create CPT turns
 * the boundaries into states and fills X's table. The E button stores typed evidence in the EDB
 * store. The CPS, EDB and CPSCompilerMain instances are shared, so every test sets up the values
 * it reads. The find helper is also used by other GUI tests.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.StringOperator;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.Test;

import unbbayes.draw.UCanvas;
import unbbayes.io.NetIO;
import unbbayes.prs.Edge;
import unbbayes.prs.bn.PotentialTable;
import unbbayes.prs.bn.ProbabilisticNetwork;

public class GmmNodeTest {

	static final String BODY = "p( X | A ) = if( A == a1 ){ NormalDist(-5,1); } else if( A == a2 ){ NormalDist(5,1); }";
	/**
	 * The four boundaries NINF, 0, 10 and PINF give X three interval states.
	 */
	static final String SCRIPT = "defineState( Continuous ,NINF, 0, 10, PINF);" + BODY;

	/** cpslTest.net with a continuous X under A, its script in CPS. */
	public static ProbabilisticNetwork netWithX() throws Exception {
		// The path is relative, so the tests must run from the module's root directory.
		ProbabilisticNetwork net = (ProbabilisticNetwork) new NetIO()
				.load(new File("src/test/resources/testCases/cpslTest.net"));
		GmmNodePluginStub x = new GmmNodePluginStub();
		x.setName("X");
		net.addNode(x);
		net.addEdge(new Edge(net.getNode("A"), x));
		CPS.getInstance().setScript(x, SCRIPT);
		return net;
	}

	/** The first component of that type (a button: with that text) inside c. */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// The search is depth-first in component order. A non-null text assumes the type is a
			// button, because of the cast.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	@Test
	public void splitAndMergeOfTheScript() throws Exception {
		GmmNodePluginStub x = (GmmNodePluginStub) netWithX().getNode("X");
		GmmStubPanelBuilder panel = new GmmStubPanelBuilder();
		panel.setProbabilityFunctionOwner(x);
		assertEquals("NINF, 0, 10, PINF", panel.textInputArea2.getText());
		assertEquals(BODY, panel.textInputArea1.getText());
		// Removing the stored script shows that Save rebuilds it from the two text fields alone.
		CPS.getInstance().setScript(x, null);
		find(panel, AbstractButton.class, "Save").doClick();
		assertEquals(SCRIPT, CPS.getInstance().getScript(x));
		panel.textInputArea2.setText("");
		find(panel, AbstractButton.class, "Save").doClick();
		// With an empty boundary field, Save still writes defineState( Continuous ); but with no
		// list.
		assertEquals("defineState( Continuous );" + BODY, CPS.getInstance().getScript(x));
		panel.setProbabilityFunctionOwner(x);
		assertEquals("", panel.textInputArea2.getText());
		assertNull(new StringOperator().getDefineState(BODY).group(3));
	}

	@Test
	public void createCPTFillsTheNodeAndShowsItsTable() throws Exception {
		GmmNodePluginStub x = (GmmNodePluginStub) netWithX().getNode("X");
		GmmStubPanelBuilder panel = new GmmStubPanelBuilder();
		panel.setProbabilityFunctionOwner(x);
		find(panel, AbstractButton.class, "Create CPT").doClick();
		// Create CPT turns the four boundaries into three intervals.
		assertEquals("[NINF, 0] [0, 10] [10, PINF]", x.getStateAt(0) + " " + x.getStateAt(1) + " " + x.getStateAt(2));
		assertEquals(SCRIPT, CPS.getInstance().getScript(x));
		PotentialTable t = x.getProbabilityFunction();
		JTable shown = null;
		// Create CPT opens a frame titled "CPT". Its table is taken from that frame, and the frame
		// is disposed so that no window is left open.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("CPT")) {
				shown = find(f, JTable.class, null);
				f.dispose();
			}
		assertEquals(3, shown.getRowCount());
		assertEquals("A=a2", shown.getColumnName(2));
		// Given A=a1, NormalDist(-5,1) puts almost all its mass in [NINF, 0]. Given a2,
		// NormalDist(5,1) puts it in [0, 10], hence 1 or 0 within 0.01.
		double[] a1 = { 1, 0, 0 }, a2 = { 0, 1, 0 };
		for (int s = 0; s < 3; s++) {
			assertEquals(a1[s], t.getValue(new int[] { s, 0 }), 0.01);
			assertEquals(a2[s], t.getValue(new int[] { s, 1 }), 0.01);
			// Table column 2 is A=a2, and it shows the same values, as Floats, as the node's
			// potential table.
			assertEquals(t.getValue(new int[] { s, 1 }), (Float) shown.getValueAt(s, 2), 0);
		}
	}

	@Test
	public void evidenceButtonWritesTheStore() {
		// Resets the compiler and defines a node X with the plugin node's name before the button
		// writes under ROOT.NODES.X.
		CPSCompilerMain.This().InitCompiler();
		CPSCompilerMain.This().createNODE("X");
		GmmNodePluginStub x = new GmmNodePluginStub();
		x.setName("X");
		UShapeGMMNode shape = new UShapeGMMNode(new UCanvas(), x, 0, 0, 200, 120);
		// E is found as the first UShapeGMMButton inside the shape.
		UShapeGMMButton e = find(shape, UShapeGMMButton.class, null);
		assertEquals("E", e.getName());
		// answers the dialog from the event thread, which the modal dialog keeps pumping
		final Timer answer = new Timer(50, null);
		answer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				for (Window w : Window.getWindows()) {
					JOptionPane op = w.isShowing() ? find(w, JOptionPane.class, null) : null;
					if (op != null) {
						answer.stop();
						op.setInputValue("-2.5");
						// Setting the value closes the modal dialog, which lets mouseClicked
						// return.
						op.setValue(JOptionPane.OK_OPTION);
						return;
					}
				}
			}
		});
		answer.start();
		// A null event is passed, so the button's handler must not read the event.
		e.mouseClicked(null);
		// The typed text is stored as it was typed, and the node's evidence value holds the number
		// parsed from it.
		assertEquals("-2.5", EDB.This().get("ROOT.NODES.X.EVIDENCE").getData());
		assertEquals(-2.5, x.getEvidenceValue(), 0);
	}
}
