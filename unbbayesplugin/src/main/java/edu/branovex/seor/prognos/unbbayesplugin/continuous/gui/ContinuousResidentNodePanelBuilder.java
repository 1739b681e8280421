package edu.branovex.seor.prognos.unbbayesplugin.continuous.gui;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;

import javax.swing.JPanel;

import unbbayes.controller.mebn.IMEBNMediator;
import unbbayes.controller.mebn.MEBNController;
import unbbayes.gui.table.extension.IProbabilityFunctionPanelBuilder;
import unbbayes.prs.Node;

/**
 * Builds the edition panel of a {@link ContinuousResidentNode}
 */
public class ContinuousResidentNodePanelBuilder implements IProbabilityFunctionPanelBuilder {
	/** the owner of all {@link JPanel}s returned by this class */
	private Node probabilityFunctionOwner;

	/**
	 * Default constructor
	 */
	public ContinuousResidentNodePanelBuilder() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see unbbayes.gui.table.extension.IProbabilityFunctionPanelBuilder#buildProbabilityFunctionEditionPanel()
	 */
	public JPanel buildProbabilityFunctionEditionPanel() {
		// The owner must be a ContinuousResidentNode, or the cast throws ClassCastException; a
		// null mediator fails on the next call.
		ContinuousResidentNode node = (ContinuousResidentNode) this.getProbabilityFunctionOwner();
		IMEBNMediator mediator = node.getMediator();
		
		// active the node, so that toolbox plugins will be able to interact with getActiveNode()
		mediator.setActiveResidentNode(node);
		
		// activate the argument tabs
		mediator.getMebnEditionPane().setEditArgumentsTabActive(node);
		mediator.getMebnEditionPane().setArgumentTabActive();
		
		// wrap the current edition pane
		CRN_MEBNEditionPane panel = new CRN_MEBNEditionPane(mediator.getMebnEditionPane(), (MEBNController) mediator);
		panel.setResidentNodeTabActive(node);
		return panel;
	}

	/* (non-Javadoc)
	 * @see unbbayes.gui.table.extension.IProbabilityFunctionPanelBuilder#getProbabilityFunctionOwner()
	 */
	public Node getProbabilityFunctionOwner() {
		return this.probabilityFunctionOwner;
	}

	/* (non-Javadoc)
	 * @see unbbayes.gui.table.extension.IProbabilityFunctionPanelBuilder#setProbabilityFunctionOwner(unbbayes.prs.Node)
	 */
	public void setProbabilityFunctionOwner(Node probabilityFunctionOwner) {
		this.probabilityFunctionOwner = probabilityFunctionOwner;
	}

}
