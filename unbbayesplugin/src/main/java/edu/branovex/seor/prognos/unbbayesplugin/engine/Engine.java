/*
 * Keeps an engine name and an EDB, and prints the results of each node that belongs to that
 * engine. showResults looks nodes up in the shared EDB.This() store, not in the edb field, so the
 * name alone picks which subtree is read.
 */
package edu.branovex.seor.prognos.unbbayesplugin.engine;

import edu.branovex.seor.prognos.unbbayesplugin.cps.EquationOperator;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

public class Engine extends EquationOperator{
	
	String nameEngine;
	protected EDB edb;
	
	public Engine(){
	}
	
	public Engine(EDB e, String name){
		edb = e;
		nameEngine = name;
	}
	
	public void setEngineName( String name ){
		nameEngine = name;
	}
	
	public String getEngineName(){
		return nameEngine;
	}
	
	public void showResults(){
		
		// The path is built from the engine name, so setEngineName or the two-argument constructor
		// must run first; with no name the path holds the text "null".
		EDBUnit nodes = EDB.This().get("ROOT.ENGINES."+getEngineName()+".NODES");
		
		EDBUnit isa = nodes.getRel("ISA");
		
		for( String key : isa.getMap().keySet() ){
			EDBUnit node = isa.map.get(key);
			EDBUnit obs = node.get("EVIDENCE");
			EDBUnit bel = node.get("BEL");
			System.out.println( " "+key+":");
			// Evidence takes priority over belief: a node with an EVIDENCE unit shows only that,
			// and a node with neither shows just its key.
			if( obs != null ){
				obs.print("         ");
			}
			else if( bel != null ){
				bel.print("         ");
			}
			
		}
		
	}
}
