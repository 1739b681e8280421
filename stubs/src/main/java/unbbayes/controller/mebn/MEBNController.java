// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.controller.mebn;

import unbbayes.gui.mebn.MEBNEditionPane;
import unbbayes.prs.mebn.MultiEntityBayesianNetwork;
import unbbayes.prs.mebn.ResidentNode;

/** Holds an MTheory, its edition pane and the resident node being edited. */
public class MEBNController implements IMEBNMediator {

	private final MEBNEditionPane mebnEditionPane;

	private ResidentNode activeResidentNode;

	public MEBNController(MultiEntityBayesianNetwork mebn) {
		mebnEditionPane = new MEBNEditionPane(mebn);
	}

	public MEBNEditionPane getMebnEditionPane() {
		return mebnEditionPane;
	}

	public void setActiveResidentNode(ResidentNode node) {
		activeResidentNode = node;
	}
}
