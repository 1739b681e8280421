/*
 * Reads the network from the store, updates every node once per round and writes each node's last
 * two beliefs back as OLD_BEL and BEL, with the round count in ITERATION_SIZE. Each update takes
 * pi messages from the node's par, computes its belief and leaves a lambda message in each such
 * parent's lamFrom, which that parent reads in its next update. A Continuous belief is a flat
 * array of (weight, mean, variance) triples.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.dmp;

import edu.branovex.seor.prognos.unbbayesplugin.cps.DiscreteNodesCombination;
import edu.branovex.seor.prognos.unbbayesplugin.cps.TempMathFunctions;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pearl's pi/lambda message passing over ROOT.ENGINES.DMP.NODES, repeated over all nodes (parents first) until
 * no belief moves more than 1e-6 or 100 rounds, so loops are allowed. A Continuous node is a conditional
 * Gaussian (one component per combination of its discrete parents' states and of its continuous parents'
 * components); it sends lambda messages to its discrete parents only, and its discrete children see it as its
 * intervals (its STATES, the last one starting none).
 */
public class DirectMessagePassing extends Engine {

	/** A node as the engines read it from the store. */
	public static class Var {
		public String name;
		public boolean cont;
		/** The states; for a Continuous node its intervals (lo, hi], named by their lower bound. */
		public String[] st;
		public double[] lo, hi;
		/** par: the parents whose state combinations index cpt/cg; cpar: continuous parents of a Continuous node. */
		public List<Var> par = new ArrayList<Var>(), cpar = new ArrayList<Var>();
		public int rows = 1;
		public int[] stride;
		/** Discrete: [combination][state]. Continuous: [combination] = {mean, variance, coefficient per cpar}. */
		public double[][] cpt, cg;
		/**
		 * evi is the index of the discrete evidence state, or -1 for none; ev is the continuous
		 * evidence value, or NaN for none.
		 */
		public int evi = -1;
		public double ev = Double.NaN, val;
		/** Probabilities per state, or (weight, mean, variance) per component. */
		public double[] bel;
		/**
		 * pi is the discrete prior by state, and piIn holds the pi messages from par by parent
		 * index. comps holds a Continuous node's components as {combination, weight, mean,
		 * variance}, and lamFrom holds each child's last lambda message.
		 */
		double[] pi;
		double[][] piIn;
		List<double[]> comps;
		Map<Var, double[]> lamFrom = new HashMap<Var, double[]>();

		public int state(int idx, int i) {
			// For parents A with 2 states and B with 3, stride is {1, 2} and rows is 6; idx 5
			// gives A's state 5 / 1 % 2 = 1 and B's state 5 / 2 % 3 = 2.
			return idx / stride[i] % par.get(i).st.length;
		}
	}

	public DirectMessagePassing() {
		super(EDB.This(), "DMP");
	}

	public void run() {
		EDBUnit nodes = edb.get("ROOT.ENGINES.DMP.NODES");
		List<Var> vs = load(nodes);
		Map<Var, double[]> old = new HashMap<Var, double[]>();
		int it = 0;
		// The first comparison is against a null belief, which diff counts as 1, so a non-empty
		// network always gets at least two rounds.
		for (double d = 1; d > 1e-6 && it < 100; it++) {
			d = 0;
			for (Var v : vs) {
				// The belief from before this update is kept, so after the loop old holds each
				// node's belief from the previous round.
				old.put(v, v.bel);
				update(v);
				d = Math.max(d, diff(old.get(v), v.bel));
			}
		}
		for (Var v : vs) {
			write(nodes.get(v.name).create("OLD_BEL"), v, old.get(v));
			write(nodes.get(v.name).create("BEL"), v, v.bel);
		}
		edb.setData("ROOT.ENGINES.DMP.ITERATION_SIZE", String.valueOf(it));
		showResults();
	}

