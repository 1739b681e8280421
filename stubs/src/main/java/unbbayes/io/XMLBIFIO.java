// Stand-in of the host (UnBBayes), written from the plug-in's calls: writes a network as XML-BIF 0.3
// (variables with outcomes and positions; definitions whose table lists the node's own state fastest,
// then the last GIVEN).
package unbbayes.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unbbayes.prs.Graph;
import unbbayes.prs.Node;
import unbbayes.prs.bn.PotentialTable;
import unbbayes.prs.bn.ProbabilisticNode;

/**
 * Only writes, unlike the XMLBIFIO of UnBBayes, which also loads networks.
 */
public class XMLBIFIO {

	public void save(File output, Graph net) throws IOException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BIF VERSION=\"0.3\">\n<NETWORK>\n");
		b.append("<NAME>").append(esc(net.getName())).append("</NAME>\n");
		for (Node n : net.getNodes()) {
			b.append("<VARIABLE TYPE=\"nature\">\n\t<NAME>").append(esc(n.getName())).append("</NAME>\n");
			for (int s = 0; s < n.getStatesSize(); s++) b.append("\t<OUTCOME>").append(esc(n.getStateAt(s))).append("</OUTCOME>\n");
			b.append("\t<PROPERTY>position = (").append((int) n.getPosition().x).append(", ")
					.append((int) n.getPosition().y).append(")</PROPERTY>\n</VARIABLE>\n");
		}
		for (Node n : net.getNodes()) {
			if (!(n instanceof ProbabilisticNode) || ((ProbabilisticNode) n).getProbabilityFunction().tableSize() == 0) continue;
			PotentialTable t = ((ProbabilisticNode) n).getProbabilityFunction();
			b.append("<DEFINITION>\n\t<FOR>").append(esc(n.getName())).append("</FOR>\n");
			for (Node p : n.getParents()) b.append("\t<GIVEN>").append(esc(p.getName())).append("</GIVEN>\n");
			b.append("\t<TABLE>");
			for (int p = 0; p < t.tableSize(); p++) b.append(p == 0 ? "" : " ").append(t.getValue(NetIO.coord(t, n, p)));
			b.append("</TABLE>\n</DEFINITION>\n");
		}
		Files.write(output.toPath(), b.append("</NETWORK>\n</BIF>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
