/*
 * Shows a node's potential table in a read-only Swing table in its own window. Column headers are
 * decoded from the column index in mixed radix, and each cell is read with the node's own state
 * varying fastest.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode.table;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unbbayes.prs.Node;
import unbbayes.prs.bn.PotentialTable;

/**
 * Shows a node's table: a row per state of the node (variable 0), a column per combination of its
 * parents' states (the first parent varying fastest, as in the table).
 */
public class GUIPotentialTable {

	private final PotentialTable potentialTable;

	public GUIPotentialTable(PotentialTable potentialTable) {
		this.potentialTable = potentialTable;
	}

	public void showTable(String title) {
		Node node = potentialTable.getVariableAt(0);
		// A node of 2 states with parents of 2 and 3 states gives 2 rows and 6 columns.
		int rows = node.getStatesSize(), cols = 1;
		for (int k = 1; k < potentialTable.getVariablesSize(); k++)
			cols *= potentialTable.getVariableAt(k).getStatesSize();
		String[] head = new String[cols + 1];
		Object[][] data = new Object[rows][cols + 1];
		head[0] = node.getName();
		for (int r = 0; r < rows; r++)
			data[r][0] = node.getStateAt(r);
		for (int c = 0; c < cols; c++) {
			String h = "";
			// In that case column 3 gives first parent state 3 % 2 = 1, then 1 % 3 = 1 for the
			// second parent.
			for (int k = 1, rest = c; k < potentialTable.getVariablesSize(); k++) {
				Node parent = potentialTable.getVariableAt(k);
				h += (k > 1 ? ", " : "") + parent.getName() + "=" + parent.getStateAt(rest % parent.getStatesSize());
				rest /= parent.getStatesSize();
			}
			// A node without parents gets a single column headed "P".
			head[c + 1] = h.length() == 0 ? "P" : h;
			for (int r = 0; r < rows; r++)
				data[r][c + 1] = potentialTable.getValue(r + rows * c);
		}
		JTable table = new JTable(data, head);
		table.setEnabled(false);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new JScrollPane(table));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
