// Stand-in of the host (UnBBayes), written from the plug-in's calls: a table of floats over its variables
// (variable 0 = the node, then its parents). Linear index = sum of coord[k] * (states of variables 0..k-1),
// so variable 0 varies fastest.
package unbbayes.prs.bn;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.Node;

public class PotentialTable {
	private final List<Node> variables = new ArrayList<Node>();
	private final List<Float> values = new ArrayList<Float>();

	/** Appends v unless it is already a variable; existing values are repeated for each state of v. */
	public void addVariable(Node v) {
		if (variables.contains(v)) return;
		variables.add(v);
		if (values.isEmpty()) return;
		List<Float> old = new ArrayList<Float>(values);
		values.clear();
		for (int s = 0; s < v.getStatesSize(); s++) values.addAll(old);
	}
	public int getVariablesSize() { return variables.size(); }
	public Node getVariableAt(int index) { return variables.get(index); }
	/** Index of the variable of that name, -1 if none. */
	public int indexOfVariable(String name) {
		for (int i = 0; i < variables.size(); i++) if (variables.get(i).getName().equals(name)) return i;
		return -1;
	}

	public int tableSize() { return values.size(); }
	/** Inserts a value at a linear index. */
	public void addValueAt(int index, float value) { values.add(index, value); }
	/** Cuts the table to n values, or fills it up with 0. */
	public void setTableSize(int n) {
		while (values.size() > n) values.remove(values.size() - 1);
		while (values.size() < n) values.add(0f);
	}
	public float getValue(int index) { return values.get(index); }
	public float getValue(int[] coord) { return values.get(index(coord)); }
	/** Sets a cell, growing the table with 0s when it is still too short. */
	public void setValue(int[] coord, float value) {
		int i = index(coord);
		while (values.size() <= i) values.add(0f);
		values.set(i, value);
	}

	private int index(int[] coord) {
		int i = 0, step = 1;
		for (int k = 0; k < variables.size(); k++) {
			i += coord[k] * step;
			step *= variables.get(k).getStatesSize();
		}
		return i;
	}
}
