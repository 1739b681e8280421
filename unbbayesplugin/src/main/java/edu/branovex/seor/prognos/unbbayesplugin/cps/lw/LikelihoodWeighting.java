/*
 * Estimates node beliefs by likelihood weighting: run loads the variables of
 * ROOT.ENGINES.LW.NODES, draws weighted samples and writes each node's BEL back under that node
 * before showing results. Within a sample, each Var's val holds its drawn or observed value for
 * its children to read.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.lw;

import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMath.RandomNorm;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassing;
import edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassing.Var;
import edu.branovex.seor.prognos.unbbayesplugin.engine.Engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Likelihood weighting over ROOT.ENGINES.LW.NODES: each sample draws the nodes parents first; an evidence node
 * keeps its value and multiplies the sample's weight by P(e | parents). BEL: weighted frequencies, and one
 * component (weighted mean and variance) for a Continuous node.
 */
public class LikelihoodWeighting extends Engine {

	public LikelihoodWeighting() {
		super(EDB.This(), "LW");
	}

	/** n samples, 1000 when n is empty. */
	public void run(String n) {
		// Parsed as a double and then truncated, so "10.7" gives 10.
		int size = n == null || n.isEmpty() ? 1000 : Double.valueOf(n).intValue();
		EDBUnit nodes = edb.get("ROOT.ENGINES.LW.NODES");
		List<Var> vs = new DirectMessagePassing().load(nodes);
		Map<Var, double[]> acc = new HashMap<Var, double[]>();
		for (Var v : vs)
			acc.put(v, new double[v.cont ? 3 : v.st.length]);
		// vs must list each parent before its children, otherwise p.val still holds the previous
		// sample's value.
		for (int i = 0; i < size; i++) {
			double w = 1;
			for (Var v : vs) {
				int idx = 0;
				for (int j = 0; j < v.par.size(); j++) {
					Var p = v.par.get(j);
					// With strides 1 and 2, parent states 1 and 2 give row 5; a continuous parent
					// counts by its interval.
					idx += v.stride[j] * (p.cont ? DirectMessagePassing.interval(p, p.val) : (int) p.val);
				}
				// A continuous node with no parameters for this row gives the sample weight 0.
				if (v.cont && v.cg[idx] == null)
					w = 0;
				else if (v.cont) {
					double m = v.cg[idx][0];
					for (int j = 0; j < v.cpar.size(); j++)
						m += v.cg[idx][2 + j] * v.cpar.get(j).val;
					if (Double.isNaN(v.ev))
						v.val = m + Math.sqrt(v.cg[idx][1]) * RandomNorm.Get();
					else
						w *= DirectMessagePassing.pdf(v.val = v.ev, m, v.cg[idx][1]);
				} else if (v.evi >= 0)
					w *= v.cpt[idx][(int) (v.val = v.evi)];
				else
					v.val = draw(v.cpt[idx]);
			}
			for (Var v : vs) {
				double[] a = acc.get(v);
				if (!v.cont)
					a[(int) v.val] += w;
				else if (w > 0) {
					a[0] += w;
					a[1] += w * v.val;
					a[2] += w * v.val * v.val;
				}
			}
		}
		for (Var v : vs) {
			double[] a = acc.get(v);
			// Weights 1 and 1 on values 2 and 4 give sums 2, 6, 20: mean 3 and variance 10 - 9 =
			// 1; max clamps rounding below 0.
			DirectMessagePassing.write(nodes.get(v.name).create("BEL"), v, !v.cont ? DirectMessagePassing.norm(a)
					: new double[] { 1, a[1] / a[0], Math.max(0, a[2] / a[0] - a[1] * a[1] / (a[0] * a[0])) });
		}
		showResults();
	}

	static int draw(double[] row) {
		// For row {0.2, 0.5, 0.3} and r = 0.6, the walk returns state 1; the last state is
		// returned without subtracting.
		double r = Math.random() * DirectMessagePassing.sum(row);
		int s = 0;
		while (s < row.length - 1 && (r -= row[s]) > 0)
			s++;
		return s;
	}
}
