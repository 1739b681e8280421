/*
 * Draws a continuous node as a rounded box with its name, the density curve of its mixture, its
 * evidence line and an evidence button. update reloads the cached data through GmmNodePluginStub
 * and repaints, and paintComponent reads only that cache. The x range covers three standard
 * deviations around every component and the evidence.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.NumberFormat;

import unbbayes.draw.UCanvas;
import unbbayes.draw.UShape;

/**
 * The shape of a continuous node: its name, the density of its mixture belief (a component of
 * variance 0 as a spike), its evidence in red, and the evidence button "E".
 */
public class UShapeGMMNode extends UShape {

	private static final long serialVersionUID = 3170386262470932745L;

	private final NumberFormat nf = NumberFormat.getInstance();

	public UShapeGMMNode(UCanvas canvas, GmmNodePluginStub node, int x, int y, int width, int height) {
		super(canvas, node, x, y, width, height);
		nf.setMaximumFractionDigits(2);
		setBackColor(new Color(225, 240, 255));
		// The button sits 24 pixels in from the right edge and measures 18 by 16.
		UShapeGMMButton button = new UShapeGMMButton(canvas, node, this, width - 24, 4, 18, 16);
		button.setName("E");
		add(button);
	}

	/**
	 * Reads the node's belief and evidence again and redraws.
	 */
	public void update() {
		((GmmNodePluginStub) getNode()).updateGMMData();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth() - 1, h = getHeight() - 1;
		g2.setColor(getBackColor());
		g2.fillRoundRect(0, 0, w, h, 14, 14);
		g2.setColor(getDrawColor());
		g2.drawRoundRect(0, 0, w, h, 14, 14);
		drawText(g, new Rectangle(0, 2, w, 20), getNode().getName(), "Center Text");

		GmmNodePluginStub node = (GmmNodePluginStub) getNode();
		Double e = node.getEvidenceValue();
		// Starts as an empty range, with lo above hi, unless there is evidence.
		double lo = e == null ? Double.MAX_VALUE : e, hi = e == null ? -Double.MAX_VALUE : e;
		for (double[] c : node.getMixture()) {
			// Mean 5 and variance 4 widen the range to at least -1..11.
			lo = Math.min(lo, c[1] - 3 * Math.sqrt(c[2]));
			hi = Math.max(hi, c[1] + 3 * Math.sqrt(c[2]));
		}
		// With no components and no evidence, only the box and name are drawn.
		if (lo > hi)
			return;
		// A single point, such as evidence 2 alone, becomes 1..3, avoiding division by zero below.
		if (hi - lo < 1e-6) {
			lo -= 1;
			hi += 1;
		}
		// Leaves 24 pixels on top for the name and room underneath for the axis labels.
		Rectangle plot = new Rectangle(8, 24, w - 16, h - 46);
		double[] d = new double[plot.width + 1];
		double max = 0;
		for (int i = 0; i <= plot.width; i++) {
			double x = lo + (hi - lo) * i / plot.width;
			for (double[] c : node.getMixture())
				if (c[2] > 0)
					d[i] += c[0] * Math.exp(-(x - c[1]) * (x - c[1]) / (2 * c[2])) / Math.sqrt(2 * Math.PI * c[2]);
			max = Math.max(max, d[i]);
		}
		int[] xs = new int[d.length], ys = new int[d.length];
		for (int i = 0; i < d.length; i++) {
			xs[i] = plot.x + i;
			// The curve is scaled so its highest point reaches the top; screen y grows downward.
			ys[i] = plot.y + plot.height - (max > 0 ? (int) (d[i] / max * plot.height) : 0);
		}
		g2.setColor(Color.blue);
		g2.drawPolyline(xs, ys, d.length);
		for (double[] c : node.getMixture())
			if (c[2] <= 0) {
				int x = plot.x + (int) ((c[1] - lo) / (hi - lo) * plot.width);
				g2.drawLine(x, plot.y + plot.height, x, plot.y + plot.height - (int) (c[0] * plot.height));
			}
		g2.setColor(getDrawColor());
		g2.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
		Rectangle axis = new Rectangle(plot.x, plot.y + plot.height, plot.width, 18);
		drawText(g, axis, nf.format(lo), "Left Text");
		g2.drawString(nf.format(hi), axis.x + axis.width - g.getFontMetrics().stringWidth(nf.format(hi)), axis.y + 14);
		if (e != null) {
			g2.setColor(Color.red);
			int x = plot.x + (int) ((e - lo) / (hi - lo) * plot.width);
			g2.drawLine(x, plot.y, x, plot.y + plot.height);
			drawText(g, axis, "E: " + nf.format(e), "Center Text");
		}
	}
}
