/*
 * Compiles small CPS scripts that end in run and reads the beliefs each engine writes under
 * ROOT.ENGINES. The scripts and helpers are public so other tests can reuse them. d takes a child
 * where one exists and otherwise searches the next-chain from its first unit, so a step found on
 * neither fails.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import org.junit.Test;

public class DirectMessagePassingTest {
	/**
	 * A chain A to B with P(b1) = 0.3*0.9 + 0.7*0.2 = 0.41.
	 */
	public static final String AB = "defineNode( A, a ); defineState( Discrete, a1, a2 ); p( A ) = { a1: 0.3; a2: 0.7; }"
			+ "defineNode( B, b ); defineState( Discrete, b1, b2 ); p( B | A ) = if( A == a1 ){ b1: 0.9; b2: 0.1; } else if( A == a2 ){ b1: 0.2; b2: 0.8; }";
	/**
	 * Discrete A drives continuous Y: N(-5, 1) under a1 and N(5, 1) under a2.
	 */
	public static final String HYBRID = "defineNode( A, a ); defineState( Discrete, a1, a2 ); p( A ) = { a1: 0.3; a2: 0.7; }"
			+ "defineNode( Y, y ); defineState( Continuous, NINF, 0, 10, PINF ); p( Y | A ) = if( A == a1 ){ NormalDist( -5, 1 ); } else if( A == a2 ){ NormalDist( 5, 1 ); }";

	public static void compile(String script) {
		CPSCompilerMain.This().InitCompiler();
		assertTrue(CPSCompilerMain.This().compile(script));
	}

	/** The number at a path of the store whose steps are children or, failing that, next-chain units. */
	public static double d(String path) {
		EDBUnit u = EDB.This();
		for (String s : path.split("\\."))
			u = u.get(s) != null ? u.get(s) : u.getNext().getNext(s);
		return u.getDataByDouble();
	}

	@Test
	public void testChainWithEvidence() {
		compile(AB + "run( DMP );");
		assertEquals(0.41, d("ROOT.ENGINES.DMP.NODES.B.BEL.b1"), 1e-9);
		compile(AB + "defineEvidence( B, b1 ); run( DMP );");
		// Evidence b1 gives P(a1|b1) = 0.27/0.41, about 0.6585.
		assertEquals(0.6585, d("ROOT.ENGINES.DMP.NODES.A.BEL.a1"), 1e-4);
		assertEquals(0.3415, d("ROOT.ENGINES.DMP.NODES.A.BEL.a2"), 1e-4);
		assertTrue(d("ROOT.ENGINES.DMP.ITERATION_SIZE") > 1);
		// An unknown engine name leaves no DMP results in the freshly reset store.
		compile(AB + "run( XYZ );");
		assertNull(EDB.This().get("ROOT.ENGINES.DMP.NODES"));
	}

	@Test
	public void testHybrid() {
		compile(HYBRID + "run( DMP );");
		String y = "ROOT.ENGINES.DMP.NODES.Y.BEL.";
		// Y's belief holds one component per state of A, each with a weight, MEAN and VARIANCE:
		// 0.3 at -5 and 0.7 at 5.
		assertEquals("0.3 -5 1 0.7 5 1", String.format("%.1g %.0f %.0f %.1g %.0f %.0f", d(y + "0"), d(y + "0.MEAN"),
				d(y + "0.VARIANCE"), d(y + "1"), d(y + "1.MEAN"), d(y + "1.VARIANCE")));
		compile(HYBRID + "defineEvidence( Y, 4 ); run( DMP );");
		// Y = 4 is 1 from 5 and 9 from -5, so a2 takes almost all the weight. The component means
		// then read the observed 4.
		assertTrue(d("ROOT.ENGINES.DMP.NODES.A.BEL.a2") > 0.999);
		assertEquals(4, d(y + "0.MEAN"), 0);
		// a continuous parent enters a child's mean linearly; a discrete child takes its parent's mass per interval
		String more = "defineNode( Z, z ); defineState( Continuous, NINF, 0, PINF ); p( Z | Y ) = { NormalDist( 2 * Y + 1, 1 ); }"
				+ "defineNode( W, w ); defineState( Discrete, w1, w2 ); p( W | Y ) = if( Y == NINF ){ w1: 0.9; w2: 0.1; } else { w1: 0.2; w2: 0.8; }";
		compile(HYBRID + more + "run( DMP );");
		// Z = 2Y + 1 with unit noise. From component 1 (mean 5, variance 1), the mean is 2*5 + 1 =
		// 11 and the variance is 4*1 + 1 = 5.
		assertEquals(11, d("ROOT.ENGINES.DMP.NODES.Z.BEL.1.MEAN"), 1e-9);
		assertEquals(5, d("ROOT.ENGINES.DMP.NODES.Z.BEL.1.VARIANCE"), 1e-9);
		// The a1 component (mean -5) lies in the NINF bin and gives 0.9, while the a2 component
		// lies above 0 and gives 0.2. So P(w1) = 0.3*0.9 + 0.7*0.2 = 0.41.
		assertEquals(0.41, d("ROOT.ENGINES.DMP.NODES.W.BEL.w1"), 1e-4);
		compile(HYBRID + more + "defineEvidence( W, w1 ); run( DMP );");
		// Through Y, w1 carries the same information about A as b1 in the chain, so the posterior
		// is again 0.6585.
		assertEquals(0.6585, d("ROOT.ENGINES.DMP.NODES.A.BEL.a1"), 1e-4);
	}

	@Test
	public void testLoopNearJunctionTree() {
		// A reaches D through both B and C, which forms a loop. DMP must iterate more than once
		// and agree with the junction tree within 0.05.
		compile(AB + "defineNode( C, c ); defineState( Discrete, c1, c2 ); p( C | A ) = if( A == a1 ){ c1: 0.7; c2: 0.3; } else { c1: 0.4; c2: 0.6; }"
				+ "defineNode( D, d ); defineState( Discrete, d1, d2 ); p( D | B, C ) = if( B == b1 && C == c1 ){ d1: 0.9; d2: 0.1; }"
				+ " else if( B == b1 && C == c2 ){ d1: 0.6; d2: 0.4; } else if( B == b2 && C == c1 ){ d1: 0.5; d2: 0.5; } else { d1: 0.1; d2: 0.9; }"
				+ "defineEvidence( D, d1 ); run( DMP ); run( JT );");
		assertTrue(d("ROOT.ENGINES.DMP.ITERATION_SIZE") > 1);
		for (String s : new String[] { "A.BEL.a1", "B.BEL.b1", "C.BEL.c1", "D.BEL.d1" })
			assertEquals(d("ROOT.ENGINES.JT.NODES." + s), d("ROOT.ENGINES.DMP.NODES." + s), 0.05);
	}
}
