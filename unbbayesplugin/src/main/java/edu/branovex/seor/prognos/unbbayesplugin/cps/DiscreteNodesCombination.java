/*
 * EquationOperator.get_DiscreteNode_combination fills these, and DirectMessagePassing.gauss reads
 * them: it uses a branch's equation when every listed parent is in its listed state.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.HashMap;

/**
 * One if-branch of an equation: its conditions (parent -> state) and the equation of its body.
 */
public class DiscreteNodesCombination {
	public HashMap<String, String> mapValuesForAssignment = new HashMap<String, String>();
	EDBUnit equation;

	public EDBUnit getEquation() {
		return equation;
	}
}