	/** The nodes in topological order, with their tables and evidence. */
	public List<Var> load(EDBUnit nodes) {
		Map<String, Var> m = new LinkedHashMap<String, Var>();
		for (EDBUnit u : nodes.getRel("ISA").getMap().values()) {
			Var v = new Var();
			v.name = u.getName();
			v.cont = u.get("INFO.TYPE").getData().equalsIgnoreCase("Continuous");
			List<String> s = new ArrayList<String>();
			for (EDBUnit t = u.get("STATES").getNext(); t != null; t = t.getNext())
				s.add(t.getName());
			if (v.cont) {
				// n + 1 bounds give n intervals: NINF, 0, 10, PINF give (-inf, 0], (0, 10] and
				// (10, +inf], named "NINF", "0" and "10". A single state gives no interval.
				int n = Math.max(s.size() - 1, 0);
				v.lo = new double[n];
				v.hi = new double[n];
				for (int j = 0; j < n; j++) {
					v.lo[j] = bound(s.get(j), Double.NEGATIVE_INFINITY);
					v.hi[j] = bound(s.get(j + 1), Double.POSITIVE_INFINITY);
				}
				s = s.subList(0, n);
			}
			v.st = s.toArray(new String[0]);
			m.put(v.name, v);
		}
		for (Var v : m.values()) {
			EDBUnit u = nodes.get(v.name);
			for (EDBUnit t = u.get("PARENTS").getNext(); t != null; t = t.getNext()) {
				// Only a continuous parent of a Continuous node goes to cpar. A continuous parent
				// of a discrete node joins par and is indexed by its intervals.
				Var p = m.get(t.getName());
				(v.cont && p.cont ? v.cpar : v.par).add(p);
			}
			v.stride = new int[v.par.size()];
			for (int i = 0; i < v.stride.length; i++) {
				v.stride[i] = v.rows;
				v.rows *= v.par.get(i).st.length;
			}
			// The text "null" means no evidence. For a discrete node, a name that matches no state
			// leaves evi at -1, the same as no evidence.
			String e = u.get("EVIDENCE") == null ? "null" : u.get("EVIDENCE").getData();
			if (!e.equals("null") && v.cont)
				v.ev = Double.valueOf(e);
			else if (!e.equals("null"))
				v.evi = find(v.st, e);
			if (v.cont)
				gauss(v, u);
			else {
				v.cpt = new double[v.rows][v.st.length];
				fill(v, u.get("CPT"), 0);
				// An all-zero row, such as one no CPT path reached, becomes uniform: 1/3 each for
				// three states.
				for (double[] r : v.cpt)
					if (sum(r) == 0)
						Arrays.fill(r, 1.0 / r.length);
			}
		}
		List<Var> out = new ArrayList<Var>();
		Set<Var> seen = new HashSet<Var>();
		for (Var v : m.values())
			topo(v, seen, out);
		return out;
	}

	void topo(Var v, Set<Var> seen, List<Var> out) {
		// A node is marked before its parents are visited, so a directed cycle ends the recursion
		// instead of looping forever.
		if (!seen.add(v))
			return;
		for (Var p : v.par)
			topo(p, seen, out);
		for (Var p : v.cpar)
			topo(p, seen, out);
		out.add(v);
	}

	/** CPT rows: one ISA level per parent (name = parent state, data = parent name); a leaf's next-chain = this node's states. */
	void fill(Var v, EDBUnit c, int idx) {
		if (c.getRel("ISA") == null || c.getRel("ISA").getMap().isEmpty()) {
			for (EDBUnit t = c.getNext(); t != null; t = t.getNext())
				if (find(v.st, t.getName()) >= 0)
					v.cpt[idx][find(v.st, t.getName())] = Double.valueOf(t.getData());
			return;
		}
		for (EDBUnit t : c.getRel("ISA").getMap().values()) {
			int i = parent(v, t.getData());
			// A child that names an unknown parent or state is skipped, and its rows stay zero
			// until load makes them uniform. idx grows by state index times stride at each level.
			if (i >= 0 && find(v.par.get(i).st, t.getName()) >= 0)
				fill(v, t, idx + find(v.par.get(i).st, t.getName()) * v.stride[i]);
		}
	}

