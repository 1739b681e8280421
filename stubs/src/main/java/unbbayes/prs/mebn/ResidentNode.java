// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.Node;
import unbbayes.prs.mebn.compiler.ICompiler;
import unbbayes.prs.mebn.entity.Entity;
import unbbayes.prs.mebn.entity.StateLink;

/** A resident node of an MFrag: its lists of links, possible values and table function (LPD). */
public class ResidentNode extends Node {

	private MFrag mFrag;
	private ICompiler compiler;
	private String tableFunction;
	private String label;
	private int typeOfStates;
	private List<Object> listPointers = new ArrayList<>();
	private List<String> ordinaryVariableList = new ArrayList<>();
	private List<InputNode> inputInstanceFromList = new ArrayList<>();
	private List<InputNode> parentInputNodeList = new ArrayList<>();
	private List<ResidentNode> residentNodeFatherList = new ArrayList<>();
	private List<ResidentNode> residentNodeChildList = new ArrayList<>();
	private List<Object> randomVariableFindingList = new ArrayList<>();
	private List<StateLink> possibleValueLinkList = new ArrayList<>();

	public MFrag getMFrag() {
		return mFrag;
	}

	public void setMFrag(MFrag mFrag) {
		this.mFrag = mFrag;
	}

	public ICompiler getCompiler() {
		return compiler;
	}

	public void setCompiler(ICompiler compiler) {
		this.compiler = compiler;
	}

	public String getTableFunction() {
		return tableFunction;
	}

	public void setTableFunction(String tableFunction) {
		this.tableFunction = tableFunction;
	}

	public void setName(String name) {
		super.setName(name);
		updateLabel();
	}

	/** The label is the name followed by the ordinary variables, e.g. CRX0(x, t). */
	public void updateLabel() {
		label = getName() + "(" + String.join(", ", ordinaryVariableList) + ")";
	}

	public String getLabel() {
		return label;
	}

	public void setTypeOfStates(int typeOfStates) {
		this.typeOfStates = typeOfStates;
	}

	public StateLink addPossibleValueLink(Entity possibleValue) {
		StateLink link = new StateLink(possibleValue);
		possibleValueLinkList.add(link);
		return link;
	}

	public List<StateLink> getPossibleValueLinkList() {
		return possibleValueLinkList;
	}

	public void addResidentNodeChild(ResidentNode child) {
		residentNodeChildList.add(child);
		child.residentNodeFatherList.add(this);
	}

	public List<ResidentNode> getResidentNodeChildList() {
		return residentNodeChildList;
	}

	public void setListPointers(List<Object> list) {
		listPointers = list;
	}

	public void setOrdinaryVariableList(List<String> list) {
		ordinaryVariableList = list;
	}

	public void setInputInstanceFromList(List<InputNode> list) {
		inputInstanceFromList = list;
	}

	public void setParentInputNodeList(List<InputNode> list) {
		parentInputNodeList = list;
	}

	public void setResidentNodeFatherList(List<ResidentNode> list) {
		residentNodeFatherList = list;
	}

	public void setResidentNodeChildList(List<ResidentNode> list) {
		residentNodeChildList = list;
	}

	public void setRandomVariableFindingList(List<Object> list) {
		randomVariableFindingList = list;
	}

	public void setPossibleValueLinkList(List<StateLink> list) {
		possibleValueLinkList = list;
	}
}
