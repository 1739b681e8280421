// Stand-in of the host (UnBBayes), written from the plug-in's calls: a shape that shows a node.
package unbbayes.draw;

import unbbayes.prs.Node;

public interface INodeHolderShape {
	Node getNode();
	void setNode(Node node);
}
