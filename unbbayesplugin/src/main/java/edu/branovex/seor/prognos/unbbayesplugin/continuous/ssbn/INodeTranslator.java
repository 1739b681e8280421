/*
 * Declares one operation that takes a node plus a graph and returns a node.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.ssbn;

import unbbayes.prs.Graph;
import unbbayes.prs.INode;

public interface INodeTranslator {

	INode translate(INode node, Graph unBBayesNetWorkRepresentation);

}
