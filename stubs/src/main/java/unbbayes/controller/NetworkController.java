// Stand-in of the host (UnBBayes), written from the plug-in's calls: holds a network, its screen and its
// inference algorithm.
package unbbayes.controller;

import unbbayes.gui.NetworkWindow;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.SingleEntityNetwork;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithm;

public class NetworkController implements INetworkMediator {
	private SingleEntityNetwork network;
	private final NetworkWindow screen;
	private IInferenceAlgorithm inferenceAlgorithm;

	public NetworkController(SingleEntityNetwork network, NetworkWindow screen) {
		this.network = network;
		this.screen = screen;
	}

	public NetworkWindow getScreen() { return screen; }
	public SingleEntityNetwork getNetwork() { return network; }
	public void setSingleEntityNetwork(SingleEntityNetwork network) { this.network = network; }
	public IInferenceAlgorithm getInferenceAlgorithm() { return inferenceAlgorithm; }
	public void setInferenceAlgorithm(IInferenceAlgorithm algorithm) { inferenceAlgorithm = algorithm; }

	/** Propagates the findings through the inference algorithm; without one, by the exact sum. */
	public void propagate() {
		if (inferenceAlgorithm != null) inferenceAlgorithm.propagate();
		else ((ProbabilisticNetwork) network).updateEvidences();
	}
}
