// Stand-in of the host (UnBBayes), written from the plug-in's calls: what a node offers to others.
package unbbayes.prs;

public interface INode {
	String getName();
	int getStatesSize();
}
