// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.ssbn.laskeyalgorithm;

import java.util.Arrays;

/** The options of the Laskey algorithm, by index; each starts as "false". */
public class LaskeyAlgorithmParameters {

	private final String[] values = new String[6];

	public LaskeyAlgorithmParameters() {
		Arrays.fill(values, "false");
	}

	public void setParameterValue(int index, String value) {
		values[index] = value;
	}

	public String getParameterValue(int index) {
		return values[index];
	}
}
