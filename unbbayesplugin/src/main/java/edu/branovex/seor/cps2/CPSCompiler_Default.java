/*
 * Builds node entries in the EDB from parsed tokens, one run call per token with its position
 * under its parent rule. Each node's description, type and states are stored under
 * ROOT.NODES.<node>, and Discrete and Continuous types are counted.
 */
package edu.branovex.seor.cps2;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompiler;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;

import org.antlr.runtime.tree.CommonTree;

public class CPSCompiler_Default extends CPSCompiler {
	public CPSCompiler_Default(EDB e) {
		super(e);
	}
	ArrayList<EDBUnit> ifEUnit = new ArrayList<EDBUnit>();
	/**
	 * Tallies of defineState types across every run call on this instance; nothing here resets
	 * them.
	 */
	Integer numDiscrete = 0;
	Integer numContinuous = 0;	
	public String run(int curIndex, String strCurrent, String strParent, String strChild1, String strChild2, CommonTree parentNode, CommonTree childNode0, CommonTree childNode1)
	{
		if(strParent.equalsIgnoreCase("defineNode"))
		{
			// Later branches build paths from strCurrentNode, so a node's defineNode token at
			// index 0 must be processed before its other tokens.
			if(curIndex == 0)
			{
				setCurrentNode(strCurrent);
				createNODE(strCurrentNode);
			}
			if(curIndex == 1)
			{
				edb.setData("ROOT.NODES."+strCurrentNode+".INFO.DESCRIPTION", strCurrent);
			}
		}
		
		else if(strParent.equalsIgnoreCase("defineState"))
		{
			if(curIndex == 0)
			{
				edb.setData("ROOT.NODES."+strCurrentNode+".INFO.TYPE", strCurrent);
				// Old states are removed first, so redefining a node replaces its state list
				// instead of appending to it.
				deleteAllSTATES(edb.get("ROOT.NODES."+strCurrentNode));
				if(strCurrent.equalsIgnoreCase("Discrete")){
					numDiscrete++;
				}else if(strCurrent.equalsIgnoreCase("Continuous"))
				{
					numContinuous++;						
				}
			}
			else
			{
				// Each token after index 0 becomes a state with an empty value, so
				// defineState(Discrete, Low, High) yields the states Low and High.
				createSTATE(edb.get("ROOT.NODES."+strCurrentNode),strCurrent,"");
			}
		}
	
		return strCurrent;
	}
	
}
