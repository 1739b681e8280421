// Stand-in of the host (UnBBayes), written from the plug-in's calls: reads the Hugin .net text of
// node X { states = ("a" "b"); position = (x y); label = "..."; } and potential (X | A B) { data = (...); }
// (data in nested parentheses, the node's own state fastest, then the last parent, ... the first slowest).
package unbbayes.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unbbayes.io.exception.LoadException;
import unbbayes.prs.Edge;
import unbbayes.prs.Graph;
import unbbayes.prs.Node;
import unbbayes.prs.bn.PotentialTable;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.ProbabilisticNode;

public class NetIO implements BaseIO {
	private static final Pattern TOKEN = Pattern.compile(
			"%[^\\n]*|\"[^\"]*\"|[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?|[\\w.]+|\\S");

	public Graph load(File input) throws LoadException, IOException {
		List<String> t = new ArrayList<String>();
		Matcher m = TOKEN.matcher(new String(Files.readAllBytes(input.toPath()), StandardCharsets.UTF_8));
		while (m.find()) if (!m.group().startsWith("%")) t.add(m.group());
		ProbabilisticNetwork net = new ProbabilisticNetwork(input.getName().replaceFirst("\\.net$", ""));
		try {
			for (int i = 0; i < t.size();) {
				String w = t.get(i++);
				Map<String, List<String>> a = new HashMap<String, List<String>>();
				if (w.equals("net")) {
					i = block(t, i, a);
				} else if (w.equals("node")) {
					ProbabilisticNode n = new ProbabilisticNode();
					n.setName(t.get(i));
					n.setDescription(n.getName());
					i = block(t, i + 1, a);
					for (String s : a.getOrDefault("states", new ArrayList<String>())) n.appendState(unquote(s));
					if (a.containsKey("label") && unquote(a.get("label").get(0)).length() > 0)
						n.setDescription(unquote(a.get("label").get(0)));
					if (a.containsKey("position"))
						n.setPosition(Double.parseDouble(a.get("position").get(0)), Double.parseDouble(a.get("position").get(1)));
					net.addNode(n);
				} else if (w.equals("potential")) {
					ProbabilisticNode n = (ProbabilisticNode) net.getNode(t.get(i + 1));
					for (i += 2; !t.get(i).equals(")"); i++)
						if (!t.get(i).equals("|")) net.addEdge(new Edge(net.getNode(t.get(i)), n));
					i = block(t, i + 1, a);
					PotentialTable table = n.getProbabilityFunction();
					List<String> data = a.getOrDefault("data", new ArrayList<String>());
					for (int p = 0; p < data.size(); p++) table.setValue(coord(table, n, p), Float.parseFloat(data.get(p)));
				} else if (!w.equals("discrete")) {
					// Any other keyword, such as decision or utility, stops the load here, unlike
					// the NetIO of UnBBayes, which also reads decision and utility nodes.
					throw new LoadException("unexpected '" + w + "'");
				}
			}
		} catch (LoadException e) {
			throw new LoadException(input + ": " + e.getMessage());
		} catch (Exception e) {
			throw new LoadException(input + ": " + e);
		}
		return net;
	}

	/** Reads "{ key = value; ... }" from t[i] into a (parentheses dropped); returns the index after "}". */
	private static int block(List<String> t, int i, Map<String, List<String>> a) throws LoadException {
		if (!t.get(i).equals("{")) throw new LoadException("'{' expected, found '" + t.get(i) + "'");
		for (i++; !t.get(i).equals("}"); i++) {
			List<String> values = new ArrayList<String>();
			a.put(t.get(i), values);
			for (i += 2; !t.get(i).equals(";"); i++)
				if (!t.get(i).equals("(") && !t.get(i).equals(")")) values.add(t.get(i));
		}
		return i + 1;
	}

	private static String unquote(String s) { return s.startsWith("\"") ? s.substring(1, s.length() - 1) : s; }

	/** Table coordinates of the p-th number in Hugin order (own state fastest, then the last parent). */
	static int[] coord(PotentialTable table, Node n, int p) {
		int[] c = new int[table.getVariablesSize()];
		c[0] = p % n.getStatesSize();
		p /= n.getStatesSize();
		for (int k = n.getParents().size() - 1; k >= 0; k--) {
			Node parent = n.getParents().get(k);
			c[table.indexOfVariable(parent.getName())] = p % parent.getStatesSize();
			p /= parent.getStatesSize();
		}
		return c;
	}
}
