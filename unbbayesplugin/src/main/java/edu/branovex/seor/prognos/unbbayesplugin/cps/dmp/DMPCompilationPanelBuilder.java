/*
 * Builds the Swing compilation view for a DMP inference algorithm and keeps it in step with later
 * inference. buildCompilationPanel sets up a hidden NetworkWindow on the algorithm's network,
 * hooks a redraw onto the algorithm that runs after each propagation, and returns the window's
 * compilation pane. update reuses the stored window, so buildCompilationPanel must have run first.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.dmp;

import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.unb.NetworkWindow;
import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.unb.PNCompilationPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import unbbayes.controller.INetworkMediator;
import unbbayes.prs.bn.SingleEntityNetwork;
import unbbayes.util.extension.bn.inference.ICompilationPanelBuilder;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithm;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithmListener;

public class DMPCompilationPanelBuilder implements ICompilationPanelBuilder {

	NetworkWindow netWindow=null;
	
	@Override
	public JComponent buildCompilationPanel(IInferenceAlgorithm algorithm, INetworkMediator mediator) {
		
		// The algorithm's network must be a SingleEntityNetwork or the cast fails; the same
		// network is also handed to the window's controller along with the algorithm.
		netWindow=new NetworkWindow((SingleEntityNetwork) algorithm.getNetwork());
		netWindow.getController().setInferenceAlgorithm(algorithm);
		netWindow.getController().setSingleEntityNetwork((SingleEntityNetwork) algorithm.getNetwork());
		netWindow.setVisible(false);
		netWindow.setMode(NetworkWindow.PN_MODE);
		netWindow.changeToPNCompilationPane();
		netWindow.setVisible(false);
		
	      // refresh the evidence tree and graph whenever a propagation finishes
	      algorithm.addInferencceAlgorithmListener(new IInferenceAlgorithmListener(){


				@Override
				public void onBeforeRun(IInferenceAlgorithm algorithm) {
					
				}

				@Override
				public void onBeforeReset(IInferenceAlgorithm algorithm) {
					
				}

				@Override
				public void onBeforePropagate(IInferenceAlgorithm algorithm) {
					
				}

				@Override
				public void onAfterRun(IInferenceAlgorithm algorithm) {
					
				}

				@Override
				public void onAfterReset(IInferenceAlgorithm algorithm) {
					
				}

				@Override
				public void onAfterPropagate(IInferenceAlgorithm algorithm) {
					netWindow.getPnCompilationPane().getEvidenceTree().updateTree(false);
					netWindow.getGraphPane().update(); 
				}
				
			});
	 
		PNCompilationPane ret=netWindow.getNetWindowCompilation();
		// Leaving the compilation view goes through the mediator's screen rather than this window,
		// which is kept hidden here.
		ret.getEditMode().addActionListener(new ActionListener(){

		public void actionPerformed(ActionEvent e) {
			mediator.getScreen().changeToPNEditionPane();
		}	
		});
		return ret;
	}

	public void update(){
	
		// Unlike the post-propagation listener, this also resets the graph before refreshing the
		// evidence tree.
		netWindow.getGraphPane().resetGraph();
		netWindow.getEvidenceTree().updateTree(false);
   }
}
