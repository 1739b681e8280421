// Stand-in of the host (UnBBayes), written from the plug-in's calls: builds the pane shown after compiling.
package unbbayes.util.extension.bn.inference;

import javax.swing.JComponent;

import unbbayes.controller.INetworkMediator;

public interface ICompilationPanelBuilder {
	JComponent buildCompilationPanel(IInferenceAlgorithm algorithm, INetworkMediator mediator);
}
