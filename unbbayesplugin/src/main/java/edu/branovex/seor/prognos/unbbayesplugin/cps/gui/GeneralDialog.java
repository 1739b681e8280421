/*
 * Base for the editor's non-modal dialogs: it sizes and centers the window and offers BoxLayout
 * panel helpers and shared spacing constants. Subclasses build their content with these helpers
 * and close through exit, which disposes the dialog just as the window's close button does.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Non-modal dialog base with the layout helpers of the CPS editor. Closing it disposes it.
 */
public class GeneralDialog extends JDialog {

	/**
	 * Shared padding and gap sizes for subclasses.
	 */
	public static final Border border5 = new EmptyBorder(5, 5, 5, 5);
	public static final Dimension VGAP5 = new Dimension(5, 5);

	public GeneralDialog(Frame f, String title, int w, int h) {
		super(f, title, false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(w, h);
		// A null component centers the dialog on the screen.
		setLocationRelativeTo(null);
	}

	public JPanel createHorizontalPanel(boolean threeD) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(LEFT_ALIGNMENT);
		panel.setAlignmentY(TOP_ALIGNMENT);
		if (threeD)
			panel.setBorder(new EtchedBorder());
		return panel;
	}

	/**
	 * The two components one above the other, both left aligned.
	 */
	public JPanel createPaneV(JComponent top, JComponent bottom) {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		// A Y-axis BoxLayout lines children up by alignmentX, so both must match or one is offset.
		top.setAlignmentX(LEFT_ALIGNMENT);
		bottom.setAlignmentX(LEFT_ALIGNMENT);
		pane.add(top);
		pane.add(bottom);
		return pane;
	}

	public JButton createButton(Action a) {
		return new JButton(a);
	}

	public void exit() {
		dispose();
	}
}
