/*
 * Panel combining a toolbar, an evidence tree and the network graph, all working through one
 * NetworkController. The toolbar actions call the controller directly; the edit mode button has no
 * action here and is exposed through getEditMode for the owner to attach one. The graph pane
 * passed in is moved into this panel's split pane.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui.unb;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import unbbayes.controller.NetworkController;
import unbbayes.gui.EvidenceTree;
import unbbayes.gui.GraphPane;

/**
 * Compilation pane: a toolbar (propagate, reset, edit mode), the evidence tree (a double click on a
 * state enters it as a finding and propagates) and the graph.
 */
public class PNCompilationPane extends JPanel {

	private static final long serialVersionUID = -2874508731120553247L;

	private final EvidenceTree evidenceTree;
	private final JButton editMode = new JButton("Edit mode");

	public PNCompilationPane(final NetworkController controller, GraphPane graphPane) {
		super(new BorderLayout());
		// Built on the same controller as the toolbar actions.
		evidenceTree = new EvidenceTree(controller);
		JToolBar toolBar = new JToolBar();
		toolBar.add(new AbstractAction("Propagate") {
			public void actionPerformed(ActionEvent e) {
				controller.propagate();
			}
		});
		toolBar.add(new AbstractAction("Reset") {
			public void actionPerformed(ActionEvent e) {
				// Resets the inference algorithm held by the controller.
				controller.getInferenceAlgorithm().reset();
			}
		});
		toolBar.add(editMode);
		add(toolBar, BorderLayout.NORTH);
		// Evidence tree on the left and graph on the right, each scrolling on its own.
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(evidenceTree), new JScrollPane(graphPane)),
				BorderLayout.CENTER);
	}

	public EvidenceTree getEvidenceTree() {
		return evidenceTree;
	}

	public JButton getEditMode() {
		return editMode;
	}
}
