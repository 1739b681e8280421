// Stand-in of the host (UnBBayes), written from the plug-in's calls: the options of an inference algorithm,
// which also hands the algorithm to the host.
package unbbayes.util.extension.bn.inference;

import javax.swing.JPanel;

import unbbayes.controller.INetworkMediator;

public abstract class InferenceAlgorithmOptionPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private INetworkMediator mediator;

	public abstract IInferenceAlgorithm getInferenceAlgorithm();
	public abstract void commitChanges();
	public abstract void revertChanges();

	public INetworkMediator getMediator() { return mediator; }
	public void setMediator(INetworkMediator mediator) { this.mediator = mediator; }
}
