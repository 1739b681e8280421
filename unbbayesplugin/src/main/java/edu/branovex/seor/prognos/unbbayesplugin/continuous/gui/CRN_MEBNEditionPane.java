/*
 * Places the host's MEBN edition pane at the west and, on request, the content pane of a fresh
 * CRN_CPTFrame for a continuous resident node in the remaining space. Each new editor replaces the
 * previous one, and each frame is built with the controller given here.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.gui;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.gui.cpt.CRN_CPTFrame;
import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import unbbayes.controller.mebn.MEBNController;
import unbbayes.gui.mebn.MEBNEditionPane;

/**
 * Wraps the host's MEBN edition pane (on the left) and shows the LPD editor of a
 * {@link ContinuousResidentNode} beside it.
 */
public class CRN_MEBNEditionPane extends JPanel {

	private final MEBNController controller;

	private Component lpdEditor;

	public CRN_MEBNEditionPane(MEBNEditionPane mebnEditionPane, MEBNController controller) {
		super(new BorderLayout());
		this.controller = controller;
		add(mebnEditionPane, BorderLayout.WEST);
	}

	/** Shows the node's LPD editor, in place of any earlier one. */
	public void setResidentNodeTabActive(ContinuousResidentNode node) {
		if (lpdEditor != null) {
			remove(lpdEditor);
		}
		// Only the frame's content pane is taken into this panel, and the frame itself is never
		// shown. Added with no constraint, the pane goes to the BorderLayout centre.
		lpdEditor = new CRN_CPTFrame(controller, node).getContentPane();
		add(lpdEditor);
		revalidate();
	}
}
