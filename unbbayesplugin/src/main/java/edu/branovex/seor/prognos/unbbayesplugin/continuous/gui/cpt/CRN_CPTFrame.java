/*
 * Lets a user edit a continuous resident node's table-function text. save first runs the text
 * through the node's compiler and reports the outcome in the message label. Until a save succeeds,
 * edits stay in the text pane and the node keeps its earlier text.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.gui.cpt;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.antlr.runtime.RecognitionException;

import unbbayes.controller.mebn.MEBNController;

/**
 * LPD editor of a {@link ContinuousResidentNode}: the text of its table function; Save stores
 * the text only when the node's compiler parses it.
 */
public class CRN_CPTFrame extends JFrame {

	private final ContinuousResidentNode node;

	private final JTextPane text = new JTextPane();

	/**
	 * A single space keeps the label's row height before any message has been shown.
	 */
	private final JLabel message = new JLabel(" ");

	public CRN_CPTFrame(MEBNController controller, ContinuousResidentNode node) {
		super("LPD of " + node.getName());
		this.node = node;
		text.setText(node.getTableFunction());
		JButton save = new JButton("Save");
		save.addActionListener(e -> save());
		JPanel south = new JPanel(new BorderLayout());
		south.add(message);
		south.add(save, BorderLayout.EAST);
		// The content pane uses BorderLayout, so the scroll pane, added without a constraint,
		// fills the centre; CRN_MEBNEditionPane takes this whole pane.
		getContentPane().add(new JScrollPane(text));
		getContentPane().add(south, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(500, 300);
	}

	public JTextPane getTextPane() {
		return text;
	}

	public JLabel getMessage() {
		return message;
	}

	/** @return whether the text was stored as the node's table function */
	public boolean save() {
		try {
			node.getCompiler().parse(text.getText());
		} catch (RecognitionException e) {
			message.setForeground(Color.red);
			message.setText("Not saved: syntax error at line " + e.line + ":" + e.charPositionInLine);
			return false;
		} catch (Exception e) {
			message.setForeground(Color.red);
			message.setText("Not saved: " + e);
			return false;
		}
		node.setTableFunction(text.getText());
		message.setForeground(Color.black);
		message.setText("Saved");
		return true;
	}
}
