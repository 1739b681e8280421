/*
 * Copies an UnBBayes node and its neighbours into the EDB tree under ROOT.NODES, and writes
 * compiled results back into the UnBBayes nodes. The Node constructor walks the network three
 * times: first it creates nodes and states, then parent links, then CPT values and scripts. It
 * clears INFO.SEARCH_FLAG between walks because the last two walks use that flag as a visited
 * mark. The dialog constructor instead starts this thread, whose run loop picks up scripts stored
 * by compile and compileAll. compileAllWork visits nodes parents first, compiles each node's
 * SCRIPT and rebuilds that node's states and probability table through convertEDBToBN, finding the
 * UnBBayes node through mapBNNodes.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.controller;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.CPSDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;

import unbbayes.controller.NetworkController;
import unbbayes.io.BaseIO;
import unbbayes.io.NetIO;
import unbbayes.io.exception.LoadException;
import unbbayes.prs.INode;
import unbbayes.prs.Node;
import unbbayes.prs.bn.IRandomVariable;
import unbbayes.prs.bn.PotentialTable;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.ProbabilisticNode;
import unbbayes.util.ArrayMap;

public class CPSController extends Thread {
	private static final long serialVersionUID = -4391630180742616099L;

	CPSDialog dialog=null;
	NetworkController controller=null;
	public Node curNode=null;
	EDBUnit tempENode=null;
	/**
	 * These are hand-off slots between the compile and compileAll calls and the run loop; an empty
	 * string means nothing is pending.
	 */
	final AtomicReference<String> strScript = new AtomicReference<String>("");
	final AtomicReference<String> strScriptAll = new AtomicReference<String>("");

	/**
	 * sizeTree counts the nodes created by createEDBNodesFromUnBBayesNode, and compileWork and
	 * compileAllWork reset both counters to 0.
	 */
	public Integer countTree=0;
	public Integer sizeTree=0;

	/**
	 * Links each EDB node built from the network back to its UnBBayes node, so a compile reached
	 * through EDB links can update the matching node.
	 */
	public HashMap<EDBUnit,Node> mapBNNodes = new HashMap<EDBUnit, Node>();


	public void InitGUI(CPSDialog.windowMode w, String strTitle){
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(false);
		
		dialog = new CPSDialog(frame, strTitle, this);
		dialog.init(w);
		dialog.setVisible(true);
	}
	
	public CPSController(CPSDialog.windowMode w, String strTitle){
		// The compiler is initialised before the dialog is built, and the thread starts last
		// because run reads dialog on its first pass.
		CPSCompilerMain.This().InitCompiler();
		InitGUI(w, strTitle);
		this.start();
	}
	
	public CPSController(Node n){
		// Each walk depends on the one before it: parent links and CPT entries look up EDB nodes
		// by name, so every node must exist first, and the flags are cleared after each flagged
		// walk.
		curNode = n;
		CPSCompilerMain.This().InitCompiler();
		createEDBNodesFromUnBBayesNode(n);
		resetSearchFlag();
		createParentEDBNodes(n);
		resetSearchFlag();
		createEDBNodesCPT(n);
		resetSearchFlag();
	}
	
	// Method to create CPS Nodes from UnBBayes Nodes
	public void createEDBNodesFromUnBBayesNode(Node n){
        EDBUnit cNode = null;

        // An existing entry under ROOT.NODES marks a node as visited, which stops the walk over
        // parents and children from returning to shared neighbours.
        cNode = EDB.This().get("ROOT.NODES."+n.getName());
        if(cNode!=null) return;

        cNode = CPSCompilerMain.This().createNODE(n.getName());
        mapBNNodes.put(cNode, n);
        sizeTree++;
        for(Integer i=0;i<n.getStatesSize();i++){
            CPSCompilerMain.This().createSTATE(cNode, n.getStateAt(i), "");
        }

        for(Node p : n.getParents()) {
            createEDBNodesFromUnBBayesNode(p);
        }

        for(Node p : n.getChildren()) {
            createEDBNodesFromUnBBayesNode(p);
        }
	}

	// Method that determines parents of CPS Nodes from UnBBayes Node parents
	// This is done AFTER creating all the CPS nodes
	public void createParentEDBNodes(Node n){
		// The node is looked up by name, so createEDBNodesFromUnBBayesNode must already have
		// created it; a TRUE flag means this node was handled earlier in the same walk.
		EDBUnit cNode = EDB.This().get("ROOT.NODES."+n.getName());

		// CHECK FLAG
		EDBUnit nodeFlag = cNode.get("INFO.SEARCH_FLAG");
		if(nodeFlag.getData().equals("TRUE")) {
			return;
		}
		nodeFlag.setData("TRUE");

		// ASSIGN PARENTS
		ArrayList<Node> nodeParents = n.getParents();
		for(Node pNode : nodeParents) {
			CPSCompilerMain.This().createPARENT(EDB.This().get("ROOT.NODES."+n.getName()), pNode.getName());
		}

		for(Node p : n.getParents()) {
            createParentEDBNodes(p);
        }

        for(Node p : n.getChildren()) {
            createParentEDBNodes(p);
        }

	}

	public void createEDBNodesCPT(Node n){
		EDBUnit cNode = EDB.This().get("ROOT.NODES."+n.getName());

		// CHECK FLAG
		EDBUnit nodeFlag = cNode.get("INFO.SEARCH_FLAG");
		if(nodeFlag.getData().equals("TRUE")) {
			return;
		}
		nodeFlag.setData("TRUE");

		// only node type 0 gets a CPT
		if(n.getType()==0) {
			CPSCompilerMain.This().createCPT(EDB.This().get("ROOT.NODES."+n.getName()));
			// coord holds one index per table variable: slot 0 is the node's own state, and the
			// other slots are filled for parents at their position in the potential table.
			int[] coord = new int[n.getParentNodes().size()+1];

			EDBUnit cpt = EDB.This().get("ROOT.NODES."+n.getName()+".CPT");
			PotentialTable auxTab = (PotentialTable) ((IRandomVariable)n).getProbabilityFunction();
			getNewStatesValueToBNNode(n, cpt, coord, auxTab);
			// A script that CPS keeps for this node is copied into its SCRIPT entry; a null or
			// empty script leaves the entry unchanged.
			String sc = CPS.getInstance().getScript(n);
			if(sc!=null && sc.length() > 0){
				EDB.This().setData(
					"ROOT.NODES."+n.getName()+".SCRIPT", sc);
			}
		}

		for(Node p : n.getParents()) {
            createEDBNodesCPT(p);
        }

        for(Node p : n.getChildren()) {
            createEDBNodesCPT(p);
        }

	}
	
	/**
	 * Walks the EDB CPT tree. Each ISA entry names a parent state and holds the parent variable's
	 * name as data, so its state index is written into coord at that variable's table position
	 * before the walk descends. An entry with no ISA children holds the node's own state list,
	 * whose values are read from the table.
	 */
	public void getNewStatesValueToBNNode(Node cNode, EDBUnit lastCPT, int[] coord, PotentialTable auxTab){
		EDBUnit lastCPTISA = lastCPT.getRel("ISA");
		if(lastCPTISA==null || lastCPTISA.map.size() == 0 ){
			getNewStateValueToBNNode(cNode, lastCPT.getNext(), coord, auxTab);
		}else{
			String str = ""; 
			for(Iterator<String> it = lastCPTISA.map.keySet().iterator(); it.hasNext();  ){
				str = it.next();
				EDBUnit t = lastCPTISA.map.get(str);

				int variableIndex = auxTab.indexOfVariable(t.getData());
				Node n = (Node)auxTab.getVariableAt(variableIndex);
				coord[variableIndex] = getStateIndexFromBN(n, t.getName());
				getNewStatesValueToBNNode(cNode, t, coord, auxTab);
			}
		}
	}

	/**
	 * Follows the state list through getNext and stores each table value as text in the state's
	 * data, e.g. a Float 0.25 becomes "0.25".
	 */
	public void getNewStateValueToBNNode(Node cNode, EDBUnit state, int[] coord, PotentialTable auxTab){
		if(state==null) return;
			
		coord[0] = getStateIndexFromBN(cNode, state.getName());
		Float fValue = auxTab.getValue(coord);
		state.setData(fValue.toString());
			
		getNewStateValueToBNNode(cNode, state.getNext(), coord, auxTab);
	}

	/**
	 * Matches by exact name, and returns -1 when no state of n has that name.
	 */
	public int getStateIndexFromBN(Node n, String str){
		for(int i=0;i<n.getStatesSize();i++){
			String r=n.getStateAt(i);
			if(str.equals(r)) return i;
		}
		return -1;
	}

	/**
	 * Appends the rest of a state list to cNode, giving each label the next index c. For
	 * Continuous or Discretized types, consecutive entries form interval labels: after
	 * convertEDBToBN adds "[0, 10]" from entries 0, 10, 20, this adds "[10, 20]", and the last
	 * entry adds no state.
	 */
	public void AddNewStatesToBNNode(String type, Node cNode, ArrayMap<Object, Integer> stateIndexMap, int c, EDBUnit nextNode){
				if(nextNode == null) return;

				String strFirstStateName = nextNode.getName();
				if(type.equals("Continuous") || type.equals("Discretized")){
					EDBUnit stateSecond = nextNode.getNext();
					if(stateSecond==null ) {
						return;
					}
					else{
						strFirstStateName = "["+nextNode.getName()+", "+stateSecond.getName()+"]";
					}
				}

				cNode.appendState(strFirstStateName);
				stateIndexMap.put(strFirstStateName, c++);
				AddNewStatesToBNNode(type, cNode, stateIndexMap, c, nextNode.getNext());
	}

	/**
	 * Follows the same walk as getNewStatesValueToBNNode in the other direction, writing CPT
	 * values from EDB into auxTab.
	 */
	public void AddNewStatesValueToBNNode(String type, EDBUnit lastCPT, int[] coord, ArrayMap<Object, Integer> stateIndexMap, PotentialTable auxTab){
		EDBUnit lastCPTISA = lastCPT.getRel("ISA");
		if(lastCPTISA==null || lastCPTISA.map.size() == 0 ){
			AddNewStateValueToBNNode(type, lastCPT.getNext(), coord, stateIndexMap, auxTab);
		}else{
			String str = ""; 
			for(Iterator<String> it = lastCPTISA.map.keySet().iterator(); it.hasNext();  ){
				str = it.next();
				EDBUnit t = lastCPTISA.map.get(str);

				int variableIndex = auxTab.indexOfVariable(t.getData());
				Node n = (Node)auxTab.getVariableAt(variableIndex);
				coord[variableIndex] = getStateIndexFromBN(n, t.getName());
				AddNewStatesValueToBNNode(type, t, coord, stateIndexMap, auxTab);
			}
		}
	}

	public void AddNewStateValueToBNNode(String type, EDBUnit state, int[] coord, ArrayMap<Object, Integer> stateIndexMap, PotentialTable auxTab){
		if(state==null) return;
		String strFirstStateName = state.getName();
		// Labels are rebuilt exactly as AddNewStatesToBNNode built them, so the stateIndexMap
		// lookup finds their index; the last boundary entry of an interval type has no value to
		// write and ends the walk.
		if(type.equals("Continuous") || type.equals("Discretized")){
			EDBUnit stateSecond = state.getNext();
			if(stateSecond==null ) {
				return;
			}
			else{
				strFirstStateName = "["+state.getName()+", "+stateSecond.getName()+"]";
			}
		}
			
		state.print("");

		coord[0] = stateIndexMap.get(strFirstStateName);
		// The state data must parse as a number, since Double.valueOf throws NumberFormatException
		// otherwise.
		Double v = Double.valueOf(state.getData());
		auxTab.setValue(coord, v.floatValue());

		AddNewStateValueToBNNode(type, state.getNext(), coord, stateIndexMap, auxTab);
	}

	public void resetSearchFlag(){
		// Sets INFO.SEARCH_FLAG to FALSE on each node listed under ROOT.NODES through ISA, and
		// leaves tempENode at the last node iterated, which compileAllWork uses as the start of
		// its search.
		EDBUnit nodes = EDB.This().get("ROOT.NODES");
		
		EDBUnit lastCPTISA = nodes.getRel("ISA");
		if(lastCPTISA==null || lastCPTISA.map.size() == 0 ){
		}else{
			String str = ""; 
			for(Iterator<String> it = lastCPTISA.map.keySet().iterator(); it.hasNext();  ){
				str = it.next();
				EDBUnit node = lastCPTISA.map.get(str);
				EDBUnit nodeFlag = node.get("INFO.SEARCH_FLAG");
				nodeFlag.setData("FALSE");
				tempENode = node;
			}
		}
	}

	/**
	 * compile and compileAll only store a script for this loop, and each is cleared after its work
	 * returns, unless a newer script was stored meanwhile. The loop ends when the dialog is closed.
	 */
	public void run(){
		// The loop polls without sleeping, re-reading both slots on every pass while the dialog is
		// displayable.
		while(dialog.isDisplayable()){
			String str = strScript.get();
			if(!str.equals("")){
				compileWork(str);
				strScript.compareAndSet(str, "");
			}

			str = strScriptAll.get();
			if(!str.equals("")){
				compileAllWork(str);
				strScriptAll.compareAndSet(str, "");
			}
		}
	}
	
	public boolean compile(String str){
		strScript.set(str);
		return true;
	}

	public boolean compileAll(String str){
		strScriptAll.set(str);
		return true;
	}


	/**
	 * Sets the compiler's current node only when curNode is set, and copies results into that node
	 * only after a successful compile; the return value is the compiler's result.
	 */
	public boolean compileWork(String str){
		countTree = 0;
		sizeTree = 0;
		if(curNode != null){
			CPSCompilerMain.This().setCurrentNode(curNode.getName());
		}
		if(CPSCompilerMain.This().compile(str)){
			if(curNode != null)
				convertEDBToBN(curNode);
			return true;
		}else{
			return false;
		}
	}

	public boolean compileAllWork(String str){
		CPSDialog.This().insertTextOut("Inference Results:");
		countTree = 0;
		sizeTree = 0;




		// A non-empty script replaces curNode's SCRIPT entry before the search runs, so that node
		// compiles with the new text.
		if(str != null && !str.equals("") && curNode != null ){
			
			EDBUnit nodeEQ = EDB.This().get("ROOT.NODES."+curNode.getName()+".SCRIPT");
			nodeEQ.setData(str);		
		}

		// The first reset clears flags left by earlier walks and sets tempENode; the second leaves
		// every flag FALSE for the next call.
		resetSearchFlag();
		SearchAvailableNodeAndCompile(tempENode);
		resetSearchFlag();
	

		CPSDialog.This().insertTextOut("Operation completed successfully.");
		CPSDialog.This().insertTextOut("", 1);
		return true;
	}

	public void SearchAvailableNodeAndCompile(EDBUnit nodeNext){
		if(nodeNext==null) return;
		
		// nodeNext may be an entry in a PARENTS or CHILDREN list, so the actual node is found by
		// name under ROOT.NODES.
		EDBUnit node = EDB.This().get("ROOT.NODES."+nodeNext.getName());

		if(node==null) return;
		EDBUnit nodeFlag = node.get("INFO.SEARCH_FLAG");
		EDBUnit nodeEQ = node.get("SCRIPT");
		EDBUnit parents = node.get("PARENTS");

		// Parents are searched before the flag check, so each node's parents compile before the
		// node does, followed by its children and then the remaining entries of the same list.
		SearchAvailableNodeAndCompile(parents.getNext());
		
		// Each entry hands over to the next entry in its list, at once when it was already visited.
		if(nodeFlag.getData().equals("TRUE")) {
			SearchAvailableNodeAndCompile(nodeNext.getNext());
			return;
		}
		
		nodeFlag.setData("TRUE");

		CPSCompilerMain.This().setCurrentNode(node.getName());
		CPSDialog.This().insertTextOut("Compiling (" + node.getName()+")", 1);
		CPSCompilerMain.This().compile(nodeEQ.getData());
		CPSDialog.This().insertTextOut("Compiling (" + node.getName()+") was done.", 1);
		
		// mapBNNodes only holds nodes created by the Node constructor; for any other node the
		// lookup gives null and convertEDBToBN returns without changes.
		convertEDBToBN(mapBNNodes.get(node));

		EDBUnit children = node.get("CHILDREN");
		SearchAvailableNodeAndCompile(children.getNext());
		SearchAvailableNodeAndCompile(nodeNext.getNext());
	}
	
	public void convertEDBToBN(Node cNode){
		if(cNode == null) return;

		EDBUnit node = EDB.This().get("ROOT.NODES."+cNode.getName());
		EDBUnit states = node.get("STATES");
		EDBUnit cpt = node.get("CPT");
		String type = node.get("INFO.TYPE").getData();
		
		node.print("");
		
		((ProbabilisticNode)cNode).removeAllStates();
		ArrayMap<Object, Integer> stateIndexMap = new ArrayMap<Object, Integer>();

		int c = 0;
		// STATES must hold at least one entry, and two for Continuous or Discretized types,
		// because the first label is built before any check.
		EDBUnit stateFirst = states.getNext();
		EDBUnit stateSecond = stateFirst.getNext();

		String strFirstStateName = stateFirst.getName();
		if(type.equals("Continuous") || type.equals("Discretized")){
				strFirstStateName = "["+stateFirst.getName()+", "+stateSecond.getName()+"]";
		}

		// A state is appended only when removeAllStates left none, so that setStateAt has an index
		// 0 to rename.
		if(cNode.getStatesSize()<=0){
			cNode.appendState(strFirstStateName);
		}
		
		cNode.setStateAt(strFirstStateName, 0);
		stateIndexMap.put(strFirstStateName, c++);
		
		AddNewStatesToBNNode(type, cNode, stateIndexMap, c, stateFirst.getNext());
		
		
		PotentialTable auxTab = (PotentialTable) ((IRandomVariable)cNode).getProbabilityFunction();
		// The table size is the node's state count times each parent's state count, e.g. 3 states
		// with parents of 2 and 4 states gives 24 cells, each first set to 0.0f.
		int curStateSize = cNode.getStatesSize();
		for(INode parent : cNode.getParentNodes()){
			curStateSize *= parent.getStatesSize();
		}
		for(int i=0;i<curStateSize;i++){
			auxTab.addValueAt(i, 0.0f);
		}
		auxTab.setTableSize(curStateSize);
		int[] coord = new int[cNode.getParentNodes().size()+1];

		cpt.print("cpt:");

		// With the table sized and zeroed, the EDB CPT values are written in at coordinates built
		// from stateIndexMap and the parents' states.
		AddNewStatesValueToBNNode(type, cpt, coord, stateIndexMap, auxTab);
	}
	
	public void onClose(){
	}
	
	
	/**
	 * Loads a test network in NET format and copies node B and its neighbours into EDB through the
	 * Node constructor, which starts no thread and opens no dialog.
	 */
	public static void main(String[] args)
	  {
	    Locale.setDefault(new Locale("en"));
	    // BN File (to be loaded)
	    File BN_FILE = new File("src/test/resources/testCases/cpslTest.net");
	    BaseIO io = new NetIO();
	   
	    // Create Probabilistic Network
	    ProbabilisticNetwork net;
	    try {
	      net = (unbbayes.prs.bn.ProbabilisticNetwork) io.load(BN_FILE);
	      
	      ProbabilisticNode n2 = (ProbabilisticNode) net.getNode("B");
	      new CPSController(n2);
	     

	    } catch (LoadException e1) {
	        e1.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } 
    }
}
