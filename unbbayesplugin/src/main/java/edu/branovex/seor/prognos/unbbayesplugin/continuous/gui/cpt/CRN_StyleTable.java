/*
 * Declares one getter for a StyledDocument and one getter per named Style, twelve getters in all;
 * the interface holds no state and sets no call order, so each implementer decides how the
 * document and styles are built.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.gui.cpt;

import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * Provides a StyledDocument and the Styles used to display its parts.
 */
public interface CRN_StyleTable {
	
	public StyledDocument getStyledDocument ();
	public Style getIfStyle();
	public Style getAnyStyle();
	public Style getArgumentStyle();
	public Style getFunctionStyle();
	public Style getNumberStyle();
	public Style getBooleanStyle();
	public Style getFatherStyle();
	public Style getStateNodeStyle();
	public Style getStateFatherStyle();
	public Style getDefaultStyle();
	public Style getDescriptionStyle();	
}