	/** Per combination of discrete parents: the last matching branch's NormalDist, the mean linear in the continuous parents. */
	void gauss(Var v, EDBUnit u) {
		ArrayList<DiscreteNodesCombination> dcs = new ArrayList<DiscreteNodesCombination>();
		get_DiscreteNode_combination(u.get("CPT"), dcs, u.get("EQUATION"));
		v.cg = new double[v.rows][];
		for (int idx = 0; idx < v.rows; idx++) {
			Map<String, Double> x = new HashMap<String, Double>();
			// Without any if-branch, the whole EQUATION unit serves every combination.
			EDBUnit b = dcs.isEmpty() ? u.get("EQUATION") : null;
			for (DiscreteNodesCombination dc : dcs) {
				boolean ok = true;
				for (Map.Entry<String, String> c : dc.mapValuesForAssignment.entrySet()) {
					int i = parent(v, c.getKey());
					ok &= i >= 0 && v.par.get(i).st[v.state(idx, i)].equalsIgnoreCase(c.getValue());
				}
				// A later matching branch overrides an earlier one. If none matches, cg[idx] stays
				// null and update skips that combination.
				if (ok)
					b = dc.getEquation();
			}
			if (b == null)
				continue;
			// A discrete parent whose state name is a number is bound to that number in the
			// equation.
			for (int i = 0; i < v.par.size(); i++)
				if (TempMathFunctions.isNum(v.par.get(i).st[v.state(idx, i)]))
					x.put(v.par.get(i).name, Double.valueOf(v.par.get(i).st[v.state(idx, i)]));
			for (Var p : v.cpar)
				x.put(p.name, 0.0);
			// The mean is taken as linear in the continuous parents. g[0] and g[1] are the mean
			// and variance with all of them at 0, and each coefficient is the mean with that
			// parent at 1 minus g[0]. For a mean of 2 + 3 * Y, Y's coefficient is 5 - 2 = 3.
			double[] g = Arrays.copyOf(normal(b, x), 2 + v.cpar.size());
			for (int j = 0; j < v.cpar.size(); j++) {
				x.put(v.cpar.get(j).name, 1.0);
				g[2 + j] = normal(b, x)[0] - g[0];
				x.put(v.cpar.get(j).name, 0.0);
			}
			v.cg[idx] = g;
		}
	}

	/** {mean, variance} of a NormalDist; any other expression is its value with variance 0. */
	double[] normal(EDBUnit e, Map<String, Double> x) {
		List<EDBUnit> c = kids(e);
		if (e.getData().equalsIgnoreCase("NormalDist"))
			return new double[] { eval(c.get(0), x), eval(c.get(1), x) };
		// A "null" unit is a wrapper, such as a branch's equation unit, and only its first child
		// counts.
		if (e.getData().equalsIgnoreCase("null"))
			return normal(c.get(0), x);
		return new double[] { eval(e, x), 0 };
	}

	double eval(EDBUnit e, Map<String, Double> x) {
		List<EDBUnit> c = kids(e);
		String d = e.getData();
		Double a = c.size() > 0 ? eval(c.get(0), x) : null, b = c.size() > 1 ? eval(c.get(1), x) : null;
		// Operators go to calculate, so a distribution name nested inside an expression yields a
		// random draw, not a mean.
		if (isOperator(d))
			return calculate(d, a, b);
		if (d.equalsIgnoreCase("null"))
			return a;
		if (d.equalsIgnoreCase("e"))
			return 0;
		return x.containsKey(d) ? x.get(d) : Double.valueOf(d);
	}

