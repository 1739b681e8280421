/*
 * Fills the CPT units of the EDB tree for nodes named by createCPT statements, under the path
 * ROOT.NODES.<name>. run reads the node's KIND and TYPE. A Probability node has its equation tree
 * evaluated size_sampling times per column, and the draws are counted, binned onto the column's
 * states and normalised. A Deterministic node has its equation evaluated once per column, after
 * which its STATES are rebuilt from the distinct results and every column is rewritten one-hot.
 * size_sampling, bCheckAssign and sizeForMarginalize are instance fields changed during
 * evaluation, so calls on one instance must not interleave, and a setSampleSize statement must
 * come before the createCPT it should affect.
 */
package edu.branovex.seor.cps2;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompiler;
import edu.branovex.seor.prognos.unbbayesplugin.cps.DiscreteNodesCombination;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.antlr.runtime.tree.CommonTree;

/**
 * Handles the setSampleSize and createCPT statements. It fills a node's CPT either by sampling its
 * equation or by evaluating a deterministic equation once per parent-state combination.
 */
public class CPSCompiler_CPTCreation extends CPSCompiler {

	/**
	 * Number of equation draws per CPT column. A setSampleSize statement replaces it, and
	 * Integer.valueOf throws NumberFormatException on non-integer text.
	 */
	public int size_sampling = 1000;
	
	public CPSCompiler_CPTCreation(EDB e) {
		super(e);
	}
	/**
	 * Only strParent and strCurrent are read. strCurrent is the sample size for setSampleSize and
	 * the node name for createCPT, and it is returned unchanged for every statement.
	 */
	public String run(int curIndex, String strCurrent, String strParent, String strChild1, String strChild2, CommonTree parentNode, CommonTree childNode0, CommonTree childNode1)
	{
		if(strParent.equalsIgnoreCase("setSampleSize"))
		{
			size_sampling = Integer.valueOf(strCurrent);
		}
		else if(strParent.equalsIgnoreCase("createCPT"))
		{
			EDBUnit kind = edb.get("ROOT.NODES."+strCurrent+".INFO.KIND");

			// A KIND other than Probability or Deterministic adds no CPT, yet a Continuous TYPE is
			// still renamed below.
			if(kind.getData().equalsIgnoreCase("Probability"))
			{
				// The CPT unit has to exist before filling, because both fill methods look it up
				// under ROOT.NODES.<name>.CPT.
				createCPT(edb.get("ROOT.NODES."+strCurrent));//add cpt
				createCPTbyEquation(strCurrent);
			}
			else if(kind.getData().equalsIgnoreCase("Deterministic"))
			{
				createCPT(edb.get("ROOT.NODES."+strCurrent));//add cpt
				createCPTbyDeterministicEquation(strCurrent);
			}
			EDBUnit type = edb.get("ROOT.NODES."+strCurrent+".INFO.TYPE");
			// This runs after the CPT is filled, because sampling reads "Continuous" to choose
			// interval binning. Renaming it first would skip the fill.
			if(type.getData().equalsIgnoreCase("Continuous"))
			{
				type.setData("Discretized");
			}
		}
		return strCurrent;
	}
	
