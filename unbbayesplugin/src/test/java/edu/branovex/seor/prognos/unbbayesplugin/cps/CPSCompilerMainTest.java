/*
 * Drives the CPS script compiler and reads what it left in the EDB store under ROOT.NODES. The
 * compile helper runs InitCompiler first, and the tests expect the store to hold only their own
 * script's nodes. The data, chain and prob helpers then read a unit's data, its next-chain as
 * name=data pairs, or one state's number.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import static org.junit.Assert.*;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.awt.Window;

import javax.swing.Timer;

import org.junit.Test;

/**
 * The jobs of the CPS compiler, each through a fresh compile and a read of the store.
 */
public class CPSCompilerMainTest {
	/**
	 * A two-node script in which A has prior 0.3/0.7 and B depends on A with only the a1 branch
	 * written. Callers append the branch for a2.
	 */
	static final String AB = "defineNode( A, a ); defineState( Discrete, a1, a2 ); p( A ) = { a1: 0.3; a2: 0.7; }"
			+ " defineNode( B, b ); defineState( Discrete, b1, b2 ); p( B | A ) = if( A == a1 ){ b1: 0.9; b2: 0.1; } ";

	/**
	 * Resets, then requires success. Steps that must extend an earlier script call compile on the
	 * compiler directly, which skips the reset.
	 */
	static void compile(String script) {
		CPSCompilerMain.This().InitCompiler();
		assertTrue(CPSCompilerMain.This().compile(script));
	}

	/**
	 * Reads the data of a unit below ROOT.NODES. A missing path fails here, because get returns
	 * null for it.
	 */
	static String data(String path) {
		return EDB.This().get("ROOT.NODES." + path).getData();
	}

	/** The next-chain after the unit, as "name=data ...". */
	static String chain(String path) {
		StringBuilder b = new StringBuilder();
		for (EDBUnit u = EDB.This().get("ROOT.NODES." + path).getNext(); u != null; u = u.getNext())
			b.append(u.getName()).append('=').append(u.getData()).append(' ');
		return b.toString().trim();
	}

	/**
	 * Finds the named state on a row's next-chain and reads its data as a number.
	 */
	static double prob(String row, String state) {
		return EDB.This().get("ROOT.NODES." + row).getNext(state).getDataByDouble();
	}

	@Test
	public void definesNodeAndReplacesStates() {
		compile("defineNode( A, \"rain\" ); defineState( Discrete, a1, a2 );");
		assertEquals("rain", data("A.INFO.DESCRIPTION"));
		assertEquals("Discrete", data("A.INFO.TYPE"));
		assertEquals("0", data("A.INFO.X"));
		assertEquals("a1= a2=", chain("A.STATES"));
		// With no defineNode before it, defineState applies to A, the last defined node, and
		// replaces a1 and a2 instead of appending.
		assertTrue(CPSCompilerMain.This().compile("defineState( Discrete, x, y, z );"));
		assertEquals("x= y= z=", chain("A.STATES"));
		assertEquals("DEFALT", EDB.This().get("ROOT.NET_INFO.TYPE").getData());
		// the network type is stored wherever defineNetwork stands
		compile("defineNode( A, a ); defineNetwork( Hybrid );");
		assertEquals("Hybrid", EDB.This().get("ROOT.NET_INFO.TYPE").getData());
	}

	@Test
	public void conditionalTableFromBranches() {
		// Parent and child links store names with data null. Each row of the child's table is
		// named by a parent state, holds the parent name as data and lists child probabilities on
		// its next-chain.
		compile(AB + "else if( A == a2 ){ b1: 0.2; b2: 0.8; }");
		assertEquals("A=null", chain("B.PARENTS"));
		assertEquals("B=null", chain("A.CHILDREN"));
		assertEquals("Probability", data("B.INFO.KIND"));
		assertEquals("a1=0.3 a2=0.7", chain("A.CPT"));
		assertEquals("A", data("B.CPT.a1"));
		assertEquals("b1=0.9 b2=0.1", chain("B.CPT.a1"));
		assertEquals("b1=0.2 b2=0.8", chain("B.CPT.a2"));
		// With a plain else, the a2 row takes the else branch while a1 keeps its own.
		compile(AB + "else { b1: 0.5; b2: 0.5; }");
		assertEquals("b1=0.9 b2=0.1", chain("B.CPT.a1"));
		assertEquals("b1=0.5 b2=0.5", chain("B.CPT.a2"));
	}

