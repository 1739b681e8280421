// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.gui.mebn;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import unbbayes.prs.Node;
import unbbayes.prs.mebn.MFrag;
import unbbayes.prs.mebn.MultiEntityBayesianNetwork;
import unbbayes.prs.mebn.ResidentNode;

/** The MEBN edition pane: a tab with the MTheory tree and a tab with the arguments of the active node. */
public class MEBNEditionPane extends JPanel {

	/** The MTheory as a tree: MFrags under the MTheory, nodes under their MFrag. */
	public static class MTheoryTree extends JTree {

		private final DefaultMutableTreeNode root;

		public MTheoryTree(MultiEntityBayesianNetwork mebn) {
			super(new DefaultMutableTreeNode(mebn.getName()));
			root = (DefaultMutableTreeNode) getModel().getRoot();
		}

		public void addNode(MFrag mfrag, Node node) {
			DefaultMutableTreeNode fragNode = null;
			for (int i = 0; i < root.getChildCount(); i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
				if (child.getUserObject().equals(mfrag.getName())) {
					fragNode = child;
				}
			}
			if (fragNode == null) {
				fragNode = new DefaultMutableTreeNode(mfrag.getName());
				root.add(fragNode);
			}
			fragNode.add(new DefaultMutableTreeNode(node.getName()));
			((DefaultTreeModel) getModel()).reload();
			for (int i = 0; i < getRowCount(); i++) {
				expandRow(i);
			}
		}
	}

	private final MTheoryTree mTheoryTree;

	private final JTabbedPane tabs = new JTabbedPane();

	private final JLabel arguments = new JLabel();

	public MEBNEditionPane(MultiEntityBayesianNetwork mebn) {
		super(new BorderLayout());
		mTheoryTree = new MTheoryTree(mebn);
		tabs.addTab("MTheory", new JScrollPane(mTheoryTree));
		tabs.addTab("Arguments", arguments);
		add(tabs);
	}

	public MTheoryTree getMTheoryTree() {
		return mTheoryTree;
	}

	public void setEditArgumentsTabActive(ResidentNode node) {
		arguments.setText("Arguments of " + node.getLabel());
	}

	public void setArgumentTabActive() {
		tabs.setSelectedIndex(1);
	}
}