	/**
	 * With discrete-node combinations, each combination's equation is sampled for every CPT column
	 * matching its values. Otherwise the whole equation list is sampled into the CPT. The method
	 * returns without change when the node has no EQUATION.
	 */
	public void createCPTbyEquation(String name)
	{
		EDBUnit type = edb.get("ROOT.NODES."+name+".INFO.TYPE");
		EDBUnit eqList = edb.get("ROOT.NODES."+name+".EQUATION");
		EDBUnit cpt = edb.get("ROOT.NODES."+name+".CPT");
		if(eqList == null) return;
		
		ArrayList<DiscreteNodesCombination> listDiscreteNodeCombination = new ArrayList<DiscreteNodesCombination>();
		// An empty list after this call sends the whole equation list into the top CPT unit
		// instead of using per-column equations.
		get_DiscreteNode_combination(cpt, listDiscreteNodeCombination, eqList);
		EDBUnit eq = null;

		if(!listDiscreteNodeCombination.isEmpty())
		{
			for(DiscreteNodesCombination dc : listDiscreteNodeCombination)
			{
				eq = dc.getEquation();
				ArrayList<EDBUnit> ifEUnit = new ArrayList<EDBUnit>();
				// Each unit collected here heads one column, and its getNext chain holds the state
				// entries that the sampling overwrites.
				findEUnitOnCondition(cpt, dc.mapValuesForAssignment, ifEUnit);
				for(EDBUnit cptOne : ifEUnit)
				{
					createCPTbyEquation(eq, cptOne, type);
				}
			}
		}
		else {
			createCPTbyEquation(eqList, cpt, type);
		}

	}
	/**
	 * Set by the evaluator when it meets a ":" assignment, which writes straight into the CPT.
	 * Sampling then stops for that column.
	 */
	boolean bCheckAssign = false;
	/**
	 * Draws size_sampling samples and counts each distinct result, then bins the counts into the
	 * column and normalises them.
	 */
	public void createCPTbyEquation(EDBUnit eq, EDBUnit cptOne, EDBUnit type)
	{
		//count how often each sampled value occurs
		Map<Object, Integer> mapSample = new HashMap<Object, Integer>();
		// Each draw evaluates the equation tree from its root. Results are counted by equals, so
		// two draws of 2.0 give the key 2.0 a count of 2.
		for(int i = 0 ; i < size_sampling; i++)
		{
			bCheckAssign = false;
			Object d = createCPTbyEquation(0, eq, cptOne);
			// The draw that made the assignment is not counted. Counts from earlier draws, if any,
			// still go through the fill below and overwrite the assigned column.
			if(bCheckAssign) break;
			if(mapSample.containsKey(d))
			{
				Integer c = mapSample.get(d);
				mapSample.put(d, ++c);
			}else
			{
				mapSample.put(d, 1);
			}
		}
	
		// An assignment on the first draw leaves no counts, so the column is left as written.
		if(mapSample.isEmpty()) return;
		// A column filled before (by an else branch) starts again from zero.
		for(EDBUnit s = cptOne.getNext(); s != null; s = s.getNext()) s.setData("0.0");

		// Reset per column because both fill methods add to it.
		sizeForMarginalize = 0;

		// A TYPE other than Discrete or Continuous bins nothing, so sizeForMarginalize stays 0 and
		// the check below reports the column as out of range.
		if(type.getData().equalsIgnoreCase("Discrete"))
		{
			fillCPTValuesForDiscrete(cptOne.getNext(), mapSample);
		}
		else if(type.getData().equalsIgnoreCase("Continuous"))
		{
			fillCPTValuesForContinuous(cptOne.getNext(), mapSample);
		}

		//check that at least 20% of the samples fall within the state space
		Double sufficient = Double.valueOf(sizeForMarginalize)/Double.valueOf(size_sampling);
		if(sufficient < 0.2)
		{
			JOptionPane.showMessageDialog(null, "More than 80% of the generated samples falls outside of the range of the state space");
			return;
		}
	
		// Example: in-range counts 300 and 500 become 0.375 and 0.625.
		Marginalize(cptOne.getNext());
		
	}
	
	
	/**
	 * The first ISA child gives parameter 1, and any later child overwrites parameter 2. A "null"
	 * node passes parameter 1 through, "e" yields 0.0, and any other leaf text is returned as a
	 * String.
	 */
	public Object createCPTbyEquation(int index, EDBUnit eq, EDBUnit cptOne)
	{
		Object ret = null;
		Object dParameter1 = null;
		Object dParameter2 = null;	
		int i = 0;
		// Children are evaluated before this node, in the key order of the ISA map, so that order
		// decides which child is parameter 1.
		EDBUnit ISA = eq.getRel("ISA");
		if(ISA != null)
		{
			for(String str : ISA.getMap().keySet())
			{
				EDBUnit child = ISA.map.get(str);
				
				if(i == 0 )
				{
					dParameter1 = createCPTbyEquation(i, child, cptOne);
				}else
				{
					dParameter2 = createCPTbyEquation(i, child, cptOne);
				}
				i++;
			}
		}

		String strCurrent = eq.getData();

		// Parameter 1 names the CPT entry and parameter 2 becomes its value. Evaluation then
		// continues to the operator check.
		if(strCurrent.equalsIgnoreCase(":"))//assignment: the equation is deterministic 
		{
			//dParameter1 + cpt's random number = dParamter2
			cptOne.getNext2(dParameter1.toString()).setData(dParameter2.toString());
			
			bCheckAssign = true;
		}
		
		// After an assignment, ':' also reaches this check. Unless isOperator accepts it, the text
		// ':' is returned, and the caller discards it because bCheckAssign stops the loop.
		if(isOperator(strCurrent))
		{
			ret = calculate(strCurrent, dParameter1, dParameter2);
		}
		else
		{
			if(strCurrent.equalsIgnoreCase("null")) return dParameter1;
			else if(strCurrent.equalsIgnoreCase("e")) return 0.0;

			else {
				ret = strCurrent;
			}
		}

		return ret;
	}
	
