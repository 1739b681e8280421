/*
 * Drives compilation of a CPS script: the text is parsed with the ANTLR lexer and parser, the
 * network type is read from the tree, and each tree node is then visited children-first and handed
 * to three compiler passes that write into the EDB tree. A run node copies ROOT.NODES into the
 * chosen engine's area and starts that engine, and a defineEvidence node stores evidence on a
 * node. One shared instance comes from This(); InitCompiler resets the passes and rebuilds the EDB
 * skeleton, discarding earlier nodes.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps;

import edu.branovex.seor.cps2.CPSCompiler_CPTCreation;
import edu.branovex.seor.cps2.CPSCompiler_Default;
import edu.branovex.seor.cps2.CPSCompiler_Default_CPT;
import edu.branovex.seor.cps2.ujt.UJunctionTree;
import edu.branovex.seor.prognos.unbbayesplugin.cps.antlr.CPSLLexer;
import edu.branovex.seor.prognos.unbbayesplugin.cps.antlr.CPSLParser;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.cps.dmp.DirectMessagePassing;
import edu.branovex.seor.prognos.unbbayesplugin.cps.lw.LikelihoodWeighting;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

/**
 * One shared compiler. Every parse-tree node is handed to the default, the default-CPT and the
 * CPT-creation passes.
 */
public class CPSCompilerMain extends EquationOperator {

	/**
	 * Tree from the last compile call; null after a failed parse.
	 */
	public static CommonTree root = null;
	String strCurrentNode = "";
	/**
	 * Progress counters: countTree grows by one per visited node while sizeTree counts every node
	 * but the root, so a root with two leaves gives sizeTree 2 and countTree 3.
	 */
	public Integer countTree = 0;
	public Integer sizeTree = 0;
	CPSCompiler_Default cpscompiler_default = new CPSCompiler_Default(EDB.This());
	CPSCompiler_Default_CPT cpscompiler_default_cpt = new CPSCompiler_Default_CPT(EDB.This());
	CPSCompiler_CPTCreation cpscompiler_cptcreation = new CPSCompiler_CPTCreation(EDB.This());

	/**
	 * Created by the first This() call and reused afterwards.
	 */
	public static CPSCompilerMain CPSLC = null;

	public static CPSCompilerMain This() {
		if (CPSLC == null)
			CPSLC = new CPSCompilerMain();
		return CPSLC;
	}

	/**
	 * The passes are reset before the EDB is rebuilt, so every node from an earlier script is
	 * lost.
	 */
	public void InitCompiler() {
		cpscompiler_default.InitCompiler();
		cpscompiler_default_cpt.InitCompiler();
		cpscompiler_cptcreation.InitCompiler();

		InitEDB();

	}

	/**
	 * Wipes the whole EDB and rebuilds ROOT with NET_INFO, one area per engine (DMP, LW, JT) and
	 * an empty NODES.
	 */
	public void InitEDB() {
		EDB.This().removeAllChildren();
		EDBUnit root = EDB.This().create("ROOT");
		EDBUnit netInfo = root.create("NET_INFO");
		netInfo.create("TYPE");
		netInfo.create("CURRENT_ENGINE");
		EDBUnit engine = root.create("ENGINES");
		engine.create("DMP");
		engine.create("LW");
		engine.create("JT");

		root.create("NODES");

	}

	public void resetEDBofCurrentNode() {
		countTree = 0;
		sizeTree = 0;
	}

	/**
	 * Keeps all three passes pointed at the same node.
	 */
	public void setCurrentNode(String name) {
		strCurrentNode = name;
		cpscompiler_default.setCurrentNode(name);
		cpscompiler_default_cpt.setCurrentNode(name);
		cpscompiler_cptcreation.setCurrentNode(name);
	}

	/**
	 * Counts descendants only: each level adds its child count, so a lone node gives 0.
	 */
	public int getCommonTreeTotalSize(CommonTree tree) {
		int total = tree.getChildCount();
		for (int i = 0; i < tree.getChildCount(); i++) {
			total = total + getCommonTreeTotalSize((CommonTree) tree.getChild(i));
		}
		return total;

	}

	public void updateCompilingProgressive() {
		countTree++;
	}

	/**
	 * Returns false only when parsing fails; otherwise the whole tree is processed before true is
	 * returned.
	 */
	public synchronized boolean compile(String strInput) {
		root = CompileScript(strInput);
		if (root != null) {
			run(root);
			return true;
		} else
			return false;
	}

