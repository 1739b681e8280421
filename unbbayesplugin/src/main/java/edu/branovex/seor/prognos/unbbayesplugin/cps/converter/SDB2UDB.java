/*
 * Builds an UnBBayes ProbabilisticNetwork from a tree of EDBUnit records whose ISA children are
 * the network's nodes. convert makes four passes over those children in a fixed order: create
 * nodes, link parents, fill discrete CPTs, then load BEL marginals; after that it applies EVIDENCE
 * findings. update later rewrites marginals from BEL for nodes that have no evidence. Every step
 * picks its branch from INFO.TYPE: "Discrete"/"Discretized" (any case) gives a ProbabilisticNode,
 * "Continuous" gives a GmmNodePluginStub.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.converter;

import edu.branovex.seor.prognos.unbbayesplugin.cps.DiscreteNodesCombination;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMathFunctions;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.engine.Engine;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.GmmNodePluginStub;

import java.util.ArrayList;

import unbbayes.prs.Edge;
import unbbayes.prs.INode;
import unbbayes.prs.Node;
import unbbayes.prs.bn.IRandomVariable;
import unbbayes.prs.bn.PotentialTable;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.ProbabilisticNode;
import unbbayes.prs.bn.TreeVariable;
import unbbayes.prs.exception.InvalidParentException;
import unbbayes.prs.hybridbn.CNNormalDistribution;
import unbbayes.util.ArrayMap;
import unbbayes.util.Debug;

public class SDB2UDB extends Engine {

	public SDB2UDB()
	{		
	}

	/**
	 * Linear, case-sensitive scan; the first equal state wins, and -1 means no state has that
	 * name.
	 */
	public int getStateIndexFromBN(Node bNode, String selectedState)
	{
		// find the index of the named state
		for(int i=0;i<bNode.getStatesSize(); i++ )
		{
			String state = bNode.getStateAt(i);
			if(selectedState.equals(state))
				return i;
		}
		return -1;
	}
	////////////////////////////////////////////////
	//////   CPT, EQ 
	////////////////////////////////////////////////
	public void AddNewStatesToBNNode(Node bNode,ArrayMap<Object,Integer> map, int c, EDBUnit node)
	{
		// Walks the getNext chain, appending each name as a state and mapping it to consecutive
		// indices from c; for example, c=1 with chain B→C maps B→1 and C→2, and the call ends at
		// null.
		if(node ==null)		return;
			bNode.appendState(node.getName());
			map.put(node.getName(),c++);			
			AddNewStatesToBNNode(bNode,map,c, node.getNext());
	}
	
	public void AddNewStatesValueToBNNode(EDBUnit node,int[] coord, ArrayMap<Object,Integer> map,PotentialTable auxTab)
	{		
		// The ISA children of a CPT unit name parent states: getData() is the parent variable and
		// getName() the state. The coordinate is set in place before recursing, so each leaf sees
		// every parent coordinate fixed along its path.
		EDBUnit ISANodes = node.getRel("ISA");
		if(ISANodes!=null && ISANodes.map.size()!=0)
		{
			for(String key : ISANodes.map.keySet())
			{
				EDBUnit item = ISANodes.map.get(key);
				int variableIndex = auxTab.indexOfVariable(item.getData());
				Node var = (Node) auxTab.getVariableAt(variableIndex);	
				
				coord[variableIndex]=getStateIndexFromBN(var,item.getName());
				AddNewStatesValueToBNNode(item,coord,map,auxTab);
			}
			return;
		}
		// A unit with no ISA children is a leaf whose getNext chain holds this node's own state
		// probabilities.
		AddNewStateValueToSNode(node.getNext(),coord,map,auxTab);
	}
	public void AddNewStateValueToSNode(EDBUnit node,int[] coord, ArrayMap<Object,Integer> map,PotentialTable auxTab)
	{
		if(node ==null)		return;
		// Slot 0 is the node itself, because createUDBfromSDB adds the node as its table's first
		// variable. A name missing from map yields null and fails on unboxing.
		coord[0]=map.get(node.getName());
		
		// The probability text is parsed as a double and stored as a float.
		Double value = Double.valueOf(node.getData());
		auxTab.setValue(coord,value.floatValue());						
		AddNewStateValueToSNode(node.getNext(),coord,map,auxTab);
	}
		
	public void createUDBfromSDB(ProbabilisticNetwork rede, EDBUnit sNode)
	{
		EDBUnit stateNode = sNode.get("STATES");
		EDBUnit infoNode = sNode.get("INFO");
		String nodeType = sNode.get("INFO.TYPE").getData();

		Node uNode=null;		

		boolean isDiscrete = false;
	    // The regex must match the whole type string, so "discretized" matches but "Discrete node"
	    // does not.
	    if(nodeType.matches("(?i)Discret(e|ized)"))
		{
			uNode = new ProbabilisticNode();
			uNode.setName(sNode.getName());
			uNode.setDescription(sNode.getName());	    	
			isDiscrete = true;
		}
		else if(nodeType.equalsIgnoreCase("Continuous"))
		{
			uNode = new GmmNodePluginStub();
			uNode.setName(sNode.getName());
			uNode.setDescription(sNode.getName());
			isDiscrete = false;
		}
		
		// for discrete nodes, fill in the states
		if(isDiscrete)
		{
			// rebuild the state list
			((ProbabilisticNode)uNode).removeAllStates();					
			
			// Maps each state name to its index in the node's state list.
			ArrayMap<Object,Integer> map = new ArrayMap<Object,Integer>();
			
			int c=0;		
			// The STATES unit itself is a header; the real states start at its first getNext.
			EDBUnit firstnode = stateNode.getNext();
			uNode.appendState(firstnode.getName());
			map.put(firstnode.getName(),c++);
			
			EDBUnit tempnode = firstnode.getNext();
			AddNewStatesToBNNode(uNode,map,c,tempnode);
			
			PotentialTable auxTab;		
			auxTab = (PotentialTable) ((IRandomVariable) uNode).getProbabilityFunction();
			// Puts the node at variable index 0, which AddNewStateValueToSNode relies on.
			auxTab.addVariable(uNode);				
		}
		
		EDBUnit XNode = infoNode.get("X");
		EDBUnit YNode = infoNode.get("Y");
		// X and Y come from the INFO subtree and set the drawing position.
		uNode.setPosition(XNode.getDataByDouble(), YNode.getDataByDouble());
	    
	    rede.addNode(uNode);		
	}

	
	/**
	 * Shared cursor into the distribution's constant slots; every "*" unit takes the next slot,
	 * and callers reset it to 0 before walking each equation.
	 */
	int parentsIndex = 0;
	
	public void getProbFromEquation(EDBUnit cptNode,EDBUnit eqNodeList, CNNormalDistribution normalDistribution)
	{ 
		ArrayList<DiscreteNodesCombination> listDiscreteNodeCombination
    		= new ArrayList<DiscreteNodesCombination>();			

		// Splits the CPT into discrete parent combinations, each carrying its own equation.
		get_DiscreteNode_combination(cptNode,listDiscreteNodeCombination, eqNodeList);
		
		int functionIndex = 0;

	    // Each combination fills its own function slot (0, 1, 2, ...); with no combinations, the
	    // whole equation list goes to slot 0.
	    if(   listDiscreteNodeCombination.size()>0)
	    { 	
			for (DiscreteNodesCombination dc : listDiscreteNodeCombination)
			{
				dc.getEquation().print("eq ");
				parentsIndex = 0;
				getMeanAndSTD(0,dc.getEquation(), normalDistribution, functionIndex);
		
				functionIndex++;
			}  
		}		
		else 
		{
			parentsIndex = 0;
			getMeanAndSTD(0, eqNodeList,normalDistribution, functionIndex);
		}
	}	
	
	// the first child is mean, the second child is variance
	public Double getMeanAndSTD(int curIndex,EDBUnit eqNode,CNNormalDistribution normalDistribution, int functionIndex)
	{
		
		// Evaluates post-order: the ISA children are evaluated first, and only numeric literals
		// return a value, while operators return NaN.
		Double ret = Double.NaN;
		Double dParameter1 = Double.NaN;
		Double dParameter2 = Double.NaN;
		int i=0;
		
		//get ISA children
		EDBUnit IsaChildNode = eqNode.getRel("ISA");
		if(IsaChildNode!=null)
			for(String key1: IsaChildNode.getMap().keySet())						
			{
				EDBUnit isaNode = IsaChildNode.map.get(key1);
				// The first child feeds dParameter1; every later child overwrites dParameter2, so
				// only the last of them counts.
				if(i==0)//mean
					dParameter1 = getMeanAndSTD(i,isaNode, normalDistribution, functionIndex );
				else //variance
					dParameter2 = getMeanAndSTD(i,isaNode, normalDistribution, functionIndex );
				i++;
			}
		
		String strParent = "";
		String strCurrent= eqNode.getData();

		if (eqNode.getParent() !=null)
			strParent = eqNode.getParent().getParent().getData();
		
		// A "*" unit stores its first child's value as the next constant. A NormalDist with
		// children 5 and 2 sets mean 5 and variance 2 for functionIndex.
		if(strCurrent.equalsIgnoreCase("*"))
		{
			normalDistribution.setConstantAt(parentsIndex++,dParameter1, functionIndex);
		}
		else if(strCurrent.equalsIgnoreCase("NormalDist"))
		{
			normalDistribution.setMean(dParameter1,functionIndex);
			normalDistribution.setVariance(dParameter2,functionIndex);			
		}
		else if(TempMathFunctions.isNum(strCurrent))
		{
			ret = Double.valueOf(strCurrent);		
		}
		
		return ret;
	}	

	public void setStatesOfUDB(ProbabilisticNetwork rede, EDBUnit sNode)
	{
		EDBUnit stateNode = sNode.get("STATES");
		EDBUnit cptNode = sNode.get("CPT");		
		
		String nodeType = sNode.get("INFO.TYPE").getData();

		// The node must already exist in rede, so createUDBfromSDB has to run first.
		Node uNode = rede.getNode(sNode.getName());
		
		if(nodeType.matches("(?i)Discret(e|ized)"))
		{
			// rebuild the state list
			((ProbabilisticNode)uNode).removeAllStates();					
			
			ArrayMap<Object,Integer> map = new ArrayMap<Object,Integer>();
			
			int c=0;		
			EDBUnit firstnode = stateNode.getNext();
			uNode.appendState(firstnode.getName());
			map.put(firstnode.getName(),c++);
			
			EDBUnit tempnode = firstnode.getNext();
			AddNewStatesToBNNode(uNode,map,c,tempnode);
			PotentialTable auxTab;		
			auxTab = (PotentialTable) ((IRandomVariable) uNode).getProbabilityFunction();
			
			// Table size is the node's state count times each parent's state count; 2 states with
			// parents of 3 and 4 states gives 24. This needs the edges to exist already.
			int curStateSize = uNode.getStatesSize();
			for(INode parent:uNode.getParentNodes())
				curStateSize *= parent.getStatesSize();
				
		    // Zero-fills every cell before the CPT walk, so combinations the CPT omits stay 0.
		    for(int i=0;i<curStateSize;i++)
		    	auxTab.addValueAt(i,0.0f);

		    auxTab.setTableSize(curStateSize);					
			// One coordinate for the node plus one per parent.
			int coord[] = new int[uNode.getParentNodes().size()+1];

			// The walk starts at the CPT root, whose ISA children select parent states.
			AddNewStatesValueToBNNode(cptNode,coord,map,auxTab);			
			((TreeVariable) uNode).initMarginalList();
		}
		else if(nodeType.equalsIgnoreCase("Continuous"))
		{
		}
	}
	
	public void setMarginalStatesOfUDB(ProbabilisticNetwork rede, EDBUnit sNode)
	{
		EDBUnit BELNode = sNode.get("BEL");
		String nodeType = sNode.get("INFO.TYPE").getData();
		BELNode.print("");
		if(nodeType.matches("(?i)Discret(e|ized)"))
		{
			ProbabilisticNode uNode = (ProbabilisticNode) rede.getNode(sNode.getName());
		
			// BEL values after the header are matched to states by position.
			int size = uNode.getStatesSize();
			
			int c=0;	
			for(int i=0;i<size;i++)
			{
				// Once the chain runs out, the remaining states keep their current marginals.
				if(BELNode!=null)
					BELNode = BELNode.getNext();
				if(BELNode!=null)
					uNode.setMarginalAt(c++, BELNode.getDataByDouble().floatValue());
			}			
			Debug.println(uNode.getDescription());
			for(int i=0;i<uNode.getStatesSize();i++)
			{
				Debug.println(uNode.getStateAt(i)+" : "+uNode.getMarginalAt(i));
			}
		}
		else if(nodeType.equalsIgnoreCase("Continuous"))
		{
			GmmNodePluginStub gmmNode = (GmmNodePluginStub) rede.getNode(sNode.getName());
			// Continuous nodes take no BEL values here; their GMM data is refreshed instead.
			gmmNode.updateGMMData();
		}
	}
    
	public void createEdge(ProbabilisticNetwork rede, Node uNodeSrs, Node uNodeDes)
	{
		 Edge edge = new Edge(uNodeSrs,uNodeDes);
		 try {
			rede.addEdge(edge);
		} catch (InvalidParentException e) {
			// The exception is printed and swallowed, so conversion goes on without that edge.
			e.printStackTrace();
		}		
	}
	//create parent node
	public void createEdgeOfUDB(ProbabilisticNetwork rede, EDBUnit node, EDBUnit nextParent)
	{
		// Walks the parent chain, adding one parent→node edge for each entry until null.
		if (nextParent==null)
			return;
		
		Node uNodeDes = rede.getNode(node.getName());
		Node uNodeSrs = rede.getNode(nextParent.getName());
		createEdge(rede,uNodeSrs,uNodeDes);

		createEdgeOfUDB(rede, node, nextParent.getNext());
	}
	
	public ProbabilisticNetwork convert(  EDBUnit nodes)
	{	
		// The order of the passes matters: every node must exist before edges refer to it, and
		// edges must exist before CPT sizes are computed.
		ProbabilisticNetwork pn = new ProbabilisticNetwork("New Network");
		
		//get ISA nodes
		EDBUnit ISANodes = nodes.getRel("ISA");
	
		//create node
		for(String key : ISANodes.getMap().keySet())
		{
			EDBUnit node = ISANodes.map.get(key);
			createUDBfromSDB(pn,node);
		}
		//create edge
		for(String key : ISANodes.getMap().keySet())
		{
			EDBUnit node = ISANodes.map.get(key);
			//link parent nodes 

			EDBUnit parentNode = node.get("PARENTS");
			// The PARENTS unit is a header; the parent names start at its first getNext.
			createEdgeOfUDB(pn,node,parentNode.getNext());	
		}

		//set states of children
		for(String key : ISANodes.getMap().keySet())
		{
			EDBUnit node = ISANodes.map.get(key);
			setStatesOfUDB(pn,node);
		}

	    //set marginal states of children
		for(String key : ISANodes.getMap().keySet())
		{
			EDBUnit node = ISANodes.map.get(key);

		    setMarginalStatesOfUDB(pn,node);
		}
		// Findings are added last, after the marginals are loaded.
		setEvidence(pn,nodes);
		return pn;
	}
	
	public void setEvidence(ProbabilisticNetwork pn, EDBUnit nodes)
	{
		EDBUnit ISANodes = nodes.getRel("ISA");
	    //get evidence, add to UDB nodes
		for(String key : ISANodes.getMap().keySet())
		{
			EDBUnit node = ISANodes.map.get(key);
			EDBUnit nodeType = node.get("INFO.TYPE");
			EDBUnit evidenceNode = node.get("EVIDENCE");
			
			if(evidenceNode!=null)
			{
				evidenceNode.print("evidence:");

				// For a discrete node, the first state matching the evidence text (ignoring case)
				// gets the finding; if none matches, no finding is added.
				if(nodeType.getData().matches("(?i)Discret(e|ized)"))
				{
					ProbabilisticNode uNode = (ProbabilisticNode)pn.getNode(node.getName());
					
					for(int i=0;i<uNode.getStatesSize();i++)
						if(uNode.getStateAt(i).equalsIgnoreCase(evidenceNode.getData()))
						{
							uNode.addFinding(i);
							break;
						}
				}
				else if(nodeType.getData().equalsIgnoreCase("Continuous"))
				{
					GmmNodePluginStub gmmNode = (GmmNodePluginStub)pn.getNode(node.getName());
					gmmNode.updateGMMData();
				}
			}
		}
	}
	
	public void update(  EDBUnit nodes, ProbabilisticNetwork pn)
	{
		//get ISA nodes
		EDBUnit ISANodes = nodes.getRel("ISA");
		
		for(String key : ISANodes.getMap().keySet())
		{
			EDBUnit node = ISANodes.map.get(key);

			EDBUnit nodeType = node.get("INFO.TYPE");
			EDBUnit belNode = node.get("BEL");
			EDBUnit evidenceNode = node.get("EVIDENCE");
			
			// Evidence given as the literal text "null" counts as no evidence, and nodes with
			// evidence keep their marginals.
			if(evidenceNode==null || evidenceNode.getData().equals("null"))
			{
				Double d;
				if(nodeType.getData().matches("(?i)Discret(e|ized)"))
				{
					ProbabilisticNode uNode = (ProbabilisticNode)pn.getNode(node.getName()); 
					for(int i=0;i<uNode.getStatesSize();i++)
					{
						String state = uNode.getStateAt(i);
						// BEL entries are looked up by state name, not by position as in
						// setMarginalStatesOfUDB.
						d = belNode.getNext(state).getDataByDouble();
						uNode.setMarginalAt(i, d.floatValue());
					}
				}
				else if(nodeType.getData().equalsIgnoreCase("Continuous"))
				{
					GmmNodePluginStub gmmNode = (GmmNodePluginStub)pn.getNode(node.getName()); 				
					gmmNode.updateGMMData();
				}
			}		
		}
	}
}
