// Stand-in of the host (UnBBayes), written from the plug-in's calls: a variable with a probability table.
package unbbayes.prs.bn;

public interface IRandomVariable {
	PotentialTable getProbabilityFunction();
}