	void update(Var x) {
		// load orders parents first, so the pi and comps that piTo reads from them are already
		// from this round.
		x.piIn = new double[x.par.size()][];
		for (int i = 0; i < x.piIn.length; i++)
			x.piIn[i] = piTo(x.par.get(i), x);
		List<double[]> terms = new ArrayList<double[]>(); // {combination, lambda term}
		if (x.cont) {
			x.comps = new ArrayList<double[]>();
			for (int idx = 0; idx < x.rows; idx++) {
				if (x.cg[idx] == null)
					continue;
				List<double[]> ks = new ArrayList<double[]>();
				ks.add(new double[] { idx, 1, x.cg[idx][0], x.cg[idx][1] });
				// Each component (w, m, s) of a continuous parent's belief splits the component:
				// weight times w, mean plus c m, variance plus c² s. With base (1, 2, 1), c = 3
				// and parent components (0.5, 0, 1) and (0.5, 10, 4), this gives (0.5, 2, 10) and
				// (0.5, 32, 37).
				for (int j = 0; j < x.cpar.size(); j++) {
					List<double[]> nk = new ArrayList<double[]>();
					double c = x.cg[idx][2 + j], b[] = x.cpar.get(j).bel;
					for (double[] k : ks)
						for (int q = 0; q < b.length; q += 3)
							nk.add(new double[] { idx, k[1] * b[q], k[2] + c * b[q + 1], k[3] + c * c * b[q + 2] });
					ks = nk;
				}
				x.comps.addAll(ks);
			}
			List<Double> bel = new ArrayList<Double>();
			double tw = 0;
			for (double[] k : x.comps) {
				// l, the component's weight times its likelihood, becomes its lambda term. w also
				// includes the pi weight of its combination and becomes its posterior weight, and
				// components whose w is 0 are dropped.
				double l = k[1] * lik(x, k, null), w = weight(x, (int) k[0], -1) * l;
				terms.add(new double[] { k[0], l });
				if (w > 0) {
					bel.add(w);
					bel.add(k[2]);
					bel.add(k[3]);
					tw += w;
				}
			}
			x.bel = new double[bel.size()];
			// Only the weights, in every third slot, are divided by their total; means and
			// variances stay as they are.
			for (int q = 0; q < x.bel.length; q++)
				x.bel[q] = bel.get(q) / (q % 3 == 0 ? tw : 1);
			// With evidence, the belief is one point component at the observed value.
			if (!Double.isNaN(x.ev))
				x.bel = new double[] { 1, x.ev, 0 };
		} else {
			x.pi = new double[x.st.length];
			x.bel = new double[x.st.length];
			for (int idx = 0; idx < x.rows; idx++) {
				double t = 0;
				for (int s = 0; s < x.st.length; s++) {
					// pi sums each row weighted by the parents' pi messages, and t is the row's
					// expected lambda, used as that combination's term.
					x.pi[s] += weight(x, idx, -1) * x.cpt[idx][s];
					t += x.cpt[idx][s] * lam(x, s, null);
				}
				terms.add(new double[] { idx, t });
			}
			for (int s = 0; s < x.st.length; s++)
				x.bel[s] = x.pi[s] * lam(x, s, null);
			norm(x.bel);
		}
		// Each parent's message sums the terms by that parent's state, weighting each by the other
		// parents' pi messages, and is then normalised. Parents in cpar get no message.
		for (int i = 0; i < x.par.size(); i++) {
			double[] msg = new double[x.par.get(i).st.length];
			for (double[] t : terms)
				msg[x.state((int) t[0], i)] += weight(x, (int) t[0], i) * t[1];
			x.par.get(i).lamFrom.put(x, norm(msg));
		}
	}

	/** The pi message of x to its child c: states of a discrete x, intervals of a Continuous one. */
	double[] piTo(Var x, Var c) {
		double[] r;
		if (!x.cont) {
			r = x.pi.clone();
			for (int s = 0; s < r.length; s++)
				r[s] *= lam(x, s, c);
		} else {
			r = new double[x.st.length];
			// A Continuous parent's message sums, over its components, the pi weight times the
			// mixture weight times the likelihood from its other children, spread by the
			// component's mass in each interval.
			for (double[] k : x.comps)
				for (int j = 0; j < r.length; j++)
					r[j] += weight(x, (int) k[0], -1) * k[1] * lik(x, k, c) * mass(x, j, k[2], k[3]);
		}
		return norm(r);
	}

	/** Product of the pi messages into x at combination idx, leaving parent i out (-1: none). */
	double weight(Var x, int idx, int i) {
		double w = 1;
		// For pi messages {0.2, 0.8} and {0.5, 0.5} with idx giving states 1 and 0, the product is
		// 0.8 * 0.5 = 0.4.
		for (int j = 0; j < x.piIn.length; j++)
			if (j != i)
				w *= x.piIn[j][x.state(idx, j)];
		return w;
	}

	/** Lambda of discrete x in state s: evidence times the children's messages, leaving child c out. */
	double lam(Var x, int s, Var c) {
		double l = x.evi < 0 || x.evi == s ? 1 : 0;
		for (Map.Entry<Var, double[]> e : x.lamFrom.entrySet())
			if (e.getKey() != c)
				l *= e.getValue()[s];
		return l;
	}

