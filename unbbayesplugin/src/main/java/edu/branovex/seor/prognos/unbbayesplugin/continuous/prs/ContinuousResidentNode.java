package edu.branovex.seor.prognos.unbbayesplugin.continuous.prs;

import edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.compiler.ContinuousResidentNodeLPDCompiler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import unbbayes.controller.mebn.IMEBNMediator;
import unbbayes.prs.Node;
import unbbayes.prs.exception.InvalidParentException;
import unbbayes.prs.mebn.InputNode;
import unbbayes.prs.mebn.MFrag;
import unbbayes.prs.mebn.ResidentNode;
import unbbayes.prs.mebn.entity.Entity;
import unbbayes.prs.mebn.entity.ObjectEntity;
import unbbayes.prs.mebn.entity.StateLink;
import unbbayes.prs.mebn.entity.exception.TypeException;
import unbbayes.prs.mebn.exception.MFragDoesNotExistException;
import unbbayes.prs.mebn.extension.IMEBNPluginNode;
import unbbayes.prs.mebn.resources.Resources;
import unbbayes.util.Debug;
import unbbayes.util.ResourceController;

/**
 * Extension of {@link unbbayes.prs.mebn.ResidentNode} whose
 * {@link #getCompiler()} returns
 * {@link edu.branovex.seor.prognos.unbbayesplugin.continuous.prs.compiler.ContinuousResidentNodeLPDCompiler}
 * 
 */
public class ContinuousResidentNode extends ResidentNode implements IMEBNPluginNode {

	public static final String NUMBER_ENTITY_NAME = "Number";

	private IMEBNMediator mediator;
	
