// Stand-in of the host (UnBBayes), written from the plug-in's calls: what a node offers to others.
package unbbayes.prs;

import java.util.List;

public interface INode {
	String getName();
	int getStatesSize();
	String getStateAt(int index);
	List<INode> getParentNodes();
}
