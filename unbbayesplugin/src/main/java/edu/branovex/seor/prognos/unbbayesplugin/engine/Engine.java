package edu.branovex.seor.prognos.unbbayesplugin.engine;

import edu.branovex.seor.prognos.unbbayesplugin.cps.EquationOperator;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

/**
 * Engine adds a name to EquationOperator; the name selects this engine's branch of the shared EDB
 * tree.
 */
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
		
		int count = 0;
		
		// Node data lives under ROOT.ENGINES.<engine name>.NODES, so the engine name must be set
		// before this is called.
		EDBUnit nodes = EDB.This().get("ROOT.ENGINES."+getEngineName()+".NODES");
		
		EDBUnit isa = nodes.getRel("ISA");
		
		for( String key : isa.getMap().keySet() ){
			EDBUnit temp = isa.map.get(key);
			EDBUnit tipe = temp.get("INFO.TYPE");
			EDBUnit info_des = temp.get("INFO.DESCRIPTION");
			EDBUnit obs = temp.get("EVIDENCE");
			EDBUnit parent = temp.get("PARENTS");
			EDBUnit children = temp.get("CHILDREN");
			EDBUnit cpt = temp.getCopied("CPT");
			EDBUnit bel = temp.get("BEL");
			System.out.println( " "+key+":");
			// Evidence wins over belief; a node with neither prints only its key.
			if( obs != null ){
				obs.print("         ");
			}
			else if( bel != null ){
				bel.print("         ");
			}
			
		}
		
	}
}
