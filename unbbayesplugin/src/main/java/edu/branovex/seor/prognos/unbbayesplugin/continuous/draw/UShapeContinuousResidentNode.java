package edu.branovex.seor.prognos.unbbayesplugin.continuous.draw;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import unbbayes.draw.INodeHolderShape;
import unbbayes.draw.UCanvas;
import unbbayes.draw.UShape;
import unbbayes.draw.extension.IPluginUShape;
import unbbayes.prs.Node;

/**
 * Shape of a continuous resident node: a round rectangle with an inner round
 * rectangle, filled with a gradient of the node's color.
 */
public class UShapeContinuousResidentNode extends UShape implements IPluginUShape, INodeHolderShape {

	private static final long serialVersionUID = -6058524519866860427L;

	private RoundRectangle2D roundRectIn;

	private RoundRectangle2D roundRect;

	public UShapeContinuousResidentNode() {
		// A null canvas and node give a detached 100x70 shape whose node color is left untouched.
		this(null, null, 0, 0, 100, 70);
	}

	public UShapeContinuousResidentNode(UCanvas c, Node pNode, int x, int y, int w, int h) {
		super(c, pNode, x, y, w, h);
		// Runs before the node check so both rectangles exist even without a node.
		InitShape();
		if (pNode != null) {
			// Any node drawn by this shape is forced to this fixed color, replacing its own.
			pNode.setColor( new Color( 190, 190, 0));
			this.setBackColor(pNode.getColor());
		}
	}

	/**
	 * Updates the information at the node and rebuilds the shape
	 */
	public void update() {
		super.update();
		updateNodeInformation();
		InitShape();
		repaint();
	}

	/** Initialize the shape that will be used */
	public void InitShape() {
		// Round rect. Width -20 so that it is entirely visible
		setRoundRect(new RoundRectangle2D.Double(10, 10, getWidth() - 20 - 1, getHeight() - 20 - 1, getHeight() / 2,
				getHeight() / 2));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Rebuilt on every paint so the rectangles follow the current size; e.g. 100x70 gives an
		// outer rect at (10,10), 79x49, arcs 35.
		InitShape();
		Graphics2D g2 = (Graphics2D) g;
		// Gradient goes from the back color at the bottom to white at the top.
		g2.setPaint(new GradientPaint(getWidth() / 2, getHeight(), getBackColor(), getWidth() / 2, 0, Color.white,
				false));
		g2.fill(getRoundRect());
		g2.setPaint(Color.black);
		g2.draw(getRoundRect());
		g2.draw(roundRectIn);
		g2.setPaint(Color.black);
		drawText(g);
	}

	/**
	 * Verify if the point(x, y) is inside the roundRect
	 */
	public boolean contain(double x, double y) {
		// Global coordinates are converted to shape-local ones before the test.
		return (getRoundRect().contains(x - getGlobalX(), y - getGlobalY()));
	}

	/**
	 * @param roundRect
	 *            The roundRect to set.
	 */
	public void setRoundRect(RoundRectangle2D roundRect) {
		// The inner rect is inset by gap on every side: the 79x49 outer rect gives an inner one at
		// (14,14), 71x41, arcs 27.
		int gap = 4;
		this.roundRect = roundRect;
		roundRectIn = new RoundRectangle2D.Double(roundRect.getX() + gap, roundRect.getY() + gap, roundRect.getWidth()
				- (2 * gap), roundRect.getHeight() - (2 * gap), roundRect.getArcWidth() - (2 * gap), roundRect
				.getArcHeight()
				- (2 * gap));
	}

	/**
	 * @return Returns the roundRect.
	 */
	public RoundRectangle2D getRoundRect() {
		return roundRect;
	}

	public UShape getUShape(Node node, UCanvas canvas) {
		// Returns this same instance, and the setNode override below also recolors the node.
		this.setNode(node);
		this.setCanvas(canvas);
		return (this);
	}

	/*
	 * (non-Javadoc)
	 * @see unbbayes.draw.INodeHolderShape#setNode(unbbayes.prs.Node)
	 */
	public void setNode(Node n) {
		super.setNode(n);
		// override node's color
		if (n != null) {
			n.setColor( new Color( 190, 190, 0));
			this.setBackColor(n.getColor());
		}
	}
}
