// Stand-in of the host (UnBBayes), written from the plug-in's calls: a component drawn on a canvas for a
// node, listening to its own mouse events (the hooks below do nothing here).
package unbbayes.draw;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

import unbbayes.prs.Node;

public class UShape extends JComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 1L;
	private UCanvas canvas;
	private Node node;
	private Color backColor = Color.white;
	private final Color drawColor = Color.black;

	public UShape(UCanvas canvas, Node node, int x, int y, int width, int height) {
		this.canvas = canvas;
		this.node = node;
		setBounds(x, y, width, height);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public UCanvas getCanvas() { return canvas; }
	public void setCanvas(UCanvas canvas) { this.canvas = canvas; }
	public Node getNode() { return node; }
	public void setNode(Node node) { this.node = node; }
	public Color getBackColor() { return backColor; }
	public void setBackColor(Color c) { backColor = c; }
	public Color getDrawColor() { return drawColor; }

	/** Position on the canvas. */
	public int getGlobalX() { return getX(); }
	public int getGlobalY() { return getY(); }
	public int getCursorStyle() { return Cursor.HAND_CURSOR; }

	public void update() { repaint(); }
	/** Writes the shape's centre into the node's position. */
	public void updateNodeInformation() {
		if (node != null) node.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
	}

	/** The node's name, centred. */
	public void drawText(Graphics g) {
		drawText(g, new Rectangle(0, 0, getWidth(), getHeight()), node == null ? "" : node.getName(), "Center Text");
	}
	/** Draws text in r, centred for "Center Text", else from the left. */
	public void drawText(Graphics g, Rectangle r, String text, String align) {
		FontMetrics fm = g.getFontMetrics();
		int x = r.x + ("Center Text".equals(align) ? (r.width - fm.stringWidth(text)) / 2 : 2);
		g.drawString(text, x, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
	}

	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}
