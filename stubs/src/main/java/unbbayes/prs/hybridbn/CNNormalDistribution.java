// Stand-in of the host (UnBBayes), written from the plug-in's calls: per function index (one per parent
// state combination) a mean, a variance and the constants of the continuous parents, kept in lists.
package unbbayes.prs.hybridbn;

import java.util.ArrayList;
import java.util.List;

public class CNNormalDistribution {
	private final List<Double> means = new ArrayList<Double>(), variances = new ArrayList<Double>();
	private final List<List<Double>> constants = new ArrayList<List<Double>>();

	public void setMean(double mean, int functionIndex) { set(means, functionIndex, mean); }
	public void setVariance(double variance, int functionIndex) { set(variances, functionIndex, variance); }
	public void setConstantAt(int index, double constant, int functionIndex) {
		while (constants.size() <= functionIndex) constants.add(new ArrayList<Double>());
		set(constants.get(functionIndex), index, constant);
	}

	private static void set(List<Double> list, int i, double v) {
		while (list.size() <= i) list.add(Double.NaN);
		list.set(i, v);
	}
}
