// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.ssbn.laskeyalgorithm;

import unbbayes.prs.mebn.ssbn.ISSBNGenerator;

/** The Laskey SSBN generator with its parameters. */
public class LaskeyAlgorithmSSBNGenerator implements ISSBNGenerator {

	private final LaskeyAlgorithmParameters parameters;

	public LaskeyAlgorithmSSBNGenerator(LaskeyAlgorithmParameters parameters) {
		this.parameters = parameters;
	}

	public LaskeyAlgorithmParameters getParameters() {
		return parameters;
	}
}
