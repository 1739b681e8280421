// Stand-in of the host (UnBBayes), written from the plug-in's calls: a tree of the network's nodes with their
// states and marginals; a double click on a state enters it as a finding and propagates through the controller.
package unbbayes.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import unbbayes.controller.NetworkController;
import unbbayes.prs.Node;
import unbbayes.prs.bn.TreeVariable;

public class EvidenceTree extends JTree {
	private static final long serialVersionUID = 1L;
	private final NetworkController controller;

	public EvidenceTree(final NetworkController controller) {
		super(new DefaultMutableTreeNode());
		this.controller = controller;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() != 2 || path == null || path.getPathCount() != 3) return;
				DefaultMutableTreeNode state = (DefaultMutableTreeNode) path.getLastPathComponent();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) state.getParent();
				Node n = controller.getNetwork().getNodes().get(node.getParent().getIndex(node));
				if (!(n instanceof TreeVariable)) return;
				((TreeVariable) n).addFinding(node.getIndex(state));
				controller.propagate();
				updateTree(false);
			}
		});
		updateTree(true);
	}

	/** Refreshes the labels; rebuilds (all rows expanded) when asked or when the nodes changed. */
	public void updateTree(boolean rebuild) {
		List<Node> nodes = controller.getNetwork().getNodes();
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		if (rebuild || root.getChildCount() != nodes.size()) {
			root = new DefaultMutableTreeNode(controller.getNetwork().getName());
			for (Node n : nodes) {
				DefaultMutableTreeNode t = new DefaultMutableTreeNode();
				for (int s = 0; s < n.getStatesSize(); s++) t.add(new DefaultMutableTreeNode());
				root.add(t);
			}
			setModel(model = new DefaultTreeModel(root));
			for (int r = 0; r < getRowCount(); r++) expandRow(r);
		}
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			boolean marginals = n instanceof TreeVariable && ((TreeVariable) n).isMarginalList();
			DefaultMutableTreeNode t = (DefaultMutableTreeNode) root.getChildAt(i);
			t.setUserObject(n.getName() + (n instanceof TreeVariable && ((TreeVariable) n).hasEvidence() ? " (finding)" : ""));
			model.nodeChanged(t);
			for (int s = 0; s < t.getChildCount() && s < n.getStatesSize(); s++) {
				DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) t.getChildAt(s);
				leaf.setUserObject(n.getStateAt(s) + (marginals ? String.format(": %.4f", ((TreeVariable) n).getMarginalAt(s)) : ""));
				model.nodeChanged(leaf);
			}
		}
	}
}
