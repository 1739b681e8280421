// Stand-in of the host (UnBBayes), written from the plug-in's calls: a panel holding shapes at fixed places.
package unbbayes.draw;

import javax.swing.JPanel;

public class UCanvas extends JPanel {
	private static final long serialVersionUID = 1L;

	public UCanvas() { super(null); }

	/** A shape tells the canvas it changed; the canvas redraws. */
	public void onShapeChanged(UShape shape) { repaint(); }
}
