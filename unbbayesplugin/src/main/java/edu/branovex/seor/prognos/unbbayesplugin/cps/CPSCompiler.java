/*
 * Builds and edits a network description inside the shared EDB tree under ROOT.NODES, looked up
 * through EDB.This(). Each node gets fixed sub-units, and parents are linked both ways. A CPT is
 * grown as a tree in which each parent's states branch under every leaf left by the previous
 * parent, with the node's own states chained at each leaf. strCurrentNode, set by setCurrentNode,
 * decides whose CPT and STATES IsCPTEUnit and SetExperimentNumber read, so it must be set before
 * them. ANTLR equation trees are also turned into EDB units, with subtraction rewritten as
 * addition.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;
import java.util.HashMap;

import org.antlr.runtime.tree.CommonTree;

public class CPSCompiler extends EquationOperator {
	/**
	 * Name of the node being compiled; InitCompiler resets it to empty.
	 */
	public String strCurrentNode = "";
	/**
	 * Both extremes are set only by createSTATE for continuous nodes, from the states beside the
	 * NINF and PINF markers, and stay null until then.
	 */
	Double dExtremePINF;
	Double dExtremeNINF;
	/**
	 * Both maps are emptied by InitCompiler together with strCurrentNode.
	 */
	public HashMap<String, String> mapCondition = new HashMap<String, String>();
	public HashMap<String, String> mapAssignment = new HashMap<String, String>();
	protected EDB edb;

	public CPSCompiler(EDB e) {
		edb = e;
	}

	public void InitCompiler() {
		strCurrentNode = "";
		mapCondition.clear();
		mapAssignment.clear();
	}

	/**
	 * Identity comparison: true only when unit is the very CPT unit of the current node, not an
	 * equal copy.
	 */
	public boolean IsCPTEUnit(EDBUnit unit) {
		EDBUnit cpt = EDB.This().get("ROOT.NODES." + strCurrentNode + ".CPT");
		if (cpt == unit)
			return true;
		return false;
	}

	public void setCurrentNode(String name) {
		strCurrentNode = name;
	}

	/**
	 * X and Y are given "0" only when INFO has no X unit yet.
	 */
	public EDBUnit createNODE(String name) {
		EDBUnit nodes = EDB.This().get("ROOT.NODES");
		EDBUnit node = nodes.create(name);
		EDBUnit info = node.create("INFO");
		node.create("STATES_MEAN");
		node.create("STATES");
		node.create("PARENTS");
		node.create("CHILDREN");
		node.create("CPT");
		node.create("SCRIPT");
		node.create("EQUATION");
		node.create("OLD_BEL");
		node.create("BEL");
		info.create("KIND");
		info.create("DESCRIPTION");
		info.create("TYPE");
		info.create("SEARCH_FLAG");
		if (info.get("X") == null) {
			info.setData("X", "0");
			info.setData("Y", "0");
		}
		return node;
	}

	/**
	 * INFO.TYPE must already carry data, because it is compared on every call; the state is
	 * appended to the STATES chain with value as its data.
	 */
	public EDBUnit createSTATE(EDBUnit node, String state, String value) {
		EDBUnit states = node.get("STATES");
		EDBUnit st = states.createNext(state);
		st.setData(value);
		EDBUnit type = node.get("INFO.TYPE");
		// Continuous states are also chained in STATES_MEAN with NINF/PINF as end markers. The
		// previous last entry is read before appending. For NINF, 0, 10, PINF this gives
		// dExtremeNINF 0 and dExtremePINF 10, and Double.valueOf throws if a neighbouring name is
		// not numeric.
		if (type.getData().equalsIgnoreCase("Continuous")) {
			EDBUnit statesMean = node.get("STATES_MEAN");
			EDBUnit stMeanLast = statesMean.getLastNext();
			EDBUnit stMean = statesMean.createNext(state);
			stMean.setData(value);
			if (stMeanLast.getName().equalsIgnoreCase("NINF"))
				dExtremeNINF = Double.valueOf(stMean.getName());
			if (stMean.getName().equalsIgnoreCase("PINF"))
				dExtremePINF = Double.valueOf(stMeanLast.getName());
		}
		return st;
	}

	/**
	 * Clears only the STATES chain; STATES_MEAN and the CPT keep their entries.
	 */
	public void deleteAllSTATES(EDBUnit node) {
		EDBUnit states = node.get("STATES");
		states.removeAllChildren();

	}

	/**
	 * Empties the EVIDENCE unit of every node under ROOT.NODES that has one; the EVIDENCE unit
	 * itself stays.
	 */
	public void removeAllEvidences() {
		EDBUnit nodes = EDB.This().get("ROOT.NODES");
		EDBUnit ISA = nodes.getRel("ISA");
		for (String str : ISA.getMap().keySet()) {
			EDBUnit node = ISA.map.get(str);
			EDBUnit evidence = node.get("EVIDENCE");
			if (evidence != null)
				evidence.removeAllChildren();
		}
	}

	public EDBUnit createPARENT(EDBUnit node, String name) {
		EDBUnit parents = node.get("PARENTS");
		// A name already in the PARENTS chain is returned as is, without a second entry or child
		// link.
		EDBUnit newParent = parents.getNext(name);
		if (newParent != null)
			return newParent;
		newParent = parents.createNext(name);
		// The reverse CHILDREN link is added only if the parent node already exists, so a parent
		// created later gets no entry here.
		EDBUnit parent = EDB.This().get("ROOT.NODES." + name);
		if (parent != null) {
			EDBUnit children = parent.get("CHILDREN");
			EDBUnit c = children.getNext(node.getName());
			if (c == null)
				children.createNext(node.getName());
		}
		return newParent;

	}

	/**
	 * Walks the PARENTS chain in order; each parent's states branch under every current leaf, so
	 * the CPT gets one level per parent.
	 */
	public EDBUnit createParentStateOnCPT(EDBUnit CPT, EDBUnit nextNode) {
		if (nextNode == null)
			return null;
		String str = nextNode.getName();
		EDBUnit parentState = EDB.This().get("ROOT.NODES." + str + ".STATES");
		EDBUnit parentType = EDB.This().get("ROOT.NODES." + str + ".INFO.TYPE");
		createSTATEonCPT(CPT, parentState.getNext(), str, parentType.getData());
		return createParentStateOnCPT(CPT, nextNode.getNext());
	}

	/**
	 * Creates one child of lastCPT per state from nextNode on, each with the parent name as data.
	 * For a continuous parent the final state is left out, so NINF, 0, 10, PINF yields branches
	 * NINF, 0 and 10.
	 */
	public EDBUnit FindNextParentState(EDBUnit lastCPT, EDBUnit nextNode, String strData, String strParentType) {
		if (nextNode == null)
			return null;
		if (strParentType.equalsIgnoreCase("Continuous")) {
			if (nextNode.getNext() == null)
				return null;
		}
		EDBUnit newLast = lastCPT.create(nextNode.getName());
		newLast.setData(strData);
		return FindNextParentState(lastCPT, nextNode.getNext(), strData, strParentType);
	}

	/**
	 * Descends through ISA children to the leaves, so a new parent's states are attached only at
	 * the bottom level.
	 */
	public void createSTATEonCPT(EDBUnit lastCPT, EDBUnit pStates, String strParentName, String strParentType) {
		EDBUnit lastCPTISA = lastCPT.getRel("ISA");
		if (lastCPTISA == null || lastCPTISA.map.size() == 0) {
			FindNextParentState(lastCPT, pStates, strParentName, strParentType);
		} else {
			for (String str : lastCPTISA.map.keySet()) {
				EDBUnit t = lastCPTISA.map.get(str);
				createSTATEonCPT(t, pStates, strParentName, strParentType);
			}
		}
	}

	/**
	 * At each leaf the current node's states are chained, each starting at "0.0". Example: parents
	 * A (a1, a2) and B (b1, b2) with states s1, s2 give four leaves, each followed by s1 and s2.
	 */
	public void createCurrentStatesOnLastOfCPT(EDBUnit lastCPT, EDBUnit curNode) {

		EDBUnit lastCPTISA = lastCPT.getRel("ISA");
		if (lastCPTISA == null || lastCPTISA.map.size() == 0) {
			EDBUnit states = curNode.get("STATES");
			CreateNextState(lastCPT, states.getNext(), "0.0");
		} else {
			for (String str : lastCPTISA.map.keySet()) {
				EDBUnit t = lastCPTISA.map.get(str);
				createCurrentStatesOnLastOfCPT(t, curNode);
			}
		}
	}

	/**
	 * Appends every state from nextNode on to the chain of lastCPT with the same data; a null node
	 * ends the recursion.
	 */
	public EDBUnit CreateNextState(EDBUnit lastCPT, EDBUnit nextNode, String strData) {
		if (nextNode == null)
			return null;
		EDBUnit newLast = lastCPT.createNext(nextNode.getName());
		newLast.setData(strData);
		return CreateNextState(lastCPT, nextNode.getNext(), strData);
	}

	/**
	 * Like CreateNextState, but the final state is skipped, matching the continuous case of
	 * FindNextParentState.
	 */
	public EDBUnit CreateNextStateForContinuous(EDBUnit lastCPT, EDBUnit nextNode, String strData) {
		if (nextNode == null)
			return null;
		if (nextNode.getNext() == null)
			return null;
		EDBUnit newLast = lastCPT.createNext(nextNode.getName());
		newLast.setData(strData);
		return CreateNextStateForContinuous(lastCPT, nextNode.getNext(), strData);
	}

	/**
	 * Case-insensitive linear search that also tests nextNode itself; null when the chain ends
	 * without a match.
	 */
	public EDBUnit FindNextState(EDBUnit nextNode, String strStateName) {
		if (nextNode == null)
			return null;
		if (nextNode.getName().equalsIgnoreCase(strStateName))
			return nextNode;
		return FindNextState(nextNode.getNext(), strStateName);
	}

	/**
	 * Rebuilds the CPT from scratch, dropping earlier entries; with no parents the own states are
	 * chained directly on the CPT unit.
	 */
	public EDBUnit createCPT(EDBUnit curNode) {
		EDBUnit parents = curNode.get("PARENTS");



		EDBUnit CPT = curNode.get("CPT");
		CPT.removeAllChildren();
		createParentStateOnCPT(CPT, parents.getNext());

		createCurrentStatesOnLastOfCPT(CPT, curNode);
		return CPT;
	}

	/**
	 * A state name missing under any leaf returns at once, leaving the remaining states and leaves
	 * unchanged.
	 */
	public void setNewStatesValues(ArrayList<EDBUnit> ifEUnit, HashMap<String, String> map) {
		for (EDBUnit t : ifEUnit) {
			for (String strState : map.keySet()) {
				String strValue = map.get(strState);
				EDBUnit state = t.getNext().getNext(strState);
				if (state == null)
					return;
				state.setData(strValue);
			}

		}
	}

	/**
	 * Adds each state's data2 to the matching entry's data, so "0.2" plus "0.3" becomes "0.5",
	 * then moves along the chain. Each entry name must exist in the current node's STATES; the
	 * walk stops at the chain end or at a data2 of "null".
	 */
	public EDBUnit SetExperimentNumber(EDBUnit cur) {
		EDBUnit n = cur.getNext();
		if (n == null)
			return null;
		EDBUnit s = EDB.This().get("ROOT.NODES." + strCurrentNode + ".STATES");
		EDBUnit r = FindNextState(s, n.getName());
		if (r.getData2().equals("null"))
			return null;
		Double d1 = Double.parseDouble(n.getData());
		Double d2 = Double.parseDouble(r.getData2());
		d1 = d1 + d2;
		n.setData(d1.toString());
		return SetExperimentNumber(n);
	}

	/**
	 * Subtraction becomes addition of a negated operand. a - 3 turns into + with children a and
	 * "-3", a - b * c into + with children a and a unary - over b * c, and unary -5 turns into
	 * "-5". skip means cTree is already represented by eq.
	 */
	public void convertCommonTreeToEUnit(EDBUnit eq, CommonTree cTree, boolean skip, boolean hasMinus) {
		EDBUnit echild = eq;
		// A minus matching none of the three cases below, such as a unary minus over a name, falls
		// through and is copied like any other operator.
		if (cTree.toString().equalsIgnoreCase("-")) {
			CommonTree child1 = (CommonTree) cTree.getChild(0);
			CommonTree child2 = (CommonTree) cTree.getChild(1);
			if (child1 != null && child2 == null && TempMathFunctions.isNum(child1.toString())) {
				echild = eq.createDummy("-" + child1.toString());
				convertCommonTreeToEUnit(echild, child1, true, false);
				return;
			} else if (child1 != null && child2 != null && TempMathFunctions.isNum(child2.toString())) {
				EDBUnit eNew = eq.createDummy("+");
				echild = eNew.createDummy("-" + child2.toString());
				convertCommonTreeToEUnit(eNew, child1, false, false);
				convertCommonTreeToEUnit(echild, child2, true, false);
				return;
			} else if (child1 != null && child2 != null && isOperator(child2.toString())) {
				EDBUnit eNew = eq.createDummy("+");
				convertCommonTreeToEUnit(eNew, child1, false, false);
				convertCommonTreeToEUnit(eNew, child2, false, true);
				return;
			}
		}
		// Reached from the operator case above: the subtree goes under a new unary minus and is
		// re-entered with hasMinus cleared, so it is wrapped only once.
		if (hasMinus) {
			convertCommonTreeToEUnit(eq.createDummy("-"), cTree, false, false);
			return;
		}
		// With skip the children go straight under eq, which already stands for cTree.
		if (!skip)
			echild = eq.createDummy(cTree.toString());
		for (int i = 0; i < cTree.getChildCount(); i++) {
			CommonTree child = (CommonTree) cTree.getChild(i);
			convertCommonTreeToEUnit(echild, child, false, false);
		}
		return;
	}

	/**
	 * Clears the result first. A unit with an ISA relation is searched down every branch; a unit
	 * without one is returned as the only match.
	 */
	public void findEUnitOnCondition(EDBUnit cptEUnit, HashMap<String, String> mapCondition, ArrayList<EDBUnit> ifEUnit) {
		ifEUnit.clear();
		EDBUnit ISA = cptEUnit.getRel("ISA");
		if (ISA != null) {
			for (String str : ISA.getMap().keySet()) {
				EDBUnit child = ISA.map.get(str);
				findEUnitOnCondition2(child, mapCondition, ifEUnit, 0);
			}
			return;
		}
		ifEUnit.add(cptEUnit);
	}

	/**
	 * Each level's data names the parent whose states it branches on, and the count rises when
	 * find reports the required state at this level. Example: with {A=a1} and parents A, B, both
	 * leaves under a1 qualify and none under a2. A condition on a name that labels no level leaves
	 * the list empty.
	 */
	public void findEUnitOnCondition2(EDBUnit cptNext, HashMap<String, String> mapCondition, ArrayList<EDBUnit> ifEUnit,
			int existedCount) {
		String strNode = cptNext.getData();
		String strState = mapCondition.get(strNode);
		EDBUnit found = null;
		if (strState != null)
			found = cptNext.find(strState, strNode);
		if (found != null)
			existedCount++;
		EDBUnit ISA = cptNext.getRel("ISA");
		if (ISA != null) {
			for (String str : ISA.getMap().keySet()) {
				EDBUnit child = ISA.map.get(str);
				findEUnitOnCondition2(child, mapCondition, ifEUnit, existedCount);
			}
			return;
		}
		// a leaf qualifies only when every condition matched along its path
		if (existedCount == mapCondition.size())
			ifEUnit.add(cptNext);
	}

}
