/*
 * Tests the two uses of CPSTextPane: as an output log, where insertTextOut appends text followed
 * by a number of line breaks, and as a script editor, where insertText places the caret inside the
 * inserted text and every document change calls IO.onUpdated.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui;

import static org.junit.Assert.assertEquals;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.IMessageObject;

import org.junit.Test;

public class CPSTextPaneTest {

	/**
	 * Counts onUpdated calls. JUnit makes a new instance for each test, so it starts at zero.
	 */
	int updates = 0;

	@Test
	public void outputLinesEndWithTheirLineBreaks() {
		CPSTextPane out = new CPSTextPane();
		out.insertTextOut("1. test");
		out.insertTextOut("2. test");
		// The count gives the number of breaks: 3 adds "\n\n\n", and 0 adds none, so the following
		// "b" joins "a" as "ab\n".
		out.insertTextOut("========", 3);
		out.insertTextOut("a", 0);
		out.insertTextOut("b");
		assertEquals("1. test\n2. test\n========\n\n\nab\n", out.getText());
		out.clear();
		assertEquals("", out.getText());
		out.insertTextOut("", 1);
		assertEquals("\n", out.getText());
	}

	@Test
	public void insertTextPutsTheCaretAndTellsIO() {
		CPSTextPane in = new CPSTextPane();
		in.IO = new IMessageObject() {
			public void onUpdated() {
				updates++;
			}
		};
		in.insert("p( A ) = ;");
		assertEquals(10, in.getCaretPosition());
		in.setCaretPosition(9);
		// The second argument is the caret offset within the inserted text, so inserting at 9
		// leaves the caret at 9 + 2 = 11, between the braces.
		in.insertText("{  }", 2);
		assertEquals("p( A ) = {  };", in.getText());
		assertEquals(11, in.getCaretPosition());
		in.select(0, 1);
		// With a selection, insertText replaces the selected text.
		in.insertText("f", 1);
		assertEquals("f( A ) = {  };", in.getText());
		assertEquals(4, updates); // two insertions, one removal and one insertion
	}
}
