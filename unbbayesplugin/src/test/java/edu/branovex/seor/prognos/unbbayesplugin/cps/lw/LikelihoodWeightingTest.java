/*
 * Runs likelihood weighting on networks shared with DirectMessagePassingTest and reads beliefs
 * from the result store by dotted path through d. Because the estimates come from sampling, the
 * checks use tolerances sized for 20000 samples.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.lw;

import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.AB;
import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.HYBRID;
import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.compile;
import static edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassingTest.d;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LikelihoodWeightingTest {

	@Test
	public void testChainWithEvidence() {
		compile(AB + "defineEvidence( B, b1 ); run( LW, 20000 );");
		// With evidence b1, A=a1 is expected near 0.6585, within 0.02 of sampling error.
		assertEquals(0.6585, d("ROOT.ENGINES.LW.NODES.A.BEL.a1"), 0.02);
	}

	@Test
	public void testHybrid() {
		compile(HYBRID + "run( LW, 20000 );");
		assertEquals(2.0, d("ROOT.ENGINES.LW.NODES.Y.BEL.0.MEAN"), 0.2);
		assertEquals(22, d("ROOT.ENGINES.LW.NODES.Y.BEL.0.VARIANCE"), 1);
		compile(HYBRID + "defineEvidence( Y, 4 ); run( LW );");
		// Observing Y=4 makes a2 the only plausible parent state, so its belief is close to 1.
		assertTrue(d("ROOT.ENGINES.LW.NODES.A.BEL.a2") > 0.999);
		// Once Y is observed, its belief collapses to the evidence value, so its variance is zero.
		assertEquals(0, d("ROOT.ENGINES.LW.NODES.Y.BEL.0.VARIANCE"), 1e-9);
	}
}
