// Stand-in of the host (UnBBayes), written from the plug-in's calls: the nodes of one network.
package unbbayes.prs.bn;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.Edge;
import unbbayes.prs.Graph;
import unbbayes.prs.Node;
import unbbayes.prs.exception.InvalidParentException;

public class SingleEntityNetwork implements Graph {
	private final String name;
	private final List<Node> nodes = new ArrayList<Node>();

	public SingleEntityNetwork(String name) { this.name = name; }

	public String getName() { return name; }
	public List<Node> getNodes() { return nodes; }
	public Node getNode(String name) {
		for (Node n : nodes) if (n.getName().equals(name)) return n;
		return null;
	}
	public void addNode(Node node) { nodes.add(node); }

	/** Links the edge's origin as a parent of its destination. */
	public void addEdge(Edge edge) throws InvalidParentException {
		edge.getDestinationNode().addParent(edge.getOriginNode());
		edge.getOriginNode().addChild(edge.getDestinationNode());
	}

	/** Removes every finding (the marginals stay until the next propagation). */
	public void resetEvidences() {
		for (Node n : nodes) if (n instanceof TreeVariable) ((TreeVariable) n).resetEvidence();
	}
}
