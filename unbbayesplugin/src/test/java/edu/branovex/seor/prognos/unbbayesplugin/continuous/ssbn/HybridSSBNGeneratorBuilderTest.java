/*
 * Builds the hybrid SSBN generator and reads its Laskey algorithm parameters: indices 0 and 1 must
 * read "false", and indices 2 through 5 must read "true".
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.ssbn;

import static org.junit.Assert.*;

import org.junit.Test;

import unbbayes.prs.mebn.ssbn.laskeyalgorithm.LaskeyAlgorithmParameters;

public class HybridSSBNGeneratorBuilderTest {

	@Test
	public void parametersTwoToFiveTrue() throws Exception {
		HybridLaskeyAlgorithmSSBNGenerator generator = (HybridLaskeyAlgorithmSSBNGenerator) new HybridSSBNGeneratorBuilder().buildSSBNGenerator();
		LaskeyAlgorithmParameters parameters = generator.getParameters();
		for (int i = 0; i < 6; i++) {
			assertEquals(i >= 2 ? "true" : "false", parameters.getParameterValue(i));
		}
	}
}
