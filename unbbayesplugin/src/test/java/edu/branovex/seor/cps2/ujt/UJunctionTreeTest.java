/*
 * Checks junction-tree beliefs on the chain and hybrid networks shared with
 * DirectMessagePassingTest, reading results back from EDB. Each compile is given a script that
 * ends in run( JT ).
 */
package edu.branovex.seor.cps2.ujt;

import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.AB;
import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.HYBRID;
import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.compile;
import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.d;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;

import org.junit.Test;

public class UJunctionTreeTest {

	@Test
	public void testChainWithEvidenceAndContinuousLeftOut() {
		compile(AB + "run( JT );");
		assertEquals(0.41, d("ROOT.ENGINES.JT.NODES.B.BEL.b1"), 1e-6);
		// With B observed as b1, A's belief is checked against the posterior.
		compile(AB + "defineEvidence( B, b1 ); run( JT );");
		assertEquals(0.6585, d("ROOT.ENGINES.JT.NODES.A.BEL.a1"), 1e-4);
		// The continuous node Y gets no entry among the JT results.
		compile(HYBRID + "defineEvidence( Y, 4 ); run( JT );");
		assertNull(EDB.This().get("ROOT.ENGINES.JT.NODES.Y"));
		assertEquals(0.3, d("ROOT.ENGINES.JT.NODES.A.BEL.a1"), 1e-6);
		// findings of probability 0 leave no beliefs
		compile("defineNode( A, a ); defineState( Discrete, a1, a2 ); p( A ) = { a1: 1; a2: 0; } defineEvidence( A, a2 ); run( JT );");
		// No component follows BEL, so getNext returns null.
		assertNull(EDB.This().get("ROOT.ENGINES.JT.NODES.A.BEL").getNext());
	}
}