	/**
	 * Counters are reset before parsing. sizeTree is set only after a successful parse, and a
	 * syntax error (a RecognitionException, or the lexer's IllegalArgumentException when it
	 * rejects the first character) is printed and yields null.
	 */
	public synchronized CommonTree CompileScript(String inputscript) {
		ANTLRStringStream stream = new ANTLRStringStream(inputscript);
		CPSLLexer lex = new CPSLLexer(stream);
		CommonTokenStream tokens = new CommonTokenStream(lex);
		CPSLParser g = new CPSLParser(tokens, null);
		CommonTree ret = null;
		try {
			resetEDBofCurrentNode();
			CPSLParser.program_return parserResult = g.program();
			ret = (CommonTree) parserResult.getTree();
			sizeTree = getCommonTreeTotalSize(ret);
			return ret;
		} catch (RecognitionException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The network type is written to NET_INFO before any node reaches the passes.
	 */
	public void run(CommonTree aNode) {
		checkNetworkInformation(0, aNode);
		run(0, aNode);
	}

	/**
	 * Post-order: children are handled first, so a run or defineEvidence node's operands have gone
	 * through the passes before the node itself. curIndex is the node's position among its
	 * siblings.
	 */
	public String run(int curIndex, CommonTree commonTreeNode) {
		String strChild1Result = "";
		String strChild2Result = "";
		updateCompilingProgressive();
		for (int i = 0; i < commonTreeNode.getChildCount(); i++) {
			CommonTree child = (CommonTree) commonTreeNode.getChild(i);
			if (i == 0)
				strChild1Result = run(i, child);
			else
				strChild2Result = run(i, child);
		}

		String strChild1 = "";
		String strChild2 = "";
		String strParent = "";
		String strCurrent = commonTreeNode.toString();
		CommonTree c0 = (CommonTree) commonTreeNode.getChild(0);
		CommonTree c1 = (CommonTree) commonTreeNode.getChild(1);
		CommonTree parentNode = (CommonTree) commonTreeNode.getParent();
		if (c0 != null)
			strChild1 = c0.toString();
		if (c1 != null)
			strChild2 = c1.toString();
		if (parentNode != null)
			strParent = parentNode.toString();
		// All three passes see every node, in this fixed order.
		cpscompiler_default.run(curIndex, strCurrent, strParent, strChild1, strChild2, parentNode, c0, c1);
		cpscompiler_default_cpt.run(curIndex, strCurrent, strParent, strChild1, strChild2, parentNode, c0, c1);
		cpscompiler_cptcreation.run(curIndex, strCurrent, strParent, strChild1, strChild2, parentNode, c0, c1);
		// Each engine branch marks itself current, replaces its NODES with a copy of ROOT.NODES
		// and runs; LW also receives the second child's text. Any other engine name does nothing.
		if (strCurrent.equalsIgnoreCase("run")) {
			if (strChild1.equalsIgnoreCase("DMP")) {
				EDB.This().get("ROOT.NET_INFO.CURRENT_ENGINE").setData("DMP");
				EDBUnit e = EDB.This().get("ROOT.ENGINES.DMP");
				e.removeAllChildren();
				EDBUnit nodesE = e.create("NODES");
				nodesE.copy(EDB.This().get("ROOT.NODES"));
				DirectMessagePassing DMP = new DirectMessagePassing();
				DMP.run();
			} else if (strChild1.equalsIgnoreCase("LW")) {
				EDB.This().get("ROOT.NET_INFO.CURRENT_ENGINE").setData("LW");
				EDBUnit e = EDB.This().get("ROOT.ENGINES.LW");
				e.removeAllChildren();
				EDBUnit nodesE = e.create("NODES");
				nodesE.copy(EDB.This().get("ROOT.NODES"));
				LikelihoodWeighting LW = new LikelihoodWeighting();
				LW.run(strChild2);
			} else if (strChild1.equalsIgnoreCase("JT")) {
				EDB.This().get("ROOT.NET_INFO.CURRENT_ENGINE").setData("JT");
				EDBUnit e = EDB.This().get("ROOT.ENGINES.JT");
				e.removeAllChildren();
				EDBUnit nodesE = e.create("NODES");
				nodesE.copy(EDB.This().get("ROOT.NODES"));
				new UJunctionTree(EDB.This()).run();
			}
		}
		else if (strCurrent.equalsIgnoreCase("defineEvidence")) {
			// A negative number arrives as a unary minus node, so -5 is rebuilt as the text "-5".
			if (strChild2.equalsIgnoreCase("-")) {
				CommonTree c = (CommonTree) c1.getChild(0);
				strChild2 = "-" + c.toString();
			}
			// The named node must already exist under ROOT.NODES, as it is used without a check.
			EDBUnit node = EDB.This().get("ROOT.NODES." + strChild1);
			EDBUnit ev = node.create("EVIDENCE");
			ev.setData(strChild2);
		}

		return strCurrent;
	}

	/**
	 * Searches the tree for defineNetwork; only its first child sets the type and ends the search.
	 * Every other node visited writes "DEFALT", so a script without defineNetwork ends with it.
	 */
	public boolean checkNetworkInformation(int curIndex, CommonTree aNode) {
		for (int i = 0; i < aNode.getChildCount(); i++) {
			CommonTree child = (CommonTree) aNode.getChild(i);
			// A true result from any descendant ends the search at once.
			if (checkNetworkInformation(i, child))
				return true;
		}
		String strParent = "";
		String strCurrent = aNode.toString();
		CommonTree parentNode = (CommonTree) aNode.getParent();
		if (parentNode != null)
			strParent = parentNode.toString();
		// Under defineNetwork only the first child writes the type; a later child returns false
		// without writing.
		if (strParent.equalsIgnoreCase("defineNetwork")) {
			if (curIndex == 0) {
				EDB.This().setData("ROOT.NET_INFO.TYPE", strCurrent);
				return true;
			}
		} else
			EDB.This().setData("ROOT.NET_INFO.TYPE", "DEFALT");
		return false;
	}

	/**
	 * These helpers all delegate to the default pass, which writes into the same EDB tree.
	 */
	public EDBUnit createNODE(String name) {
		return cpscompiler_default.createNODE(name);
	}

	public EDBUnit createSTATE(EDBUnit node, String state, String value) {
		return cpscompiler_default.createSTATE(node, state, value);
	}

	public EDBUnit createPARENT(EDBUnit node, String name) {
		return cpscompiler_default.createPARENT(node, name);
	}

	public EDBUnit createCPT(EDBUnit curNode) {
		return cpscompiler_default.createCPT(curNode);
	}

	public void convertCommonTreeToEUnit(EDBUnit eq, CommonTree cTree, boolean skip, boolean hasMinus) {
		cpscompiler_default.convertCommonTreeToEUnit(eq, cTree, skip, hasMinus);
	}

	public void removeAllEvidences() {
		cpscompiler_default.removeAllEvidences();
	}

}
