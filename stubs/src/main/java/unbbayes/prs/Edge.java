// Stand-in of the host (UnBBayes), written from the plug-in's calls: a directed link parent -> child.
package unbbayes.prs;

public class Edge {
	private final Node origin, destination;

	public Edge(Node origin, Node destination) {
		this.origin = origin;
		this.destination = destination;
	}

	public Node getOriginNode() { return origin; }
	public Node getDestinationNode() { return destination; }
}
