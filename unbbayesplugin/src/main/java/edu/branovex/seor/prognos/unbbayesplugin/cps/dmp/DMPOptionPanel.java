/*
 * Supplies the option panel that exposes a DMPInference to UnBBayes's algorithm selection. The
 * panel owns one DMPInference created at construction and has no options of its own, so committing
 * changes does nothing. Each time the algorithm is fetched, the panel's current mediator is copied
 * into it, which lets run install its compilation panel on that mediator's screen.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.dmp;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;

import unbbayes.gui.resources.GuiResources;
import unbbayes.util.ResourceController;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithm;
import unbbayes.util.extension.bn.inference.InferenceAlgorithmOptionPanel;

public class DMPOptionPanel extends InferenceAlgorithmOptionPanel{
	
		private static final long serialVersionUID = 2985309760799999246L;

		private DMPInference DMPInference;
		private JTextField textField  ;
		private JLabel label;
	    private static ResourceBundle resource = ResourceController.newInstance().getBundle(GuiResources.class.getName());

	   
	    public DMPOptionPanel() {
		super();  
		setDMPInference(new DMPInference());
		initComponents();
	    }
	
	protected void initComponents () {
		// Only the layout is set; no components are added.
		this.setLayout(new  BorderLayout());
		}

	@Override
	public void commitChanges() {
	}
	
	
	
	@Override
	public IInferenceAlgorithm getInferenceAlgorithm() {
		return this.getDMPInference();
	}

	public DMPInference getDMPInference() {
		// Copying the mediator on each fetch means a mediator set on the panel after construction
		// still reaches the inference.
		this.DMPInference.setMediator(this.getMediator());
		return DMPInference;
	}

	public void setDMPInference(DMPInference d) {
		this.DMPInference = d;
	}
	
	
	
	public JTextField getTextField() {
		return textField;
	}

	public void setTextField(JTextField textField) {
		this.textField = textField;
	}

	public JLabel getLabel() {
		return label;
	}

	public void setLabel(JLabel label) {
		this.label = label;
	}

	@Override
	public void revertChanges() {
		// textField is only assigned through setTextField; the panel has none of its own.
		if (this.getTextField() != null)
			this.getTextField().setText(String.valueOf(this.getDMPInference().getNTrials()));
	}

}
