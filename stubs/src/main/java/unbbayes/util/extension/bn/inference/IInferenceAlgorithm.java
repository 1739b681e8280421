// Stand-in of the host (UnBBayes), written from the plug-in's calls: an inference algorithm the host runs.
package unbbayes.util.extension.bn.inference;

import unbbayes.prs.Graph;

public interface IInferenceAlgorithm {
	void run();
	void reset();
	void propagate();
	void setNetwork(Graph g) throws IllegalArgumentException;
	Graph getNetwork();
	String getName();
	String getDescription();
	void addInferencceAlgorithmListener(IInferenceAlgorithmListener listener);
	/** A null listener removes them all. */
	void removeInferencceAlgorithmListener(IInferenceAlgorithmListener listener);
}
