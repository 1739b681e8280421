// Stand-in of the host (UnBBayes), written from the plug-in's calls: draws the controller's network, each
// node an oval at its position with its name, each edge a line ending in a dot at the child.
package unbbayes.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

import unbbayes.controller.NetworkController;
import unbbayes.draw.UCanvas;
import unbbayes.prs.Node;

public class GraphPane extends UCanvas {
	private static final long serialVersionUID = 1L;
	private static final int W = 90, H = 36;
	private final NetworkController controller;

	public GraphPane(NetworkController controller) {
		this.controller = controller;
		setBackground(Color.white);
		resetGraph();
	}

	public void update() { repaint(); }

	/** Re-reads the network: the pane grows to hold every node. */
	public void resetGraph() {
		int w = 400, h = 300;
		for (Node n : controller.getNetwork().getNodes()) {
			w = Math.max(w, (int) n.getPosition().x + W);
			h = Math.max(h, (int) n.getPosition().y + H);
		}
		setPreferredSize(new Dimension(w, h));
		revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (Node n : controller.getNetwork().getNodes()) {
			int x = (int) n.getPosition().x - W / 2, y = (int) n.getPosition().y - H / 2;
			g.setColor(n.getColor());
			g.fillOval(x, y, W, H);
			g.setColor(Color.black);
			g.drawOval(x, y, W, H);
			g.drawString(n.getName(), x + (W - g.getFontMetrics().stringWidth(n.getName())) / 2, y + H / 2 + 5);
		}
		g.setColor(Color.darkGray);
		for (Node n : controller.getNetwork().getNodes())
			for (Node c : n.getChildren()) {
				Point from = border(n.getPosition(), c.getPosition()), to = border(c.getPosition(), n.getPosition());
				g.drawLine(from.x, from.y, to.x, to.y);
				g.fillOval(to.x - 4, to.y - 4, 8, 8);
			}
	}

	/** Where the line from a's centre towards b leaves a's oval. */
	private static Point border(Point2D a, Point2D b) {
		double d = Math.max(1, a.distance(b)), ux = (b.getX() - a.getX()) / d, uy = (b.getY() - a.getY()) / d;
		double r = 1 / Math.hypot(ux * 2 / W, uy * 2 / H);
		return new Point((int) (a.getX() + ux * r), (int) (a.getY() + uy * r));
	}
}
