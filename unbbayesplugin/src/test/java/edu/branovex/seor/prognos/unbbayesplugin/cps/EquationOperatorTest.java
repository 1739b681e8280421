/*
 * Checks EquationOperator in two ways. First, it lists the parent-state combinations that a
 * compiled equation's if branches name, walking the EQUATION unit the compiler leaves under Y.
 * Second, it evaluates single operators and distribution draws through calculate, which takes
 * numbers or numeric strings.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import static org.junit.Assert.*;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;

import org.junit.Test;

public class EquationOperatorTest {
	/**
	 * JUnit creates a fresh test instance per method, so each test gets its own operator.
	 */
	EquationOperator o = new EquationOperator();

	@Test
	public void combinationsFromIfBranches() {
		CPSCompilerMainTest.compile("defineNode( A, a ); defineState( Discrete, a1, a2 ); defineNode( B, b ); defineState( Discrete, b1, b2 );"
				+ " defineNode( Y, y ); defineState( Continuous, NINF, 0, PINF );"
				+ " p( Y | A, B ) = if( A == a1 && B == b1 ){ NormalDist( 1, 2 ); } else { NormalDist( 3, 4 ); }");
		EDBUnit eq = EDB.This().get("ROOT.NODES.Y.EQUATION");
		ArrayList<DiscreteNodesCombination> list = new ArrayList<DiscreteNodesCombination>();
		// With a null first argument the list is built from the whole equation. The else entry
		// with no assignments comes first, then the if branch binding A to a1 and B to b1.
		o.get_DiscreteNode_combination(null, list, eq);
		assertEquals(2, list.size());
		assertTrue(list.get(0).mapValuesForAssignment.isEmpty());
		assertEquals("a1", list.get(1).mapValuesForAssignment.get("A"));
		assertEquals("b1", list.get(1).mapValuesForAssignment.get("B"));
		EDBUnit e = list.get(1).getEquation();
		// The branch body unit holds "null" and carries the NormalDist call under ISA, whose first
		// argument is 1.
		assertEquals("null", e.getData());
		EDBUnit call = e.getRel("ISA").map.values().iterator().next();
		assertEquals("NormalDist", call.getData());
		assertEquals("1", call.getRel("ISA").map.values().iterator().next().getData());
		list.clear();
		EDBUnit plain = new EDBUnit("EQUATION");
		plain.createDummy("NormalDist");
		// An equation with no if branch yields no combinations.
		o.get_DiscreteNode_combination(null, list, plain);
		assertTrue(list.isEmpty());
	}

	@Test
	public void operators() {
		assertTrue(o.isOperator("-") && o.isOperator("BetaDist") && !o.isOperator("x"));
		assertTrue(o.isReserved("FUNCE") && o.isReserved("IFEXP") && !o.isReserved("p"));
		assertEquals(5.0, o.calculate("+", 2.0, "3"), 0);
		assertEquals(-1.0, o.calculate("-", "2", 3.0), 0);
		// "-" with a null second operand negates the first, giving -2.
		assertEquals(-2.0, o.calculate("-", 2.0, null), 0);
		assertEquals(6.0, o.calculate("*", 2.0, 3.0), 0);
		assertEquals(0.5, o.calculate("/", 1.0, 2.0), 0);
		// Log takes the base second, and 0 means the natural log: log base 2 of 8 is 3, ln e is 1.
		assertEquals(3.0, o.calculate("Log", 8.0, 2.0), 1e-12);
		assertEquals(1.0, o.calculate("Log", Math.E, 0.0), 1e-12);
		assertEquals(Math.E, o.calculate("Exp", 1.0, null), 1e-12);
		assertEquals(3.0, o.calculate("Root", 9.0, null), 0);
		assertEquals(8.0, o.calculate("Power", "2", "3"), 0);
		// With a second argument of 0, the draw is the first argument, 4.
		assertEquals(4.0, o.calculate("NormalDist", 4.0, 0.0), 0);
		// Random draws are checked only by range, or by being whole numbers for Poisson.
		double u = o.calculate("UniformDist", 1.0, 2.0);
		assertTrue(u >= 1 && u < 2);
		double b = o.calculate("BetaDist", 2.0, 3.0);
		assertTrue(b > 0 && b < 1);
		double p = o.calculate("PoissonDist", 3.0, null);
		assertEquals(Math.rint(p), p, 0);
	}
}
