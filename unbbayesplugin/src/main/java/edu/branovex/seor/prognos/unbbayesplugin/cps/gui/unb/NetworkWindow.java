/*
 * Host network window that replaces the host's mode switching with a single compilation card.
 * changeToPNCompilationPane must run before getEvidenceTree, because the pane exists only after
 * that call.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui.unb;

import unbbayes.gui.EvidenceTree;
import unbbayes.prs.bn.SingleEntityNetwork;

/**
 * The host's screen of one network with the DMP compilation pane as a card "pnCompilationPane".
 */
public class NetworkWindow extends unbbayes.gui.NetworkWindow {

	private static final long serialVersionUID = 4409118253541786380L;

	public static final int PN_MODE = 0;

	private PNCompilationPane pnCompilationPane;

	public NetworkWindow(SingleEntityNetwork net) {
		super(net);
	}

	/**
	 * Only the PN mode exists here.
	 */
	public void setMode(int mode) {
	}

	/**
	 * Builds the compilation pane (the graph moves into it) and shows it.
	 */
	public void changeToPNCompilationPane() {
		// Built once and reused, so the graph pane is moved into it only on the first call.
		if (pnCompilationPane == null) {
			pnCompilationPane = new PNCompilationPane(getController(), getGraphPane());
			getContentPane().add(pnCompilationPane, "pnCompilationPane");
		}
		// The card name must match the one used when adding.
		getCardLayout().show(getContentPane(), "pnCompilationPane");
	}

	public PNCompilationPane getPnCompilationPane() {
		return pnCompilationPane;
	}

	/**
	 * Returns the same pane as getPnCompilationPane.
	 */
	public PNCompilationPane getNetWindowCompilation() {
		return pnCompilationPane;
	}

	public EvidenceTree getEvidenceTree() {
		return pnCompilationPane.getEvidenceTree();
	}
}
