/*
 * Exercises how a continuous resident node joins an MFrag and links to other nodes. Adding a node
 * to an MFrag names it from the network's running count, so two nodes become CRX0 and CRX1, and
 * registers the name with the network. It also gives every such node the same Number entity as its
 * single possible value. A node may only take continuous resident children, while resident and
 * input parents record the node among their own children.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.prs;

import static org.junit.Assert.*;

import org.junit.Test;

import unbbayes.prs.exception.InvalidParentException;
import unbbayes.prs.mebn.InputNode;
import unbbayes.prs.mebn.MFrag;
import unbbayes.prs.mebn.MultiEntityBayesianNetwork;
import unbbayes.prs.mebn.ResidentNode;
import unbbayes.prs.mebn.entity.ObjectEntity;
import unbbayes.prs.mebn.exception.MFragDoesNotExistException;

public class ContinuousResidentNodeTest {

	@Test
	public void namedCRXWithTheSharedNumberValue() throws Exception {
		MFrag mfrag = new MFrag("F", new MultiEntityBayesianNetwork("T"));
		ContinuousResidentNode a = new ContinuousResidentNode(), b = new ContinuousResidentNode();
		assertTrue(a.getPossibleValueLinkList().isEmpty());
		a.onAddToMFrag(mfrag);
		b.onAddToMFrag(mfrag);
		assertEquals("CRX0", a.getName());
		assertEquals("CRX1", b.getName());
		assertTrue(mfrag.getMultiEntityBayesianNetwork().getNamesUsed().contains("CRX1"));
		assertEquals(1, a.getPossibleValueLinkList().size());
		ObjectEntity number = (ObjectEntity) a.getPossibleValueLinkList().get(0).getState();
		assertSame(number, b.getPossibleValueLinkList().get(0).getState());
		assertEquals("Number", number.getName());
		// Number accepts numeric text such as "1e3" as an instance name and rejects words.
		assertTrue(number.isValidInstanceName("1e3"));
		assertFalse(number.isValidInstanceName("abc"));
		// Adding the node a second time keeps one possible value rather than appending another.
		a.onAddToMFrag(mfrag);
		assertEquals(1, a.getPossibleValueLinkList().size());
		try {
			// A null MFrag throws and leaves the node with no MFrag.
			a.onAddToMFrag(null);
			fail();
		} catch (MFragDoesNotExistException e) {
			assertNull(a.getMFrag());
		}
	}

	@Test
	public void childrenOnlyContinuousParentsRegistered() throws Exception {
		ContinuousResidentNode node = new ContinuousResidentNode();
		try {
			// A plain resident child is refused with the localized InvalidEdgeException text.
			node.addChild(new ResidentNode());
			fail();
		} catch (InvalidParentException e) {
			assertEquals(ContinuousResidentNode.getResource().getString("InvalidEdgeException"), e.getMessage());
		}
		node.addChild(new ContinuousResidentNode());
		ResidentNode resident = new ResidentNode();
		InputNode input = new InputNode();
		node.addParent(resident);
		node.addParent(input);
		assertTrue(resident.getResidentNodeChildList().contains(node));
		assertTrue(input.getResidentNodeChildList().contains(node));
	}
}
