/*
 * Checks that the editor for a continuous resident node's table function writes its text to the
 * node only when save accepts it. A refused save reports "Not saved" in the message label and
 * leaves the stored function unchanged, and a new editor on the same node reopens with the stored
 * text.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.gui.cpt;

import static org.junit.Assert.*;

import org.junit.Test;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;

public class CRN_CPTFrameTest {

	@Test
	public void saveStoresOnlyWhatParses() {
		ContinuousResidentNode node = new ContinuousResidentNode();
		node.setName("temp");
		CRN_CPTFrame frame = new CRN_CPTFrame(null, node);
		String ok = "p( temp ) = { NormalDist( 0, 1 ); }";
		frame.getTextPane().setText(ok);
		assertTrue(frame.save());
		assertEquals(ok, node.getTableFunction());
		// An unbalanced script is refused, and the earlier accepted function must survive.
		frame.getTextPane().setText("p( temp = {");
		assertFalse(frame.save());
		assertTrue(frame.getMessage().getText().startsWith("Not saved"));
		assertEquals(ok, node.getTableFunction());
		String cond = "p( temp | A ) = if( A == a1 ){ NormalDist( -5, 1 ); } else { NormalDist( 5, 2 * 2 ); }";
		frame.getTextPane().setText(cond);
		assertTrue(frame.save());
		assertEquals(cond, new CRN_CPTFrame(null, node).getTextPane().getText());
		frame.dispose();
	}
}