	/** Likelihood of component k of a Continuous x: N(e; mean, variance) and its discrete children's messages. */
	double lik(Var x, double[] k, Var c) {
		double l = Double.isNaN(x.ev) ? 1 : pdf(x.ev, k[2], k[3]);
		for (Map.Entry<Var, double[]> e : x.lamFrom.entrySet())
			if (e.getKey() != c) {
				double t = 0;
				for (int j = 0; j < x.st.length; j++)
					t += e.getValue()[j] * mass(x, j, k[2], k[3]);
				l *= t;
			}
		return l;
	}

	/** Mass of N(m, v) in interval j of x (all of it in the evidence's interval). */
	static double mass(Var x, int j, double m, double v) {
		// For N(0, 1) and the interval (-inf, 0], this gives 0.5 - 0 = 0.5.
		if (v > 0 && Double.isNaN(x.ev))
			return cdf((x.hi[j] - m) / Math.sqrt(v)) - cdf((x.lo[j] - m) / Math.sqrt(v));
		// With evidence or a variance of 0, the interval holding the point takes mass 1 and every
		// other interval 0.
		m = Double.isNaN(x.ev) ? m : x.ev;
		return x.lo[j] < m && m <= x.hi[j] ? 1 : 0;
	}

	static double cdf(double z) {
		// A polynomial approximation of erf is evaluated at |z| / sqrt 2 and mapped back by the
		// sign of z; z = -infinity gives t = 0, y = 1 and so 0.
		double t = 1 / (1 + 0.3275911 * Math.abs(z) / Math.sqrt(2));
		double y = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429)))) * Math.exp(-z * z / 2);
		return z >= 0 ? (1 + y) / 2 : (1 - y) / 2;
	}

	public static double pdf(double e, double m, double v) {
		return v > 0 ? Math.exp(-(e - m) * (e - m) / (2 * v)) / Math.sqrt(2 * Math.PI * v) : e == m ? 1 : 0;
	}

	/** The interval of a Continuous x holding e (the nearest one when none does). */
	public static int interval(Var x, double e) {
		int j = 0;
		// For (-inf, 0], (0, 10], (10, +inf] and e = 5, j stops at 1 because 5 > 0 but not 5 > 10.
		// A value above every bound stays at the last index.
		while (j < x.hi.length - 1 && e > x.hi[j])
			j++;
		return j;
	}

	/** Discrete: the states with their probabilities; Continuous: components 0, 1, ... (weight) with MEAN and VARIANCE. */
	public static void write(EDBUnit u, Var v, double[] b) {
		// This also sets the unit's data back to "null", and a null belief writes nothing.
		u.removeAllChildren();
		for (int k = 0; b != null && k < (v.cont ? b.length / 3 : b.length); k++) {
			EDBUnit t = u.createNext(v.cont ? String.valueOf(k) : v.st[k]);
			t.setData(String.valueOf(b[v.cont ? 3 * k : k]));
			if (v.cont) {
				t.create("MEAN").setData(String.valueOf(b[3 * k + 1]));
				t.create("VARIANCE").setData(String.valueOf(b[3 * k + 2]));
			}
		}
	}

	static double diff(double[] a, double[] b) {
		if (a == null || a.length != b.length)
			return 1;
		double d = 0;
		for (int i = 0; i < a.length; i++)
			d = Math.max(d, Math.abs(a[i] - b[i]));
		return d;
	}

	public static double[] norm(double[] r) {
		double s = sum(r);
		// The array is changed in place, and an all-zero array comes back unchanged instead of
		// being divided by 0.
		for (int i = 0; s > 0 && i < r.length; i++)
			r[i] /= s;
		return r;
	}

	public static double sum(double[] r) {
		double s = 0;
		for (double d : r)
			s += d;
		return s;
	}

	static int parent(Var v, String name) {
		for (int i = 0; i < v.par.size(); i++)
			if (v.par.get(i).name.equalsIgnoreCase(name))
				return i;
		return -1;
	}

	static double bound(String s, double inf) {
		return s.equalsIgnoreCase("NINF") || s.equalsIgnoreCase("PINF") ? inf : Double.valueOf(s);
	}

	static int find(String[] a, String s) {
		for (int i = 0; i < a.length; i++)
			if (a[i].equalsIgnoreCase(s))
				return i;
		return -1;
	}

	static List<EDBUnit> kids(EDBUnit e) {
		return e.getRel("ISA") == null ? new ArrayList<EDBUnit>() : new ArrayList<EDBUnit>(e.getRel("ISA").getMap().values());
	}
}
