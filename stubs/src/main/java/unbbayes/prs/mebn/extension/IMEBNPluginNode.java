// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.extension;

import unbbayes.controller.mebn.IMEBNMediator;
import unbbayes.prs.Node;
import unbbayes.prs.mebn.MFrag;
import unbbayes.prs.mebn.exception.MFragDoesNotExistException;

/** A node type brought by a plug-in into MFrags. */
public interface IMEBNPluginNode {

	Node getNode();

	void setMediator(IMEBNMediator mediator);

	void onAddToMFrag(MFrag mfrag) throws MFragDoesNotExistException;
}
