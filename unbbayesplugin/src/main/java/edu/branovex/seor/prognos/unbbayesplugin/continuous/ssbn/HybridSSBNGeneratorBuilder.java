/*
 * Produces a hybrid SSBN generator on request: each call builds a fresh Laskey-algorithm parameter
 * set, sets four of its entries, and wraps it in a new generator; the name is only a settable
 * label.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.ssbn;

import unbbayes.prs.mebn.ssbn.ISSBNGenerator;
import unbbayes.prs.mebn.ssbn.extension.ISSBNGeneratorBuilder;
import unbbayes.prs.mebn.ssbn.laskeyalgorithm.LaskeyAlgorithmParameters;

public class HybridSSBNGeneratorBuilder implements ISSBNGeneratorBuilder {

	private String name = "Hybrid SSBN generator";	
	
	public ISSBNGenerator buildSSBNGenerator() throws InstantiationException{
		LaskeyAlgorithmParameters parameters = new LaskeyAlgorithmParameters();
		// Slots 2 through 5 are each set to the string "true"; any slot not set here keeps its
		// default.
		parameters.setParameterValue(2,"true");
		parameters.setParameterValue(3,"true");
		parameters.setParameterValue(4,"true");
		parameters.setParameterValue(5,"true");
		return new HybridLaskeyAlgorithmSSBNGenerator(parameters);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