	/**
	 * Sum of the counts that landed on some state of the current column. Both fill methods add to
	 * it and Marginalize divides by it, so a fill must run for the same column just before
	 * Marginalize.
	 */
	int sizeForMarginalize = 0;
	/**
	 * A state matches only when its name, read as a Double, equals a sample key. States without
	 * samples keep their old data.
	 */
	public void fillCPTValuesForDiscrete(EDBUnit cptOne, Map<Object, Integer> mapSample)
	{
		//loop CPT linked list
		if(cptOne == null) return;
		// Example: state "1" with samples {1.0=400, 2.0=600} and no state "2" gets data 400 and
		// adds only 400 to sizeForMarginalize.
		Double d = cptOne.getNameByDouble();
		if(mapSample.containsKey(d))
		{
			sizeForMarginalize += mapSample.get(d);
			//assign sample counts to the linked list
			cptOne.setData(mapSample.get(d).toString());
		}
		fillCPTValuesForDiscrete(cptOne.getNext(),mapSample);
	}
	/**
	 * Each state and its successor bound the interval (state1, state2]. "NINF" means minus
	 * infinity as a lower bound; "NINF" or "PINF" plus infinity as an upper bound. The last state starts no
	 * interval, and a node without states has none. Keys are cast to Double, so a String sample throws
	 * ClassCastException.
	 */
	public void fillCPTValuesForContinuous(EDBUnit cptOne, Map<Object, Integer> mapSample)
	{
		// Example: states NINF, 0, 10, PINF give (-inf, 0], (0, 10] and (10, +inf]. A draw of 0.0
		// counts for NINF and 5.0 counts for 0, while PINF keeps the 0.0 written before the fill.
		if(cptOne == null || cptOne.getNext() == null) return;
		String state1 = cptOne.getName();
		String state2 = cptOne.getNext().getName();
		Double d1 = 0.0;
		Double d2 = 0.0;
		
		if(state1.equalsIgnoreCase("NINF"))
		{
			d1 = Double.NEGATIVE_INFINITY;
		}else
		{
			d1 = Double.valueOf(state1);
		}
		
		if(state2.equalsIgnoreCase("NINF") || state2.equalsIgnoreCase("PINF"))
		{
			d2 = Double.POSITIVE_INFINITY;
		}else
		{
			d2 = Double.valueOf(state2);			
		}
		
		for(Object key : mapSample.keySet())
		{
			Integer c = mapSample.get(key);
			Double dk = (Double)key;
			// The lower bound is excluded, so a sample equal to it counts in the previous
			// interval.
			if(d1 < dk && dk <= d2)
			{
				sizeForMarginalize += c;
				// The column was zeroed before the fill, so counts normally add to 0.0. The null
				// branch starts the count when getDataByDouble gives null.
				Double d = cptOne.getDataByDouble();
				if(d == null)
				{
					cptOne.setData(c.toString());
				}else
				{
					d = d + c;
					cptOne.setData(d.toString());
				}
			}			
		}
		fillCPTValuesForContinuous(cptOne.getNext(),mapSample);
	}
	/**
	 * Divides every entry of the chain by sizeForMarginalize, the zeroed ones included, so the
	 * column sums to 1. The 20% check in the caller keeps the divisor above zero.
	 */
	public void Marginalize(EDBUnit cptOne)
	{
		//loop CPT linked list
		if(cptOne == null) return;
		Double d = cptOne.getDataByDouble();
		Double p = d / sizeForMarginalize;
		cptOne.setData(p.toString());
		Marginalize(cptOne.getNext());
	}
	
