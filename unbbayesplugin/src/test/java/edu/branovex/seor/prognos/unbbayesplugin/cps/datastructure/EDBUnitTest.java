/*
 * Pins down EDBUnit, the tree unit the CPS store is built from. It covers dotted paths over ISA
 * children, dummy children, detached copies, and the next-chain used for state lists and table
 * rows.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class EDBUnitTest {

	@Test
	public void pathsChildrenAndCopies() {
		EDBUnit r = new EDBUnit("R");
		// setData on a dotted path creates the missing units, whose data reads "null". get on a
		// missing step returns null.
		r.setData("A.B.C", "x");
		EDBUnit b = r.get("A.B"), c = r.get("A.B.C");
		assertEquals("x", c.getData());
		assertEquals("null", b.getData());
		assertNull(r.get("A.X.C"));
		// create returns the existing child rather than adding a second one.
		assertSame(r.get("A"), r.create("A"));
		assertSame(b, c.getParent().getParent());
		// Two dummies with the same data get distinct names and follow C in insertion order.
		EDBUnit d1 = b.createDummy("+"), d2 = b.createDummy("+");
		assertEquals(Arrays.asList("C", d1.getName(), d2.getName()), new ArrayList<String>(b.getRel("ISA").getMap().keySet()));
		assertTrue(b.hasChildren());
		assertFalse(c.hasChildren());
		assertNull(c.getRel("ISA"));
		assertSame(c, c.find("c", "X"));
		assertNull(c.find("c", "y"));
		// getCopied makes a detached deep copy, so writing into it leaves the original C at "x".
		EDBUnit copy = r.getCopied("A");
		copy.setData("B.C", "y");
		assertEquals("x", c.getData());
		assertNull(copy.getParent());
		r.get("A").removeAllChildren();
		assertNull(r.get("A.B"));
	}

	@Test
	public void nextChainSearch() {
		EDBUnit s = new EDBUnit("STATES");
		s.setData("h");
		s.createNext("a");
		s.createNext("1.0").setData("0.5");
		EDBUnit last = s.createNext("PINF");
		assertSame(last, s.getLastNext());
		// getNext by name ignores case and starts at the unit itself.
		assertSame(s, s.getNext("states"));
		assertEquals("a", s.getNext("A").getName());
		// getNext compares text, so "1" misses "1.0". getNext2 compares the name as a number and
		// finds it.
		assertNull(s.getNext("1"));
		assertEquals(0.5, s.getNext2("1").getDataByDouble(), 0);
		assertEquals(1.0, s.getNext2("1").getNameByDouble(), 0);
		assertNull(s.getNext().getNext2("a"));
		// A non-numeric name, or data never set, reads as null rather than throwing.
		assertNull(last.getNameByDouble());
		assertNull(last.getDataByDouble());
		EDBUnit t = new EDBUnit("T");
		// copy duplicates the chain, so setting 0.7 in t leaves s at 0.5.
		t.copy(s);
		t.getNext2("1").setData("0.7");
		assertEquals("PINF", t.getLastNext().getName());
		assertEquals("0.5", s.getNext2("1").getData());
		// Cuts the chain after the unit it is called on, which becomes the last.
		s.getNext().removeAllNEXTChildren();
		assertSame(s.getNext(), s.getLastNext());
		// Also clears the chain and resets the data to "null".
		s.removeAllChildren();
		assertNull(s.getNext());
		assertEquals("null", s.getData());
	}
}
