/*
 * Fills a node's CPT and equation in the EDB from parsed tokens, one run call per token. ifEUnit
 * holds the CPT units to update, mapCondition collects == pairs of the current test, and
 * mapAssignment collects : pairs under an SLIST. IFEXP passes the CPT, the conditions and ifEUnit
 * to findEUnitOnCondition, and an SLIST token writes the collected assignments through
 * setNewStatesValues.
 */
package edu.branovex.seor.cps2;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompiler;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;

import org.antlr.runtime.tree.CommonTree;

public class CPSCompiler_Default_CPT extends CPSCompiler {

	public CPSCompiler_Default_CPT(EDB e) {
		super(e);
	}
	/**
	 * Empty until a FUNCE token is seen; the SLIST branches do nothing while it is empty.
	 */
	ArrayList<EDBUnit> ifEUnit = new ArrayList<EDBUnit>();	
	public String run(int curIndex, String strCurrent, String strParent, String strChild1, String strChild2, CommonTree parentNode, CommonTree childNode0, CommonTree childNode1)
	{
		if(strParent.equalsIgnoreCase("defineNode"))
		{
			if(curIndex == 0)
			{
				setCurrentNode(strCurrent);
			}		
		}	
		
		if(strParent.equalsIgnoreCase("p") || strParent.equalsIgnoreCase("f"))
		{
			// Both p and f set the kind. Later tokens that are not reserved become parents, and
			// FUNCE creates the CPT as the only target (kept for the body's SLIST).
			if(strParent.equalsIgnoreCase("p"))
			{
				edb.setData("ROOT.NODES."+strCurrentNode+".INFO.KIND", "Probability");				

			}else if(strParent.equalsIgnoreCase("f"))
			{
				edb.setData("ROOT.NODES."+strCurrentNode+".INFO.KIND", "Deterministic");			
			}

			// The token at index 0 is never made a parent, so only later non-reserved tokens
			// become parents.
			if(!isReserved(strCurrent) && curIndex != 0)
			{
				//create parent
				createPARENT(edb.get("ROOT.NODES."+strCurrentNode), strCurrent);
			}
			else if(strCurrent.equals("FUNCE"))
			{		
				ifEUnit.clear();
				ifEUnit.add(createCPT(edb.get("ROOT.NODES."+strCurrentNode)));
				// Conditions gathered before FUNCE are dropped so they do not filter the new CPT.
				mapCondition.clear();				
			}
		}
		else if(strParent.equals("SLIST"))
		{
			if(!ifEUnit.isEmpty() && strCurrent.equals(":"))
			{
				// The first child becomes the key and the second the value, so a ":" with children
				// x and 0.3 records x → 0.3.
				mapAssignment.put(strChild1, strChild2);
			}
		}
		if(strCurrent.equals("EQ"))	
		{
			convertCommonTreeToEUnit(edb.get("ROOT.NODES."+strCurrentNode+".EQUATION"),childNode0,false, false);
		}
		else if(strCurrent.equals("IFSTATE"))
		{
			// Each IFSTATE starts an empty condition set, so == pairs from an earlier branch do
			// not carry over.
			mapCondition.clear();			
		}
		else if(strCurrent.equals("=="))
		{
			mapCondition.put(strChild1,strChild2);
		}
		else if(strCurrent.equals("IFEXP"))
		{
			EDBUnit cptEUnit = edb.get("ROOT.NODES."+strCurrentNode+".CPT");
			findEUnitOnCondition(cptEUnit, mapCondition, ifEUnit);
		}
		else if(strCurrent.equals("SLIST"))
		{
			// If ifEUnit is empty, the assignments are kept and applied at a later SLIST.
			if(!ifEUnit.isEmpty() && mapAssignment.size() > 0)
			{
				setNewStatesValues(ifEUnit,mapAssignment);
				// Clearing after applying ensures that the next SLIST writes only its own
				// assignments.
				mapAssignment.clear();				
			}
		}
		return strCurrent;
	}


}
