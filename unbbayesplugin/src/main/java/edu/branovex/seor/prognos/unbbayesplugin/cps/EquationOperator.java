/*
 * Works on equation trees in the store, where a unit's data is an operator, a call name, a
 * reserved label, a variable or a number, and its ISA children are its operands. calculate returns
 * one number per operator and draws a random sample for the distribution names.
 * get_DiscreteNode_combination turns each if-branch under an equation into a
 * DiscreteNodesCombination.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RBinom;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RExp;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RGamma;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RPois;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RUnif;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RandomNorm;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Evaluates the operators and calls of converted equations and splits an equation into its
 * if-branches.
 */
public class EquationOperator {
	static final List<String> OPERATORS = Arrays.asList("+", "-", "*", "/", "NormalDist", "PoissonDist", "UniformDist",
			"GammaDist", "ExponentialDist", "BetaDist", "BinomialDist", "Log", "Exp", "Root", "Power");
	static final List<String> RESERVED = Arrays.asList("FUNCE", "SLIST", "EQ", "IFSTATE", "IFEXP");

	public boolean isOperator(String s) {
		return OPERATORS.contains(s);
	}

	public boolean isReserved(String s) {
		return RESERVED.contains(s);
	}

	static double toDouble(Object p) {
		// A non-numeric String throws NumberFormatException, while null becomes NaN, which marks a
		// missing operand.
		return p == null ? Double.NaN : p instanceof Double ? (Double) p : Double.valueOf(p.toString());
	}

	/**
	 * Operands are Doubles or numeric Strings. A "-" without a second operand negates.
	 */
	public Double calculate(String op, Object p1, Object p2) {
		double a = toDouble(p1);
		double b = toDouble(p2);
		switch (op) {
		case "+": return a + b;
		case "-": return Double.isNaN(b) ? -a : a - b;
		case "*": return a * b;
		case "/": return a / b;
		// The second operand is a variance: NormalDist(5, 4) is 5 plus 2 times a standard normal
		// draw.
		case "NormalDist": return a + Math.sqrt(b) * RandomNorm.Get();
		case "PoissonDist": return RPois.Get(a);
		case "UniformDist": return RUnif.Get(a, b);
		case "GammaDist": return RGamma.Get(a, b);
		case "ExponentialDist": return RExp.Get(a);
		case "BetaDist":
			double x = RGamma.Get(a, 1.0);
			// With X from Gamma(a, 1) and Y from Gamma(b, 1), X / (X + Y) is a Beta(a, b) draw.
			return x / (x + RGamma.Get(b, 1.0));
		case "BinomialDist": return RBinom.GetByProb(a, b);
		// A second operand of 0 gives the natural log; any other value is the base, so Log(8, 2)
		// is log 8 / log 2 = 3.
		case "Log": return b == 0.0 ? Math.log(a) : Math.log(a) / Math.log(b);
		case "Exp": return Math.exp(a);
		case "Root": return Math.sqrt(a);
		case "Power": return Math.pow(a, b);
		}
		// An operator not listed in the switch yields NaN.
		return Double.NaN;
	}

	static Collection<EDBUnit> children(EDBUnit u) {
		EDBUnit isa = u.getRel("ISA");
		return isa == null ? Collections.<EDBUnit>emptyList() : isa.map.values();
	}

	/**
	 * One combination per IFSTATE child of eqList, in order: its IFEXP's "==" pairs and a new
	 * equation unit (data "null") holding copies of its SLIST's children.
	 */
	public void get_DiscreteNode_combination(EDBUnit cpt, ArrayList<DiscreteNodesCombination> list, EDBUnit eqList) {
		for (EDBUnit ifState : children(eqList)) {
			if (!ifState.getData().equals("IFSTATE"))
				continue;
			DiscreteNodesCombination dc = new DiscreteNodesCombination();
			// The unit's data stays "null", so DirectMessagePassing.normal and eval read through
			// it to its first child, the first statement of the branch body.
			dc.equation = new EDBUnit("EQUATION");
			for (EDBUnit part : children(ifState)) {
				if (part.getData().equals("IFEXP"))
					for (EDBUnit cond : children(part)) {
						// The first two children of each condition are taken as the parent's name
						// and its state.
						EDBUnit[] pair = children(cond).toArray(new EDBUnit[2]);
						dc.mapValuesForAssignment.put(pair[0].getData(), pair[1].getData());
					}
				else if (part.getData().equals("SLIST"))
					dc.equation.copy(part);
			}
			list.add(dc);
		}
	}
}
