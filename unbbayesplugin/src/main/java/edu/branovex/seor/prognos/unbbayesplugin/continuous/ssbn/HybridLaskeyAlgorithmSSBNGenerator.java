/*
 * Passes the Laskey algorithm parameters on unchanged; all of this generator's behaviour comes
 * from the host's generator.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.ssbn;

import unbbayes.prs.mebn.ssbn.laskeyalgorithm.LaskeyAlgorithmParameters;
import unbbayes.prs.mebn.ssbn.laskeyalgorithm.LaskeyAlgorithmSSBNGenerator;

/**
 * The host's Laskey SSBN generator, for MTheories holding continuous resident nodes.
 */
public class HybridLaskeyAlgorithmSSBNGenerator extends LaskeyAlgorithmSSBNGenerator {

	public HybridLaskeyAlgorithmSSBNGenerator(LaskeyAlgorithmParameters parameters) {
		super(parameters);
	}
}
