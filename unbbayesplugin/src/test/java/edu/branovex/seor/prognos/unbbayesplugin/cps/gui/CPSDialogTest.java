/*
 * Tests the CPS dialog's Save and Load buttons with a stub FileChooserDialog whose loadFile
 * returns whatever path sits in chosen[0], so no window is opened. The first part writes a script
 * to a temp file, clears the editor and reads it back. The second part points both buttons at a
 * path that cannot exist and checks that each button reports its failure in the shared output pane
 * while the editor text stays unchanged.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodeTest;

import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

public class CPSDialogTest {

	@Test
	public void saveLoadAndTheirFailures() throws Exception {
		CPSDialog d = new CPSDialog(new JFrame(), "", null);
		d.init(CPSDialog.windowMode.TEST);
		// with no controller there is nothing to compile with
		assertFalse(GmmNodeTest.find(d, AbstractButton.class, "Compile this").isEnabled());
		assertFalse(GmmNodeTest.find(d, AbstractButton.class, "Compile all").isEnabled());

		File file = File.createTempFile("cps", ".txt");
		file.deleteOnExit();
		// A one-element array lets the test change the path after the anonymous stub has captured
		// it, since a captured local must be final.
		final String[] chosen = { file.getPath() };
		d.ufd = new FileChooserDialog() {
			public String loadFile(Frame f, String title, String dir, String filter) {
				return chosen[0];
			}
		};
		// The script ends with the platform line separator so that the text read back from the
		// file matches exactly.
		String script = "defineNode( A, a );" + System.lineSeparator();
		d.setScript(script);
		GmmNodeTest.find(d, AbstractButton.class, "Save").doClick();
		// Clearing the editor first proves that the text checked after Load came from the file.
		d.setScript("");
		GmmNodeTest.find(d, AbstractButton.class, "Load").doClick();
		assertEquals(script, d.textInputArea.getText());

		// a path under a plain file can be neither written nor read: both say so, and the script stays
		chosen[0] = new File(file, "x.txt").getPath();
		// textOutputArea is static and shared by every dialog, so it is cleared to make the
		// expected output exact.
		CPSDialog.textOutputArea.clear();
		GmmNodeTest.find(d, AbstractButton.class, "Save").doClick();
		GmmNodeTest.find(d, AbstractButton.class, "Load").doClick();
		assertEquals(script, d.textInputArea.getText());
		// Each failure adds one line ending in a newline, Save's line before Load's.
		assertEquals("Not saved: " + chosen[0] + " (Not a directory)\nNot loaded: " + chosen[0] + " (Not a directory)\n",
				CPSDialog.textOutputArea.getText());
		d.dispose();
	}
}
