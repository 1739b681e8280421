// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.controller.mebn;

import unbbayes.gui.mebn.MEBNEditionPane;
import unbbayes.prs.mebn.ResidentNode;

/** What MEBN nodes and panels ask of the MEBN controller. */
public interface IMEBNMediator {

	void setActiveResidentNode(ResidentNode node);

	MEBNEditionPane getMebnEditionPane();
}
