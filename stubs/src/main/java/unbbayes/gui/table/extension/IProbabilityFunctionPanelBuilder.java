// Stand-in of the host (UnBBayes), written from the plug-in's calls: builds the editor of a node's table.
package unbbayes.gui.table.extension;

import javax.swing.JPanel;

import unbbayes.prs.Node;

public interface IProbabilityFunctionPanelBuilder {
	JPanel buildProbabilityFunctionEditionPanel();
	Node getProbabilityFunctionOwner();
	void setProbabilityFunctionOwner(Node owner);
}
