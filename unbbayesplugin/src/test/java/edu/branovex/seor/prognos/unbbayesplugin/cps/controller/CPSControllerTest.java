/*
 * Drives CPSController in two ways. One imports a UnBBayes network around one node into the EDB
 * store. The other compiles scripts on the controller's own thread in test window mode. chain and
 * cpt flatten store units into text, so one comparison covers a node's states, parents, children
 * and every table row.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.CPSDialog;

import java.io.File;
import java.util.TreeSet;

import org.junit.Test;

import unbbayes.io.NetIO;
import unbbayes.prs.bn.ProbabilisticNetwork;

public class CPSControllerTest {

	/**
	 * Appends "=data" only when data is neither "null" nor empty, so state lists print bare names
	 * and table cells print their probability.
	 */
	static String chain(EDBUnit header) {
		String s = "";
		for (EDBUnit u = header.getNext(); u != null; u = u.getNext())
			s += " " + u.getName() + (u.getData().equals("null") || u.getData().equals("") ? "" : "=" + u.getData());
		return s.trim();
	}

	// every leaf row as "parentstates: state=p ...;"
	static String cpt(EDBUnit u, String row) {
		// Each level of ISA children adds its name to the row label. A unit with no ISA children
		// is a leaf and prints its next-chain.
		EDBUnit isa = u.getRel("ISA");
		if (isa == null || isa.map.isEmpty())
			return row.trim() + ": " + chain(u) + "; ";
		String s = "";
		for (EDBUnit t : isa.map.values())
			s += cpt(t, row + " " + t.getName());
		return s;
	}

	static String node(String name) {
		EDBUnit n = EDB.This().get("ROOT.NODES." + name);
		return chain(n.get("STATES")) + " | " + chain(n.get("PARENTS")) + " | " + chain(n.get("CHILDREN")) + " | "
				+ cpt(n.get("CPT"), "").trim();
	}

	@Test
	public void importsEveryNodeConnectedToB() throws Exception {
		ProbabilisticNetwork net = (ProbabilisticNetwork) new NetIO()
				.load(new File("src/test/resources/testCases/cpslTest.net"));
		// Building the controller on B imports B and every node reachable through parents and
		// children, which includes E through its child C.
		new CPSController(net.getNode("B"));
		assertEquals("[A, B, C, D, E]", new TreeSet<String>(EDB.This().get("ROOT.NODES").getRel("ISA").map.keySet()).toString());
		// A root node prints an empty parent list and one row with an empty label.
		assertEquals("a1 a2 |  | B | : a1=0.3 a2=0.7;", node("A"));
		assertEquals("d1 d2 |  | B | : d1=0.6 d2=0.4;", node("D"));
		assertEquals("b1 b2 | A D | C | a1 d1: b1=0.9 b2=0.1; a1 d2: b1=0.7 b2=0.3; a2 d1: b1=0.4 b2=0.6; "
				+ "a2 d2: b1=0.2 b2=0.8;", node("B"));
		assertEquals("c1 c2 c3 | B E |  | b1 e1: c1=0.7 c2=0.2 c3=0.1; b1 e2: c1=0.5 c2=0.3 c3=0.2; "
				+ "b2 e1: c1=0.2 c2=0.3 c3=0.5; b2 e2: c1=0.1 c2=0.1 c3=0.8;", node("C"));
		assertEquals("e1 e2 |  | C | : e1=0.5 e2=0.5;", node("E"));
	}

	// the controller's thread empties the script fields once their compile is done
	static double belA1(CPSController c, String engine) throws InterruptedException {
		// Polls every 50 ms for at most 200 rounds, about 10 seconds. It then reads P(a1) from the
		// named engine whether or not the wait ended.
		for (int i = 0; i < 200 && !(c.strScript.get() + c.strScriptAll.get()).equals(""); i++)
			Thread.sleep(50);
		return EDB.This().get("ROOT.ENGINES." + engine + ".NODES.A.BEL").getNext("a1").getDataByDouble();
	}

	@Test
	public void compileThisRunsOnTheControllerThreadAndCompileAllReports() throws Exception {
		CPSController c = new CPSController(CPSDialog.windowMode.TEST, "CPS");
		// compile hands the script to the controller's thread and returns at once. belA1 waits for
		// it.
		c.compile("defineNode( A, rain ); defineState( Discrete, a1, a2 ); p( A ) = { a1: 0.3; a2: 0.7; } run( DMP );"
				+ child("B") + child("C") + child("D"));
		assertEquals(0.3, belA1(c, "DMP"), 1e-9);

		// compile all compiles each node's SCRIPT (the editor text only replaces the current node's), every child of A
		EDB.This().setData("ROOT.NODES.A.SCRIPT", "p( A ) = { a1: 0.4; a2: 0.6; } run( LW, 20000 );");
		// Clearing the output lets the whole compile-all report be compared.
		CPSDialog.textOutputArea.clear();
		c.compileAll("ignored without a current node");
		// LW estimates from 20000 samples, hence the 0.02 tolerance.
		assertEquals(0.4, belA1(c, "LW"), 0.02);
		assertEquals("Inference Results:\nCompiling (A)\nCompiling (A) was done.\nCompiling (B)\nCompiling (B) was done.\n"
				+ "Compiling (C)\nCompiling (C) was done.\nCompiling (D)\nCompiling (D) was done.\nOperation completed successfully.\n\n",
				CPSDialog.textOutputArea.getText());

		// a script stored while another compiles is compiled after it
		c.compile("defineNode( X, x ); defineState( Continuous, NINF, 0, PINF ); p( X ) = { NormalDist( 0, 1 ); }"
				+ " setSampleSize( 1000000 ); createCPT( X );");
		// The pause lets the million-sample compile start before Z's script arrives.
		Thread.sleep(300);
		c.compile("defineNode( Z, z );");
		// Used only to wait until both scripts are done.
		belA1(c, "LW");
		assertNotNull(EDB.This().get("ROOT.NODES.Z"));

		// closing the editor ends the controller's thread
		CPSDialog.This().dispose();
		// Waits up to 5 seconds for the thread to end.
		c.join(5000);
		assertFalse(c.isAlive());
	}

	/**
	 * Builds a child of A whose table copies A: s1 when A is a1, s2 otherwise.
	 */
	static String child(String name) {
		return " defineNode( " + name + ", n ); defineState( Discrete, s1, s2 ); p( " + name + " | A ) = if( A == a1 ){ s1: 1; s2: 0; } else { s1: 0; s2: 1; }";
	}
}
