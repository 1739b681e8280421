package edu.branovex.seor.prognos.unbbayesplugin.cps.gui;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPS;
import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.controller.CPSController;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CPSDialog extends GeneralDialog {

	public enum windowMode {
		TEST, APP, DMP
	};

	// operation mode; decides which buttons are shown:
	// TEST and DMP get the file buttons, TEST and APP get "Compile all"
	public windowMode wMode = windowMode.APP;

	// a simple editing area, one for user's input, and the other for output
	// only display
	public CPSTextPane textInputArea;
	/**
	 * Static, so all dialogs share one output pane. Each createTextOut call replaces it, and the
	 * last call wins.
	 */
	public static CPSTextPane textOutputArea;
	CPSController controller = null;

	// actions for buttons and menu...
	Action setLoad;
	Action setSave;
	Action setRun;
	Action setRunAll;
	Action setCancel;

	// a tree of operators and functions that can be inserted into the script
	JTree tree;

	// an object, creates the typical file chooser "save" and "load"
	FileChooserDialog ufd = new FileChooserDialog();

	/**
	 * Default dialog size handed to GeneralDialog by the constructor.
	 */
	static int widthFrame = 800;
	static int heightFrame = 600;
	static CPSDialog CPSLD = null;
	
	/**
	 * Returns the shared dialog. On first use it builds a TEST-mode dialog on a hidden frame with
	 * no controller. The constructor stores that dialog in CPSLD, which is why CPSLD is returned
	 * rather than the local variable.
	 */
	public static CPSDialog This() {
		if (CPSLD == null) {
        	JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(false);
            
			CPSDialog CPSDiag = new CPSDialog(frame,"", null );
			CPSDiag.init(windowMode.TEST);
			CPSDiag.setVisible(true);
		}
		return CPSLD;
	}

	public CPSDialog( Frame f, String name,
			CPSController controller) {
		super(f, name, widthFrame, heightFrame);
		
		this.controller = controller;
		
		// Every construction overwrites the shared reference, so This() hands back the most
		// recently built dialog, not the first one.
		CPSLD = this;
	}

	/**
	 * Must run before setScript or insertTextOut, since the text panes are created here.
	 */
	public void init(windowMode mode) {
		// Set before createButtonPane, which reads wMode to decide which buttons to add.
		wMode = mode;

		JScrollPane treePane = createTreePane();
		JTextPane inputPane = createTextIn(); // create text editing area
		JTextPane outputPane = createTextOut(); // for output area
		JPanel buttonPane = createButtonPane(); // create button panel, contain
												// function buttons

		JPanel center = createPaneV(inputPane, outputPane);

		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(treePane, BorderLayout.WEST);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// With a null controller, as in This() and main, the editor starts empty.
		if (controller != null) {
			String script = CPS.getInstance().getScript(controller.curNode);

			// A null or empty script leaves both the EDB and the editor untouched.
			if (script != null && script.length() > 0) {
				
				// store the node's script in the EDB and show it in the editor
				String strBBNode="ROOT.NODES."+controller.curNode.getName()+".INFO.EQUATION";
				// The key is built from the node name. For a node "A" it is
				// "ROOT.NODES.A.INFO.EQUATION".
				EDB.This().setData(strBBNode,script);			
				textInputArea.insert(script);				
			}
		}
	}
	
	public void setScript(String script)
	{
		textInputArea.setText(script);
	}

	public JTextPane createTextIn() {
		JTextPane textPane = new JTextPane();
		textPane.setLayout(new BoxLayout(textPane, BoxLayout.X_AXIS));
		textInputArea =  new CPSTextPane();
		textInputArea.setEditable(true);
		textPane.add(new JScrollPane(textInputArea));
		return textPane;
	}

	public JTextPane createTextOut() {
		JTextPane textPane = new JTextPane();
		textPane.setLayout(new BoxLayout(textPane, BoxLayout.X_AXIS));
		textOutputArea = new CPSTextPane();		
		textOutputArea.setEditable(false);
		textPane.add(new JScrollPane(textOutputArea));
		return textPane;
	}

	public void insertTextOut(String text) {
		textOutputArea.insertTextOut(text);
	}
	
	public void insertTextOut(String text, int nLine) {
		textOutputArea.insertTextOut(text,nLine);
	}
	
	public void clearTextOut(){
		textOutputArea.clear();
	}
		
	public JPanel createButtonPane() {
		ButtonGroup group = new ButtonGroup();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(border5);

		if (wMode == windowMode.TEST || wMode == windowMode.DMP) {
			JPanel filePanel = createHorizontalPanel(false);
			buttonPanel.add(filePanel);
			filePanel.setBorder(new CompoundBorder(new TitledBorder(null,
					"File", TitledBorder.LEFT, TitledBorder.TOP), border5));

			JButton btn = createLoadButton();
			filePanel.add(btn);
			group.add(btn);
			filePanel.add(Box.createRigidArea(VGAP5));

			btn = createSaveButton();
			filePanel.add(btn);
			group.add(btn);
			filePanel.add(Box.createRigidArea(VGAP5));
		}

		JPanel compilePanel = createHorizontalPanel(false);
		buttonPanel.add(compilePanel);
		compilePanel.setBorder(new CompoundBorder(new TitledBorder(null,
				"Compile", TitledBorder.LEFT, TitledBorder.TOP), border5));

		JButton button = createRunButton();
		compilePanel.add(button);
		group.add(button);
		compilePanel.add(Box.createRigidArea(VGAP5));

		if (wMode == windowMode.TEST || wMode == windowMode.APP) {
			button = createRunAllButton();
			compilePanel.add(button);
			group.add(button);
			compilePanel.add(Box.createRigidArea(VGAP5));
		}

		button = createCancelButton();
		compilePanel.add(button);
		group.add(button);
		compilePanel.add(Box.createRigidArea(VGAP5));

		return buttonPanel;
	}

	//
	// Procedure for creating tree structure of various mathematical functions
	//

	public DefaultMutableTreeNode createMathFunctionTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				"Math Operators");

		DefaultMutableTreeNode temp = null;
		temp = new DefaultMutableTreeNode("+");
		root.add(temp);

		temp = new DefaultMutableTreeNode("-");
		root.add(temp);

		temp = new DefaultMutableTreeNode("*");
		root.add(temp);

		temp = new DefaultMutableTreeNode("/");
		root.add(temp);

		return root;
	}

	public DefaultMutableTreeNode createProbFunctionTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				"Probability Functions");

		DefaultMutableTreeNode temp = null;
		temp = new DefaultMutableTreeNode("NormalDist( m, variance )");
		root.add(temp);

		return root;
	}

	public DefaultMutableTreeNode createControlFunctionTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				"Control Operators");

		DefaultMutableTreeNode temp = null;
		temp = new DefaultMutableTreeNode("p(  )");
		root.add(temp);

		temp = new DefaultMutableTreeNode("f(  )");
		root.add(temp);

		temp = new DefaultMutableTreeNode("if(  ){  }");
		root.add(temp);

		temp = new DefaultMutableTreeNode("else");
		root.add(temp);

		temp = new DefaultMutableTreeNode("&&");
		root.add(temp);

		temp = new DefaultMutableTreeNode("=");
		root.add(temp);

		temp = new DefaultMutableTreeNode("{  }");
		root.add(temp);

		temp = new DefaultMutableTreeNode(";");
		root.add(temp);

		return root;
	}

	public DefaultMutableTreeNode createNodeDataFunction() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				"Node Data Functions");

		DefaultMutableTreeNode temp = null;
		temp = new DefaultMutableTreeNode("defineState(  );");
		root.add(temp);

		temp = new DefaultMutableTreeNode("defineExperienceNumber(  );");
		root.add(temp);

		temp = new DefaultMutableTreeNode("Continuous");
		root.add(temp);

		temp = new DefaultMutableTreeNode("Discrete");
		root.add(temp);

		temp = new DefaultMutableTreeNode("Categorical");
		root.add(temp);

		return root;
	}

	//
	// Procedure for creating panel contain a tree structure
	//
	public JScrollPane createTreePane() {
		// Child order here is the order the categories appear in the tree.
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Operators");
		top.add(createNodeDataFunction());
		top.add(createControlFunctionTree());
		top.add(createProbFunctionTree());
		top.add(createMathFunctionTree());

		tree = new JTree(top);
		tree.setEditable(false);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				DefaultMutableTreeNode node;

				if (selPath != null) {
					node = (DefaultMutableTreeNode) selPath
							.getLastPathComponent();
					// Only leaves insert text. Clicking a category row inserts nothing.
					if (node.isLeaf()) {
						String text = node.toString();

						// The leaf label is inserted verbatim, placeholders included, e.g. "if(
						// ){  }".
						textInputArea.insertText(text, text.length());
					}
				}
			}
		});

		// expand above tree....
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);

		return new JScrollPane(tree);
	}

	//
	// Load button --- to load a specific file into the input area
	//
	public JButton createLoadButton() {
		setLoad = new AbstractAction("Load") {
			public void actionPerformed(ActionEvent e) {
				// this will create a simple dialog
				String strFile = ufd.loadFile(new Frame(), "Open...",
						".\\", "*.*");

				if (strFile != null) {

					StringBuffer contents = new StringBuffer();

					// declared here only to make visible to finally clause
					BufferedReader input = null;
					try {
						// use buffering, reading one line at a time
						// FileReader always assumes default encoding is OK!
						File file = new File(strFile);

						input = new BufferedReader(new FileReader(file));
						String line = null; // not declared within while loop

						// readLine strips line terminators, so each line gets the platform
						// separator back, the last one included. A file "a", "b" becomes "a" + sep
						// + "b" + sep.
						while ((line = input.readLine()) != null) {
							contents.append(line);
							contents.append(System.getProperty("line.separator"));
						}
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
						insertTextOut("Not loaded: " + ex.getMessage());
						return;
					} catch (IOException ex) {
						ex.printStackTrace();
						insertTextOut("Not loaded: " + ex.getMessage());
						return;
					} finally {
						try {
							if (input != null) {
								// close both "input" and its
								// underlying FileReader
								input.close();
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					// Reached only when the whole file was read; a failed read keeps the editor's text.
					textInputArea.setText(contents.toString());
					// The compiler is reinitialised after every successful load.
					CPSCompilerMain.This().InitCompiler();
				}
			}
		};
		return createButton(setLoad);
	}

	//
	// Save button -- save the current script to an external file
	//
	public JButton createSaveButton() {
		setSave = new AbstractAction("Save") {
			public void actionPerformed(ActionEvent e) {
				// this will create a simple dialog
				String strFile = ufd.loadFile(new Frame(), "Save...",
						".\\", "*.*");

				if (strFile != null) {
					File file = new File(strFile);

					Writer output = null;
					try {
						// FileWriter replaces any existing file content and uses the default
						// encoding, the same as Load.
						output = new BufferedWriter(new FileWriter(file));
						// The editor text is written as-is, with no separator added at the end.
						output.write(textInputArea.getText());
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
						insertTextOut("Not saved: " + ex.getMessage());
					} catch (IOException ex) {
						ex.printStackTrace();
						insertTextOut("Not saved: " + ex.getMessage());
					} finally {
						try {
							if (output != null) {
								// flush and close both "output" and its
								// underlying FileWriter
								output.close();
							}
						} catch (IOException ex) {
							ex.printStackTrace();
							insertTextOut("Not saved: " + ex.getMessage());
						}
					}
				}
			}
		};
		return createButton(setSave);

	}

	//
	// Run button --- compile the current script
	//
	public JButton createRunButton() {
		setRun = new AbstractAction("Compile this") {
			public void actionPerformed(ActionEvent e) {
				controller.compile(textInputArea.getText());
			}
		};
		// The controller compiles, so a dialog without one (This() on first use, main) disables it.
		setRun.setEnabled(controller != null);
		return createButton(setRun);
	}

	public JButton createRunAllButton() {
		setRunAll = new AbstractAction("Compile all") {
			public void actionPerformed(ActionEvent e) {
				controller.compileAll(textInputArea.getText());
			}
		};
		setRunAll.setEnabled(controller != null);
		return createButton(setRunAll);
	}

	//
	// Cancel button --- close the dialog
	//
	public JButton createCancelButton() {
		setCancel = new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		};
		return createButton(setCancel);
	}

	//
	// a read-only text area aligned to the top left
	//
	class TextOutArea extends JTextArea {
		public TextOutArea() {
			// Null document, zero rows and zero columns; the size comes from the layout.
			super(null, 0, 0);
			setEditable(false);
			setText("");
		}

		/**
		 * Zero alignment makes BoxLayout place this area at the left.
		 */
		public float getAlignmentX() {
			return 0.0f;
		}

		/**
		 * Zero alignment makes BoxLayout place this area at the top.
		 */
		public float getAlignmentY() {
			return 0.0f;
		}
	}

	//
	// Main -- for simple testing
	//
	public static void main(String[] args) {
		JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(false);
        
		// Standalone run with no controller, so no node script is loaded into the editor.
		CPSDialog CPSDiag = new CPSDialog(frame,"", null );
		CPSDiag.init(windowMode.TEST);
		
		CPSDiag.insertTextOut("1. test");
		CPSDiag.insertTextOut("2. test");
		CPSDiag.insertTextOut("3. test");
		CPSDiag.insertTextOut("========",3);
		CPSDiag.setVisible(true);
	}
}
