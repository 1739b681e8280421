// Stand-in of the host (UnBBayes), written from the plug-in's calls: a named set of nodes.
package unbbayes.prs;

import java.util.List;

public interface Graph {
	String getName();
	List<Node> getNodes();
	/** The node of that name, or null. */
	Node getNode(String name);
	void addNode(Node node);
}