	/** Accepts only names that can be parsed as a double */
	public static final Entity.INameChecker DEFAULT_NAME_CHECK = new Entity.INameChecker() {
		// Accepts anything Double.parseDouble accepts, such as "1e3", "NaN" or "Infinity"; a null
		// name throws NullPointerException instead of returning false.
		public boolean isValidName(String name) {
			try {
				Double.parseDouble(name);
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
	};


	private static ResourceBundle resource = ResourceController.newInstance().getBundle(
			Resources.class.getName());	

	public ContinuousResidentNode() {
		this("Continuous Resident node", null);
		
	}
	
	public ContinuousResidentNode(String name, MFrag mFrag) {
		// Every list starts empty, so later add calls never meet null.
		setListPointers(new ArrayList<>());
		setOrdinaryVariableList(new ArrayList<>());
		setInputInstanceFromList(new ArrayList<>());
		setParentInputNodeList(new ArrayList<>());
		setResidentNodeFatherList(new ArrayList<>());
		setResidentNodeChildList(new ArrayList<>());
		setRandomVariableFindingList(new ArrayList<>());
		setPossibleValueLinkList(new ArrayList<>());
		setMFrag(mFrag);
		setName(name);
		updateLabel();				
		setColor(new Color(254, 250, 158));
		setTypeOfStates(0);
		// With a null MFrag this does nothing; the Number link is then added by onAddToMFrag.
		forceTypeToBeANumber();
		try {
			// A failure to create the compiler is only logged, and construction goes on.
			setCompiler(ContinuousResidentNodeLPDCompiler.newInstance(this));
		} catch (Exception e) {
			Debug.println(this.getClass() ,e.getMessage(), e);
		}
	}

	/**
	 * Add a "Number" entity as possible value.
	 * Need {@link #getMFrag()} not to be null
	 */
	protected void forceTypeToBeANumber() {
		if (this.getMFrag() != null) {
			// Looked up by name first, so repeated calls share one Number entity.
			ObjectEntity number = this.getMFrag().getMultiEntityBayesianNetwork().getObjectEntityContainer().getObjectEntityByName(NUMBER_ENTITY_NAME);
			if (number == null) {
				// default name was not found, so create a new one
				try {
					number = this.getMFrag().getMultiEntityBayesianNetwork().getObjectEntityContainer().createObjectEntity(NUMBER_ENTITY_NAME);
				} catch (TypeException e) {
					// If creation fails, number stays null and the node gets no possible value.
					e.printStackTrace();
				}
			}
			if (number != null) {
				// make sure the numeric name check is the only one used
				if (number.getInstanceNameCheckChainOfResponsibility() == null) {
					number.setInstanceNameCheckChainOfResponsibility(new ArrayList<>());
				}
				// If the numeric check is absent, all other checks are dropped; if present, the
				// list is left as it is, other checks included.
				if (!number.getInstanceNameCheckChainOfResponsibility().contains(DEFAULT_NAME_CHECK)) {
					number.getInstanceNameCheckChainOfResponsibility().clear();
					number.getInstanceNameCheckChainOfResponsibility().add(DEFAULT_NAME_CHECK);
				}
				// add to the list of possible values
				this.addPossibleValueLink(number);
			}
		}
	}

	public Node getNode() {
		return this;
	}

	public void setMediator(IMEBNMediator mediator) {
		this.mediator = mediator;
	}

	public void onAddToMFrag(MFrag mfrag) throws MFragDoesNotExistException {
		this.setMFrag(mfrag);
		if (mfrag != null) {
			// The node is taken out and re-added after renaming, so the MFrag holds it under its
			// CRX name.
			mfrag.removeNode(this);

			// set name to CRX#
			this.setName("CRX" + mfrag.getDomainResidentNodeNum());
			// add this node to the argument mfrag
			mfrag.addResidentNode(this);

			// put the name in namesUsed
			mfrag.getMultiEntityBayesianNetwork().getNamesUsed().add(this.getName());

			// The tree is updated only when a mediator is set; the node is added to the MFrag
			// either way.
			if (this.getMediator() != null) {
				this.getMediator().getMebnEditionPane().getMTheoryTree().addNode(mfrag, this);
			}
			// Runs after setMFrag, so a node built without an MFrag gets its Number link here.
			this.forceTypeToBeANumber();
		} else {
			// setMFrag(null) has already run, so the node's MFrag is cleared before this throws.
			throw new MFragDoesNotExistException();
		}				
	}

	/**
	 * @return the mediator set by {@link #setMediator(IMEBNMediator)}
	 */
	public IMEBNMediator getMediator() {
		return mediator;
	}

	/**
	 * Only allows children of this node's class (or of a subclass).
	 * 
	 * @see unbbayes.prs.Node#addChild(unbbayes.prs.Node)
	 */
	public void addChild(Node node) throws InvalidParentException {
		// Accepts only nodes whose class equals or extends this node's runtime class; a null node
		// throws NullPointerException.
		if (this.getClass().isAssignableFrom(node.getClass())) {
			super.addChild(node);
		} else {
			throw new InvalidParentException(this.getResource().getString("InvalidEdgeException"));
		}
	}

	/**
	 * @return Returns the resource.
	 */
	public static ResourceBundle getResource() {
		return resource;
	}

	/**
	 * @param resource
	 *            The resource to set.
	 */
	public static void setResource(ResourceBundle resource) {
		ContinuousResidentNode.resource = resource;
	}

	/**
	 * This method override default addParent, so that it also registers this
	 * node as a resident child of the new parent
	 * 
	 * @see unbbayes.prs.Node#addParent(unbbayes.prs.Node)
	 */
	public void addParent(Node parent) throws InvalidParentException {
		// Runs first, so if it throws, no child link is registered.
		super.addParent(parent);
		if (parent instanceof ResidentNode) {
			ResidentNode residentNode = (ResidentNode) parent;
			residentNode.addResidentNodeChild(this);
		} else if (parent instanceof InputNode) {
			InputNode inputNode = (InputNode) parent;
			inputNode.addResidentNodeChild(this);
		} else {
			try {
				// Other parent types stay parents but get no child link; only a debug line is
				// written.
				Debug.println(this.getClass(), parent + " is not a " + ResidentNode.class.getName() + " or " + InputNode.class.getName());
			} catch (Throwable t) {
				// catch all errors to avoid crashing because of bugs of debug
				// functions.
				t.printStackTrace();
			}
		}
	}

	/* (non-Javadoc)
	 * @see unbbayes.prs.mebn.ResidentNode#addPossibleValueLink(unbbayes.prs.mebn.entity.Entity)
	 */
	public StateLink addPossibleValueLink(Entity possibleValue) {
		// Duplicates are found by Entity.equals against each link's state, with a linear scan.
		StateLink foundObj = getStateLinkByEntity(possibleValue);
		if (foundObj == null) {
			// not found the possible value
			return super.addPossibleValueLink(possibleValue);
		}
		// the possible value was already there. No need to add a duplicate.
		return foundObj;
	}

	/**
	 * Gets the {@link ResidentNode#getPossibleValueLinkList()} that has the specified
	 * entity
	 * @param entity : if null, then this method returns null
	 * @return : null if not found;
	 * The state link whose {@link StateLink#getState()} is equals to the argument.
	 */
	public StateLink getStateLinkByEntity(Entity entity) {
		if (entity == null) {
			return null;
		}
		Iterator<StateLink> iterator = getPossibleValueLinkList().iterator();
		while(iterator.hasNext()) {
			StateLink value = iterator.next();
			// equals is called on the argument, so a link with a null state does not throw.
			if (entity.equals(value.getState())) {
				return value;
			}
		}
		return null;
	}
}
