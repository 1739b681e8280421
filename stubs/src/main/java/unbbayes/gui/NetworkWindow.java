// Stand-in of the host (UnBBayes), written from the plug-in's calls: the screen of one network, a frame whose
// content pane switches panes by name with a CardLayout ("pnEditionPane" shows the graph).
package unbbayes.gui;

import java.awt.CardLayout;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import unbbayes.controller.NetworkController;
import unbbayes.prs.bn.SingleEntityNetwork;

public class NetworkWindow extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	private final CardLayout cardLayout = new CardLayout();
	private final NetworkController controller;
	private final GraphPane graphPane;

	public NetworkWindow(SingleEntityNetwork net) {
		super(net.getName(), true, true, true, true);
		controller = new NetworkController(net, this);
		graphPane = new GraphPane(controller);
		getContentPane().setLayout(cardLayout);
		getContentPane().add(new JScrollPane(graphPane), "pnEditionPane");
		setSize(800, 600);
	}

	public CardLayout getCardLayout() { return cardLayout; }
	public NetworkController getController() { return controller; }
	public GraphPane getGraphPane() { return graphPane; }
	public void changeToPNEditionPane() { cardLayout.show(getContentPane(), "pnEditionPane"); }
}
