/*
 * A Swing panel for editing the CPSL script of a continuous node in two tabs: Body holds the
 * probability statements and State holds the state list. Each tab pairs a snippet tree with a text
 * area, and clicking a leaf inserts its label. setProbabilityFunctionOwner loads the node's stored
 * script from the CPS singleton and splits it into the two areas. Save joins them back as a
 * defineState call followed by the body. Create CPT also compiles that script with a createCPT
 * command and shows the node's resulting table. The node must be set before Create CPT, or before
 * the "p( this | parents ) =" snippet is clicked, because both read it.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.StringOperator;
import edu.branovex.seor.prognos.unbbayesplugin.cps.controller.CPSController;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.IMessageObject;
import edu.branovex.seor.prognos.unbbayesplugin.cps.gui.CPSTextPane;
import edu.branovex.seor.prognos.unbbayesplugin.gmmNode.table.GUIPotentialTable;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unbbayes.gui.table.extension.IProbabilityFunctionPanelBuilder;
import unbbayes.prs.INode;
import unbbayes.prs.Node;
import unbbayes.prs.bn.IRandomVariable;
import unbbayes.prs.bn.PotentialTable;

public class GmmStubPanelBuilder extends JPanel implements IProbabilityFunctionPanelBuilder, IMessageObject{
	
	
    private static final long serialVersionUID = 8571076010037981256L;

	
    /**
     * The node whose script is edited; it stays null until setProbabilityFunctionOwner is called.
     */
    private Node node;
    protected JButton okButton, cancelButton;
    protected JRadioButton useCPTBtn, useScriptBtn;
    /**
     * Field initializers run before the constructor body, so this height of 120 is already set
     * when the panel and its scroll panes are sized.
     */
    protected int preferredHeight = 120;
    
    protected JTree tree1, tree2;
    
    /**
     * textInputArea1 holds the Body script and textInputArea2 holds the comma-separated state
     * list.
     */
    public CPSTextPane textInputArea1, textInputArea2;
	
	StringOperator stringOperator = new StringOperator();
    
    Action actUseCPT;
    Action actUseScript;
    Action actCPT;
    Action actSave;
    
	
	
	/**
	 * Default constructor of this
	 */
	public GmmStubPanelBuilder(){
		
		
		// The operation buttons are built before the tabs, but their actions read the text areas
		// only when clicked, so by then the areas exist.
		this.setLayout( new FlowLayout( FlowLayout.CENTER, 10, 5 ) );
		this.setBorder( new TitledBorder( "CPSL for a continuous node" ) );
		this.setPreferredSize(new Dimension(600, preferredHeight ));

    	JPanel b = this.createButtonPane();
    	JTabbedPane center = this.createTabbedPane();
    	JPanel total = this.createPaneH(center, b);
    	
    	this.add( total );


    	
	}
	
	public void setScript( String script )
	{
		if( script != null && script.length() > 0 ){
			
			// Group 3 fills the State area and group 4 the Body area, in the same order that Save
			// writes them: the states inside defineState, then the body after it.
			Matcher matcher = stringOperator.getDefineState( script );
			
			if( textInputArea1 != null )
				textInputArea1.setText( matcher.group(4) );
			
			if( textInputArea2 != null )
				textInputArea2.setText( matcher.group(3) );
			
		}
		else{

			// A null or empty script clears both areas, so a node with no stored script shows
			// blank tabs.
			if( textInputArea1 != null )
				textInputArea1.setText("");
			
			if( textInputArea2 != null )
				textInputArea2.setText("");			
			
		}
		
	}
	
	/**
	 * Each tab lays a 300-wide tree beside a 400-wide text area, both at preferredHeight.
	 */
	public  JTabbedPane createTabbedPane() {
        JTabbedPane tabbedPane = new JTabbedPane();

        JScrollPane treePane1 = createTreePane1();
        JPanel textIn1 = createTextIn1();
        treePane1.setPreferredSize(new Dimension(300, preferredHeight ));
        JPanel bodyPane = this.createPaneH( treePane1, textIn1 );
        tabbedPane.addTab( "Body",null, bodyPane, "write script");
        
        JScrollPane treePane2 = createTreePane2();
        JPanel textIn2 = createTextIn2();
        treePane2.setPreferredSize(new Dimension(300, preferredHeight ));
        JPanel statePane = this.createPaneH( treePane2, textIn2 );
        tabbedPane.addTab( "State",null, statePane, "write script");     
        
        return tabbedPane;
    }
	
	public JPanel createTextIn1(){
		
		JPanel textPane = new JPanel();		
		textInputArea1 = new CPSTextPane();
		textInputArea1.setEditable(true);
		// Passes this panel, an IMessageObject, to the pane through IO.
		textInputArea1.IO = this;
		JScrollPane jp = new JScrollPane( textInputArea1 );
		jp.setPreferredSize( new Dimension( 400, preferredHeight ) );
		textPane.add( jp );
		textPane.setVisible(true);
        
		return textPane;
	}
	
	public JPanel createTextIn2(){
		
		JPanel textPane = new JPanel();		
		textInputArea2 = new CPSTextPane();
		textInputArea2.setEditable(true);
		textInputArea2.IO = this;
		JScrollPane jp = new JScrollPane( textInputArea2 );
		jp.setPreferredSize( new Dimension( 400, preferredHeight ) );
		textPane.add( jp );
		textPane.setVisible(true);
        
		return textPane;
	}
	
	/**
	 * Both radio buttons are disabled, so the user cannot toggle them. They only show the mode,
	 * which code sets: Create CPT selects "Using CPT" and onUpdated selects "Using Script" again.
	 */
	public  JPanel createButtonPane() {
        JRadioButton cptBtn = this.createUseCPTButton();
        useCPTBtn = cptBtn;
        cptBtn.setEnabled(false);
        
        JRadioButton scriptBtn = this.createUseScriptButton();
        useScriptBtn = scriptBtn;
        scriptBtn.setSelected(true);
        scriptBtn.setEnabled(false);
        
        JButton cptButton = this.createCPTButton();
        cptButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT );
        
        JButton saveButton = this.createSaveButton();
        saveButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT );
        
        JPanel buttonPane = new JPanel();
        buttonPane.setBorder( BorderFactory.createTitledBorder("Operation" ) );
        
        buttonPane.setLayout(new BoxLayout( buttonPane, BoxLayout.Y_AXIS ));
        
        buttonPane.add( cptBtn );
        buttonPane.add( scriptBtn );
        buttonPane.add( cptButton );
        buttonPane.add( saveButton );
        
        return buttonPane;
    }
	
    public JRadioButton createUseCPTButton(){
    	// The actions have empty bodies, so clicking these radio buttons does nothing.
    	actUseCPT = new AbstractAction("Using CPT") {
			public void actionPerformed(ActionEvent e) {				
				
			}
		};
        return createRadioButton(actUseCPT);
    }
    
    public JRadioButton createUseScriptButton(){
    	actUseScript = new AbstractAction("Using Script") {
			public void actionPerformed(ActionEvent e) {				

				
			}
		};
		
        return createRadioButton(actUseScript);
    }
    
    public JButton createCPTButton(){
		actCPT = new AbstractAction("Create CPT") {
			// For example, states "1, 2, 3", body "p( X ) = { NormalDist(5,1); }" and node X give
			// "defineState( Continuous ,1, 2, 3);p( X ) = { NormalDist(5,1); } createCPT( X );".
			// That full script is compiled, and only the part before createCPT is stored.
			public void actionPerformed(ActionEvent e) {
				
				useCPTBtn.setSelected(true);
				useScriptBtn.setSelected(false);
				
				CPSController controller = new CPSController( node );
			
				String strCombined = "defineState( Continuous ," + textInputArea2.getText() + ");" 
							       + textInputArea1.getText();
			
			
				String fullScript = strCombined + " createCPT( " +node.getName() + " );";
			
				controller.compileWork( fullScript );
			
				// The stored script leaves out the createCPT command, so reloading it into the
				// tabs through setScript does not carry that command along.
				CPS.getInstance().setScript(getProbabilityFunctionOwner(), strCombined );
			
				// This assumes the node implements IRandomVariable and that its probability
				// function is a PotentialTable; otherwise the cast throws ClassCastException.
				PotentialTable auxTab = (PotentialTable)((IRandomVariable)node).getProbabilityFunction();
				
				GUIPotentialTable table = new GUIPotentialTable( auxTab );
				
				table.showTable("CPT");
				
				
			}
		};
		return createButton(actCPT);
    }
    
    public JButton createSaveButton(){       

		actSave = new AbstractAction("Save") {
			public void actionPerformed(ActionEvent e) {
				
				
				String strCombined;
				String stateText = textInputArea2.getText();
				
				// With empty state text the comma is dropped, so the result is "defineState(
				// Continuous );" followed by the body.
				if( stateText != null && stateText.length() > 0 ){
					strCombined = "defineState( Continuous ," + textInputArea2.getText() + ");" 
								       + textInputArea1.getText();
				}
				else{
					strCombined = "defineState( Continuous );" 
								       + textInputArea1.getText();
				}				
				
				// Save only stores the script. It does not compile it or change the radio buttons.
				CPS.getInstance().setScript( getProbabilityFunctionOwner(), strCombined );			
			}
		};
		return createButton(actSave);
    }
    
    /**
     * setAction gives the button its text and its click handler from the Action.
     */
    public JButton createButton(Action a){
    	JButton button = new JButton();
		button.putClientProperty("displayActionText", Boolean.TRUE);
		button.setAction(a);
		return button;        
    }
    
    public JRadioButton createRadioButton(Action a){
    	JRadioButton button = new JRadioButton();
		button.putClientProperty("displayActionText", Boolean.TRUE);
		button.setAction(a);
		return button;        
    }
    
	public JPanel createHorizontalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		return panel;
	}
    
	public JPanel createVerticalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		return panel;
	}

	/**
	 * The builder and its panel are the same object, so this returns itself.
	 */
	public JPanel buildProbabilityFunctionEditionPanel() {
		return this;
	}

	public Node getProbabilityFunctionOwner() {
		return node;
	}

	public void setProbabilityFunctionOwner(Node node) {
		this.node = node;		
		
		try {
			// Setting the owner reloads that node's script into both tabs. Any exception is
			// printed, and the panel stays up with whatever text it had.
			this.setScript( CPS.getInstance().getScript( getProbabilityFunctionOwner() ));
			this.updateUI();
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
    /**
     * Looks up the text and mnemonic from UIManager keys that are built from the key. For example,
     * "ok" reads "OptionPane.okButtonText" and "OptionPane.okButtonMnemonic".
     */
    public JButton createButton(String key) {
    	
        String text = UIManager.getString("OptionPane." + key + "ButtonText", Locale.getDefault());
        JButton button = new JButton(text);
        String mnemonic = UIManager.getString("OptionPane." + key + "ButtonMnemonic", Locale.getDefault());
        if (mnemonic != null) {
            // The mnemonic must be a decimal key code; a value of 0 means none, and text that is
            // not numeric throws NumberFormatException.
            int m = Integer.parseInt(mnemonic);
            if (m != 0) {
                button.setMnemonic(m);
            }
        }
        
        return button;
    }
    
    /**
     * Leaf labels in these snippet trees are inserted into the text area as they stand, so editing
     * a label changes the inserted text.
     */
    public DefaultMutableTreeNode createMathFunctionTree(){
    
    	DefaultMutableTreeNode root;
    	
    	DefaultMutableTreeNode temp = null;    	
    	root = new DefaultMutableTreeNode("Math Operators");
    	
    	temp = new DefaultMutableTreeNode("+");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("-");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("*");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("/");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("Log( x, e )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("Exp( x )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("Root( x )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("Power( x, p )");
    	root.add( temp );

    	return root;
    }
    

    public DefaultMutableTreeNode createProbFunctionTree(){
        
    	DefaultMutableTreeNode root;
    	
    	DefaultMutableTreeNode temp = null;    	
    	root = new DefaultMutableTreeNode("Probability Functions");
    	
    	temp = new DefaultMutableTreeNode("NormalDist( m, variance )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("PoissonDist( m )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("UniformDist( a, b )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("GammaDist( r, c )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("ExponentialDist( s )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("BetaDist( a, b )");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("BinomialDist( s, p )");
    	root.add( temp );

    	return root;
    }

    public DefaultMutableTreeNode createControlFunctionTree(){
    	
        DefaultMutableTreeNode root;
    	
    	DefaultMutableTreeNode temp = null;    	
    	root = new DefaultMutableTreeNode("Control Operators");
    	
    	temp = new DefaultMutableTreeNode("p( nodeName ) = { NormalDist(5,1); }");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("p( nodeName | P1, P2 ) = if( P1 == true && P2 == true ){ NormalDist(5,1); } ");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("if(  ){  }");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("else if( ){  }");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("&&");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("==");
    	root.add( temp );

    	return root;
    }

    public DefaultMutableTreeNode createNodeDataFunction(){
    	
        DefaultMutableTreeNode root;
    	
    	DefaultMutableTreeNode temp = null;    	
    	root = new DefaultMutableTreeNode("Commands");
    	
    	// This label is matched exactly, ignoring case, in the Body tree's click handler, which
    	// replaces it with the node and its parents; renaming it stops that replacement.
    	temp = new DefaultMutableTreeNode("p( this | parents ) = ");
    	root.add( temp );
    	
    	temp = new DefaultMutableTreeNode("setSampleSize( 1000 );");
    	root.add( temp );

    	return root;    	
    }
    
    public DefaultMutableTreeNode createStateExample(){
    	
    	DefaultMutableTreeNode root;
    	
    	DefaultMutableTreeNode temp = null;    	
    	root = new DefaultMutableTreeNode("StateExample");
    	
    	temp = new DefaultMutableTreeNode("1, 2, 3, 4, 5, 6");
    	root.add( temp );

    	temp = new DefaultMutableTreeNode("NINF, 1, 2, 3, 4, 5, 6, PINF");
    	root.add( temp );
    	
    	return root;
    }
    
    /**
     * Builds "name | parent1,parent2" from the node and its parents. For example, node X with
     * parents A and B gives "X | A,B", and with no parents it gives just "X".
     */
    public String getConditionalProbabilityString(){
    	
    	String result = node.getName();
    	
    	int index = 0;

    	
    	for ( INode parent : node.getParentNodes() )
    	{
    		if( index == 0 ) 
    			result += " | ";

    		 result += parent.getName();
    		    		
    		// A comma follows every parent except the last: with two parents, index 0 gets one and
    		// index 1 does not.
    		if( node.getParentNodes().size() - 1 > index )
    			result += ",";
    		
    		
    		 index++;
    	}
    	
    	return result;
    }
    
	public JScrollPane createTreePane1() {
		
		
		DefaultMutableTreeNode top;        
        top =  new DefaultMutableTreeNode("Operators");

        top.add( this.createNodeDataFunction() );
        top.add( this.createControlFunctionTree() );
        top.add( this.createProbFunctionTree() );
        top.add( this.createMathFunctionTree() );
      
        tree1 = new JTree(top);
        tree1.setEditable(false);
        tree1.addMouseListener(new MouseAdapter() {
        	
        	public void mousePressed(MouseEvent e) {

        		TreePath selPath = tree1.getPathForLocation(e.getX(), e.getY());
	            if(selPath != null){

	            	DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();	            	
	            	// Only leaves insert text, so clicking a category or the root does nothing.
	            	if( !node.isLeaf() ) return;

	            	
	                String text = node.toString();
	            			           
	            	if( text.equalsIgnoreCase("p( this | parents ) = ") ){
	            		text = "p( " + getConditionalProbabilityString() + " ) = ";
	            		textInputArea1.insertText(text, text.length());	            		
	            	}
	            	else{
	            		textInputArea1.insertText(text, text.length());
	            		
	            	}				

	    		}
				
			}
		});
        
        // Expanding a row adds its children after it and raises getRowCount, so this single pass
        // also opens the nested categories.
        for (int i = 0; i < tree1.getRowCount(); i++) {
        	tree1.expandRow(i);
        }        	
        
		return new JScrollPane(tree1);
	}
	
	public JScrollPane createTreePane2() {
		
		
		DefaultMutableTreeNode top;        
        top =  new DefaultMutableTreeNode("Operators");

        top.add( this.createStateExample() );
      
        
        tree2 = new JTree(top);
        tree2.setEditable(false);
        tree2.addMouseListener(new MouseAdapter() {
        	
        	public void mousePressed(MouseEvent e) {

        		TreePath selPath = tree2.getPathForLocation(e.getX(), e.getY());
	            if(selPath != null){

	            	DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();	            	
	            	if( !node.isLeaf() ) return;

	            	
	                String text = node.toString();
	            			           
	            	textInputArea2.insertText(text, text.length());

	    		}
				
			}
		});
        
        for (int i = 0; i < tree2.getRowCount(); i++) {
        	tree2.expandRow(i);
        }
		
		return new JScrollPane(tree2);
	}


	
	
    /**
     * Stacks two components top to bottom and aligns both on the left edge.
     */
    public static JPanel createPaneV(JComponent _son1,
			JComponent _son2) {
    	
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		_son1.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		_son2.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		pane.add(_son1);
		pane.add(_son2);
		return pane;
	}

	/**
	 * Places two components left to right and aligns both at the top, which is how each tab pairs
	 * its tree and text area.
	 */
	public static JPanel createPaneH(JComponent _son1,
			JComponent _son2) {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
		_son1.setAlignmentY(JComponent.TOP_ALIGNMENT);
		_son2.setAlignmentY(JComponent.TOP_ALIGNMENT);
		pane.add(_son1);
		pane.add(_son2);
		return pane;
	}

	/**
	 * Sets the mode display back to "Using Script", undoing the selection made by Create CPT.
	 */
	public void onUpdated() {
		useCPTBtn.setSelected(false);
		useScriptBtn.setSelected(true);		
	}

}
