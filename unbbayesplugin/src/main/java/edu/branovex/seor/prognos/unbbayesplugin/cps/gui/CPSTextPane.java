/*
 * Swing text pane for CPS scripts and output that reports every content change to an
 * IMessageObject. The listener installed by the constructor calls IO.onUpdated after inserts and
 * removals, so both the editing helpers and output appends trigger it. insertText works at the
 * selection and moves the caret, while insertTextOut always appends at the end of the document and
 * leaves the caret alone.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.IMessageObject;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Script text pane. As an output pane each insertTextOut appends its text at the end followed by
 * nLine line breaks (one by default, none keeps the next text on the same line).
 */
public class CPSTextPane extends JTextPane {

	// told onUpdated() after every insertion or removal, when set
	public IMessageObject IO = null;

	public CPSTextPane() {
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				if (IO != null)
					IO.onUpdated();
			}

			public void removeUpdate(DocumentEvent e) {
				if (IO != null)
					IO.onUpdated();
			}

			// Attribute-only changes are not passed on.
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public void insert(String text) {
		insertText(text, text.length());
	}

	/**
	 * Replaces the selection (or inserts at the caret) and puts the caret caretOffset characters
	 * after the start of the inserted text.
	 */
	public void insertText(String text, int caretOffset) {
		// Read before replaceSelection, which collapses the selection; the inserted text starts
		// here.
		int start = getSelectionStart();
		replaceSelection(text);
		// Clamped to the document length, so an offset past the inserted text lands at the end.
		setCaretPosition(Math.min(start + caretOffset, getDocument().getLength()));
		requestFocusInWindow();
	}

	public void insertTextOut(String text) {
		insertTextOut(text, 1);
	}

	public void insertTextOut(String text, int nLine) {
		StringBuilder s = new StringBuilder(text);
		// Zero or a negative nLine adds no break.
		for (int i = 0; i < nLine; i++)
			s.append('\n');
		Document doc = getDocument();
		try {
			doc.insertString(doc.getLength(), s.toString(), null);
		} catch (BadLocationException e) {
			// A failed append is only printed and the pane stays unchanged.
			e.printStackTrace();
		}
	}

	public void clear() {
		setText("");
	}
}
