// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.Node;

/** An input node of an MFrag: stands for a resident node of another MFrag. */
public class InputNode extends Node {

	private final List<ResidentNode> residentNodeChildList = new ArrayList<>();

	public void addResidentNodeChild(ResidentNode child) {
		residentNodeChildList.add(child);
	}

	public List<ResidentNode> getResidentNodeChildList() {
		return residentNodeChildList;
	}
}
