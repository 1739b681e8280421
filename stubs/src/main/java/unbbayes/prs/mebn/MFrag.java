// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.Node;

/** An MFrag of an MTheory and the resident nodes it holds. */
public class MFrag {

	private final String name;

	private final MultiEntityBayesianNetwork mebn;

	private final List<ResidentNode> residentNodes = new ArrayList<>();

	public MFrag(String name, MultiEntityBayesianNetwork mebn) {
		this.name = name;
		this.mebn = mebn;
	}

	public String getName() {
		return name;
	}

	public MultiEntityBayesianNetwork getMultiEntityBayesianNetwork() {
		return mebn;
	}

	public void addResidentNode(ResidentNode node) {
		residentNodes.add(node);
	}

	public void removeNode(Node node) {
		residentNodes.remove(node);
	}

	public int getDomainResidentNodeNum() {
		return residentNodes.size();
	}
}
