// Stand-in of the host (UnBBayes), written from the plug-in's calls: a named node with ordered states,
// parents, children, a position (its centre) and a colour.
package unbbayes.prs;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.exception.InvalidParentException;

public abstract class Node implements INode {
	private String name;
	private String description = "";
	private final ArrayList<String> states = new ArrayList<String>();
	private final ArrayList<Node> parents = new ArrayList<Node>();
	private final ArrayList<Node> children = new ArrayList<Node>();
	private final Point2D.Double position = new Point2D.Double();
	private Color color = new Color(255, 255, 210);

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	/** 0 for a probabilistic node; -1 for other kinds. */
	public int getType() { return -1; }

	public int getStatesSize() { return states.size(); }
	public String getStateAt(int index) { return states.get(index); }
	public void appendState(String state) { states.add(state); }
	/** Replaces state i; appends when i equals the number of states. */
	public void setStateAt(String state, int i) {
		if (i == states.size()) states.add(state);
		else states.set(i, state);
	}
	public void removeAllStates() { states.clear(); }

	public ArrayList<Node> getParents() { return parents; }
	public ArrayList<Node> getChildren() { return children; }
	public List<INode> getParentNodes() { return new ArrayList<INode>(parents); }
	public void addParent(Node parent) throws InvalidParentException { parents.add(parent); }
	public void addChild(Node child) throws InvalidParentException { children.add(child); }

	public Point2D.Double getPosition() { return position; }
	public void setPosition(double x, double y) { position.setLocation(x, y); }
	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }

	public String toString() { return name; }
}
