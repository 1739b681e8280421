/*
 * Keeps one CPS script per host node in a process-wide instance created on first use. main starts
 * the standalone CPS editor.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import edu.branovex.seor.prognos.unbbayesplugin.cps.controller.CPSController;
import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.CPSDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import unbbayes.prs.Node;

/**
 * The CPS scripts of the host's nodes, one per node. Its main starts the CPS editor.
 */
public class CPS {

	static CPS cps = null;
	HashMap<Node, String> mapScript = new HashMap<Node, String>();

	public static CPS getInstance() {
		if (cps == null)
			cps = new CPS();
		return cps;
	}

	/**
	 * Null when the node has no script.
	 */
	public String getScript(Node n) {
		return mapScript.get(n);
	}

	public void setScript(Node n, String script) {
		// A second call for the same node replaces its earlier script.
		mapScript.put(n, script);
	}

	public static void main(String[] args) {
		new CPSController(CPSDialog.windowMode.TEST, "CPS");
		// the file choosers' owner frames outlive the editor, so the program ends when its editor closes
		CPSDialog.This().addWindowListener(new WindowAdapter() {
			// windowClosed fires only once the dialog has been disposed, not when its close box is
			// merely pressed.
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}
}
