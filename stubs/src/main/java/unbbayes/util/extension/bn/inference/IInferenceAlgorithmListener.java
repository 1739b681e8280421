// Stand-in of the host (UnBBayes), written from the plug-in's calls: told before and after each step.
package unbbayes.util.extension.bn.inference;

public interface IInferenceAlgorithmListener {
	void onBeforeRun(IInferenceAlgorithm algorithm);
	void onAfterRun(IInferenceAlgorithm algorithm);
	void onBeforeReset(IInferenceAlgorithm algorithm);
	void onAfterReset(IInferenceAlgorithm algorithm);
	void onBeforePropagate(IInferenceAlgorithm algorithm);
	void onAfterPropagate(IInferenceAlgorithm algorithm);
}
