package edu.branovex.seor.prognos.unbbayesplugin.continuous.gui.cpt;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.ContinuousResidentNode;

/**
 * Shows a CRN_CPTFrame for a new continuous resident node.
 */
public class test_CRN_CPTFrame {
	public static void main(String[] args) {
		// No MFrag is given, so no Number entity is linked as a possible value.
		ContinuousResidentNode residentNode_ = new ContinuousResidentNode();
		residentNode_.setName("temp");
		CRN_CPTFrame test = new CRN_CPTFrame(null, residentNode_);
		test.setVisible(true);
	}
}