	@Test
	public void sampledTables() {
		compile("defineNode( X, x ); defineState( Continuous, NINF, 0, 10, PINF ); p( X ) = { NormalDist( 5, 4 ); }"
				+ " setSampleSize( 5000 ); createCPT( X );");
		assertEquals("Discretized", data("X.INFO.TYPE"));
		// The state values bound the bins: NINF holds samples below 0, "0" holds 0 to 10, and "10"
		// holds 10 upward. With mean 5 and variance 4 (sd 2), 0 lies 2.5 sd below the mean, which
		// gives about 0.0062.
		assertEquals(0.0062, prob("X.CPT", "NINF"), 0.01);
		assertEquals(0.9876, prob("X.CPT", "0"), 0.01);
		assertEquals(0.0062, prob("X.CPT", "10"), 0.01);
		// PINF only closes the last bin, so it gets exactly zero.
		assertEquals(0.0, prob("X.CPT", "PINF"), 0.0);
		// the else branch fills both rows first; the a1 branch then refills its own
		compile("defineNode( A, a ); defineState( Discrete, a1, a2 ); defineNode( Y, y ); defineState( Continuous, NINF, 0, PINF );"
				+ " p( Y | A ) = if( A == a1 ){ NormalDist( 5, 1 ); } else { NormalDist( -2 * 3, 4 ); } createCPT( Y );");
		assertEquals("NINF=0.0 0=1.0 PINF=0.0", chain("Y.CPT.a1"));
		// The else row has mean -2*3 = -6 and sd 2, so 0 is 3 sd above it and about 0.9987 of the
		// samples fall below 0.
		assertEquals(0.9987, prob("Y.CPT.a2", "NINF"), 0.01);
		compile("defineNode( K, k ); defineState( Discrete, 0, 1, 2, 3, 4 ); p( K ) = { PoissonDist( 2 ); }"
				+ " setSampleSize( 20000 ); createCPT( K );");
		double[] share = { 3, 6, 6, 4, 2 }; // 2^k / k! times 3, out of 21
		// Example: state 1 expects 6/21, about 0.286, within 0.015.
		for (int k = 0; k < 5; k++)
			assertEquals(share[k] / 21, prob("K.CPT", "" + k), 0.015);
		// a continuous node without states bins no sample: the compile warns (answered here) and goes on
		Timer ok = new Timer(50, e -> { for (Window w : Window.getWindows()) if (w.isShowing()) w.dispose(); });
		ok.start();
		compile("defineNode( W, w ); defineState( Continuous ); p( W ) = { NormalDist( 0, 1 ); } createCPT( W );");
		ok.stop();
		assertEquals("Discretized", data("W.INFO.TYPE"));
	}

	/** Z's rows (P,Q) = (1,1), (1,2), (2,1), (2,2). */
	static String rowsOfZ() {
		return chain("Z.CPT.1.1") + " | " + chain("Z.CPT.1.2") + " | " + chain("Z.CPT.2.1") + " | " + chain("Z.CPT.2.2");
	}

	@Test
	public void deterministicTable() {
		String pqz = "defineNode( P, p ); defineState( Discrete, 1, 2 ); defineNode( Q, q ); defineState( Discrete, 1, 2 );"
				+ " defineNode( Z, z ); defineState( Discrete, z ); f( Z | P, Q ) = ";
		// Over P and Q in {1, 2} the sums are 2, 3, 3 and 4. The states become the distinct sums
		// as doubles, and each row marks its own sum with 1.
		compile(pqz + "{ P + Q; } createCPT( Z );");
		assertEquals("Deterministic", data("Z.INFO.KIND"));
		assertEquals("2.0=null 3.0=null 4.0=null", chain("Z.STATES"));
		assertEquals("2.0=1 3.0=0 4.0=0 | 2.0=0 3.0=1 4.0=0 | 2.0=0 3.0=1 4.0=0 | 2.0=0 3.0=0 4.0=1", rowsOfZ());
		// a subtracted operator subtree is negated as a whole; a subtracted number stays as it was
		compile(pqz + "{ P - Q * 2; } createCPT( Z );");
		assertEquals("-3.0=null -2.0=null -1.0=null 0.0=null", chain("Z.STATES"));
		// Row (1,1) gives 1 - 2 = -1, (1,2) gives 1 - 4 = -3, (2,1) gives 0 and (2,2) gives 2 - 4
		// = -2.
		assertEquals("-3.0=0 -2.0=0 -1.0=1 0.0=0 | -3.0=1 -2.0=0 -1.0=0 0.0=0 | -3.0=0 -2.0=0 -1.0=0 0.0=1 | -3.0=0 -2.0=1 -1.0=0 0.0=0",
				rowsOfZ());
		compile(pqz + "{ 1 - Root( 4 ) - P * Q - 1; } createCPT( Z );");
		// The value is 1 - 2 - PQ - 1 = -2 - PQ, so rows give -3, -4, -4 and -6, with -6 at (2,2).
		assertEquals("-6.0=null -4.0=null -3.0=null", chain("Z.STATES"));
		assertEquals("-6.0=1 -4.0=0 -3.0=0", chain("Z.CPT.2.2"));
		// each row is evaluated with its own parent states, also for a parent named only in a branch body
		compile(pqz + "if( P == 1 ){ Q + 1; } else { Q * 2; } createCPT( Z );");
		// Rows with P = 1 take Q + 1, giving 2 and 3. Rows with P = 2 take Q * 2, giving 2 and 4.
		assertEquals("2.0=1 3.0=0 4.0=0 | 2.0=0 3.0=1 4.0=0 | 2.0=1 3.0=0 4.0=0 | 2.0=0 3.0=0 4.0=1", rowsOfZ());
	}

	@Test
	public void evidence() {
		// Discrete evidence is stored as the state name, and continuous evidence as the number's
		// text.
		compile("defineNode( A, a ); defineState( Discrete, a1, a2 ); defineNode( X, x ); defineState( Continuous, NINF, 0, PINF );"
				+ " defineEvidence( A, a1 ); defineEvidence( X, -5 );");
		assertEquals("a1", data("A.EVIDENCE"));
		assertEquals("-5", data("X.EVIDENCE"));
	}

	@Test
	public void syntaxErrorLeavesStore() {
		compile("defineNode( A, a ); defineState( Discrete, a1, a2 );");
		// Each script breaks one rule: a missing semicolon, an unclosed quote, a stray # at the
		// end or at the start, an empty statement, or else with no if. None of them may add B or
		// alter A.
		String[] bad = { "defineNode( B, b ) defineState( Discrete, x );", "defineNode( B, \"b );", "defineNode( B, b ); #",
				"defineNode( B, b ); p( B ) = { b1: 0.3;; }", "defineNode( B, b ); p( B ) = else { b1: 1; }",
				"# note\ndefineNode( B, b );" };
		for (String script : bad)
			assertFalse(script, CPSCompilerMain.This().compile(script));
		assertNull(EDB.This().get("ROOT.NODES.B"));
		assertEquals("a1= a2=", chain("A.STATES"));
	}
}
