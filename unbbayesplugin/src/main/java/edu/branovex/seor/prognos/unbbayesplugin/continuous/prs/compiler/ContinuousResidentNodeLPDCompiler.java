/*
 * Checks CPSL text for a continuous resident node. parse runs a fresh lexer and parser over the
 * text from the program rule and keeps neither a result nor any state. A RecognitionException
 * reaches the caller, and CRN_CPTFrame.save turns it into its error message.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.compiler;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;
import edu.branovex.seor.prognos.unbbayesplugin.cps.antlr.CPSLLexer;
import edu.branovex.seor.prognos.unbbayesplugin.cps.antlr.CPSLParser;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

import unbbayes.prs.mebn.compiler.ICompiler;

/**
 * LPD compiler of a {@link ContinuousResidentNode}: its LPD is written in CPSL.
 */
public class ContinuousResidentNodeLPDCompiler implements ICompiler {

	/** The check needs nothing of the node, so each node gets a plain compiler. */
	public static ContinuousResidentNodeLPDCompiler newInstance(ContinuousResidentNode node) {
		return new ContinuousResidentNodeLPDCompiler();
	}

	/** Parses the text with the CPS parser; a syntax error throws. */
	public void parse(String text) throws RecognitionException {
		new CPSLParser(new CommonTokenStream(new CPSLLexer(new ANTLRStringStream(text))), null).program();
	}
}