	/**
	 * Computes one result per CPT column. The node's states are then replaced by the distinct
	 * results, and each column is made one-hot.
	 */
	public void createCPTbyDeterministicEquation(String name)
	{
		EDBUnit type = edb.get("ROOT.NODES."+name+".INFO.TYPE");
		EDBUnit eqList = edb.get("ROOT.NODES."+name+".EQUATION");
		EDBUnit cpt = edb.get("ROOT.NODES."+name+".CPT");
		EDBUnit states = edb.get("ROOT.NODES."+name+".STATES");
		
		if(eqList == null) return;
		
		// Keyed by the CPT unit that heads each column, so every column holds one result and a
		// second evaluation of the same unit replaces the first.
		Map<EDBUnit,Object> mapResultsByEq = new HashMap<EDBUnit,Object>();
		ArrayList<DiscreteNodesCombination> listDiscreteNodeCombination = new ArrayList<DiscreteNodesCombination>();
		get_DiscreteNode_combination(cpt, listDiscreteNodeCombination, eqList);
		EDBUnit eq = null;
		if(!listDiscreteNodeCombination.isEmpty())
		{
			for(DiscreteNodesCombination dc : listDiscreteNodeCombination)
			{
				eq = dc.getEquation();
				ArrayList<EDBUnit> ifEUnit = new ArrayList<EDBUnit>();
				findEUnitOnCondition(cpt, dc.mapValuesForAssignment, ifEUnit);
				for(EDBUnit cptOne : ifEUnit)
				{
					// A combination whose equation has no children falls back to the full equation
					// list.
					if(!eq.hasChildren()) eq = eqList;
					// The row is evaluated with its own parent states, read from the row up to the CPT.
					Map<String, String> mapRow = new HashMap<String, String>(dc.mapValuesForAssignment);
					// Each step climbs two levels, from a state unit to the unit of the parent
					// above it. Example: units named a1 (data A) and b2 (data B) on the path add
					// A=a1 and B=b2 over the combination's own values.
					for(EDBUnit u = cptOne; u != cpt; u = u.getParent().getParent()) mapRow.put(u.getData(), u.getName());
					createCPTbyManyDeterministicEquation(eq,cptOne, type, mapResultsByEq, mapRow);
				}
			}
		}
		else
		{
			// Without combinations, every leaf of the CPT tree is evaluated with the single
			// equation list.
			createCPTbyOneDeterministicEquation(eqList,cpt, type, mapResultsByEq);
		}
		
		//collect the distinct calculated results as the new states of the node
		ArrayList<Double> arrayNewStates = new ArrayList<Double>();
		
		// HashMap order is arbitrary, so the sort below gives the states a fixed ascending order.
		for(EDBUnit e : mapResultsByEq.keySet())
		{
			Object d = mapResultsByEq.get(e);
			if(!arrayNewStates.contains(d))
			{
				// Results must be Doubles, or the cast throws.
				arrayNewStates.add((Double)d);				
			}
		}
		// Example: results 3.0, 1.0, 3.0 give the states 1.0 and 3.0.
		Collections.sort(arrayNewStates);
	
		//replace the states of the node with the calculated ones
		states.removeAllChildren();
		for(Double d : arrayNewStates)
		{
			states.createNext(d.toString());
		}
		
		//add values to the CPT node
		for(EDBUnit e : mapResultsByEq.keySet()) //loop leaf node for CPT
		{
			Object found = mapResultsByEq.get(e);
			// Old entries are removed first. Example: a column with result 3.0 becomes 1.0 = "0"
			// and 3.0 = "1".
			e.removeAllNEXTChildren();
			EDBUnit t = e;
			for(Double d : arrayNewStates)
			{
				// Each createNext is called on the entry just made, so the new states form the
				// ordered getNext chain that the sampling path walks.
				t = t.createNext(d.toString());
				// Double.equals treats NaN as equal to NaN, so a NaN result gets a 1 at a NaN
				// state, which the sort put last.
				if(found.equals(d)) {
					t.setData("1");
				}
				else {
					t.setData("0");			}
					
			}
		}

	}
	/**
	 * Evaluates one column with its row map and records the result under that column's unit.
	 */
	public void createCPTbyManyDeterministicEquation(EDBUnit eq, EDBUnit cptOne,EDBUnit type, 
			Map<EDBUnit,Object> mapResultsByEq, Map<String, String> mapValuesForAssignment)
	{
			Object d = createCPTbyDeterministicEquation(0, eq, mapValuesForAssignment, cptOne);
			mapResultsByEq.put(cptOne, d);
	}
	public void createCPTbyOneDeterministicEquation(EDBUnit eq, EDBUnit cptOne,EDBUnit type,Map<EDBUnit,Object> mapResultsByEq)
	{
	
			EDBUnit lastCPTISA = cptOne.getRel("ISA");					
			// A CPT with no ISA children records no results, so the node later loses all its
			// states and no column is rewritten.
			if(lastCPTISA != null && lastCPTISA.map.size() != 0)
			{

				for(String str : lastCPTISA.map.keySet())
				{
					EDBUnit t = lastCPTISA.map.get(str);
					
					Map<String, String> mapValuesForAssignment = new HashMap<String,String>();
					// Each top-level CPT branch starts with an empty parent-to-state map.
					getCasesForcreateCPTbyOneDeterministicEquation(eq,t,type,mapResultsByEq,mapValuesForAssignment);
				}
			}

	}
	public void getCasesForcreateCPTbyOneDeterministicEquation(EDBUnit eq, EDBUnit cpt,EDBUnit type, 
			Map<EDBUnit,Object> mapResultsByEq, Map<String, String> mapValuesForAssignment)
	{
		// Maps the parent node (data) to its state (name). The map is shared across siblings, so
		// deeper entries overwrite earlier ones for the same parent.
		mapValuesForAssignment.put(cpt.getData(), cpt.getName());
		EDBUnit lastCPTISA = cpt.getRel("ISA");					
		if(lastCPTISA != null && lastCPTISA.map.size() != 0)
		{

			for(String str : lastCPTISA.map.keySet())
			{
				EDBUnit t = lastCPTISA.map.get(str);
				getCasesForcreateCPTbyOneDeterministicEquation(eq,t,type,mapResultsByEq,mapValuesForAssignment);
			}
		}
		else
		{
			//leaf reached: a full combination of the parent states is known
			Object d = createCPTbyDeterministicEquation(0, eq, mapValuesForAssignment, cpt);
			// Recorded under the leaf unit, which the caller then rewrites one-hot.
			mapResultsByEq.put(cpt, d);
		}
	}
	/**
	 * Unset parameters stay NaN. A leaf is resolved through the parent-state map first and
	 * otherwise parsed as a number, which throws NumberFormatException for unknown names.
	 */
	public Object createCPTbyDeterministicEquation(int index, EDBUnit eq, Map<String, String> mapValuesForAssignment, EDBUnit cptOne)
	{
		// Defaults are NaN, so an operator missing its second operand computes with NaN.
		Object ret = Double.NaN;
		Object dParameter1 = Double.NaN;
		Object dParameter2 = Double.NaN;	
		int i = 0;
		EDBUnit ISA = eq.getRel("ISA");
		if(ISA != null)
		{
			for(String str : ISA.getMap().keySet())
			{
				EDBUnit child = ISA.map.get(str);
				
				if(i == 0 )
				{
					dParameter1 = createCPTbyDeterministicEquation(i, child, mapValuesForAssignment, cptOne);
				}else
				{
					dParameter2 = createCPTbyDeterministicEquation(i, child, mapValuesForAssignment, cptOne);
				}
				i++;
			}
		}

		String strCurrent = eq.getData();
		if(strCurrent.equalsIgnoreCase("NULL") )
		{
			return dParameter1;
		}
		else if(strCurrent.equalsIgnoreCase(":"))//assignment
		{
			//dParameter1 + cpt's random number = dParamter2
			cptOne.getNext2(dParameter1.toString()).setData(dParameter2.toString());
			
			bCheckAssign = true;
		}
		
		if(isOperator(strCurrent))
		{
			ret = calculate(strCurrent, (Double)dParameter1, (Double)dParameter2);
		}
		else
		{
			if(strCurrent.equalsIgnoreCase("null")) return dParameter1;
			else if(strCurrent.equalsIgnoreCase("e")) return 0.0;
			else 
			{
				// Example: leaf A with {A=2} gives 2.0, and leaf 3.5, not in the map, gives 3.5.
				String state = mapValuesForAssignment.get(strCurrent);
				if(state != null) 
				{
					ret = Double.valueOf(state);
				}
				else 
				{
					ret = Double.valueOf(strCurrent);
				}
			}
		}

		return ret;
	}	
}
