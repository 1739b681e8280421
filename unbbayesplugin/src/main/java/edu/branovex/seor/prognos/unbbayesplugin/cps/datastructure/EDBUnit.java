/*
 * Forms the tree of the shared store. A unit can own a relation unit "ISA", whose map holds its
 * children by name, and can head a next-chain of further units, used for ordered lists such as
 * states and CPT rows. Dotted paths such as "ROOT.NODES.X" walk ISA children: create and
 * setData(path, data) add any missing units, while get only reads. copy and copied build deep
 * copies of both children and chains.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure;

import java.util.LinkedHashMap;

/**
 * A named unit of the store with data, children (in the relation unit "ISA", in insertion order)
 * and a next-chain (an ordered list hanging after this unit). Data is the string "null" until set.
 */
public class EDBUnit {
	/**
	 * The counter is shared by all units, so the dummy names "#1", "#2" and so on never repeat
	 * within one run.
	 */
	static int dummies = 0;
	String name;
	String data = "null";
	String data2 = "null";
	EDBUnit parent;
	EDBUnit next;
	EDBUnit isa;
	/** Children by name; only a relation unit has it. */
	public LinkedHashMap<String, EDBUnit> map;

	public EDBUnit(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getData2() {
		return data2;
	}

	public void setData(String data) {
		this.data = data;
	}

	/** Sets the data of the unit at a dotted path below this one, creating missing units. */
	public void setData(String path, String data) {
		EDBUnit u = this;
		for (String s : path.split("\\."))
			u = u.create(s);
		u.data = data;
	}

	/** A child's parent is its relation unit; a chained unit's parent is the unit before it. */
	public EDBUnit getParent() {
		return parent;
	}

	public EDBUnit getRel(String rel) {
		// Any relation name other than "ISA" gives null.
		return rel.equals("ISA") ? isa : null;
	}

	public LinkedHashMap<String, EDBUnit> getMap() {
		return map;
	}

	public boolean hasChildren() {
		return isa != null && !isa.map.isEmpty();
	}

	EDBUnit add(EDBUnit c) {
		if (isa == null) {
			isa = new EDBUnit("ISA");
			isa.parent = this;
			isa.map = new LinkedHashMap<String, EDBUnit>();
		}
		// A child with the same name replaces the earlier one and keeps that one's place in the
		// order.
		isa.map.put(c.name, c);
		c.parent = isa;
		return c;
	}

	public EDBUnit create(String name) {
		EDBUnit c = isa == null ? null : isa.map.get(name);
		// Repeated calls with one name return the same unit, so a path can be built up step by
		// step.
		return c != null ? c : add(new EDBUnit(name));
	}

	public EDBUnit createDummy(String text) {
		EDBUnit c = add(new EDBUnit("#" + (++dummies)));
		c.data = text;
		return c;
	}

	/** The descendant at a dotted path below this unit, or null. */
	public EDBUnit get(String path) {
		EDBUnit u = this;
		for (String s : path.split("\\.")) {
			u = u.isa == null ? null : u.isa.map.get(s);
			if (u == null)
				return null;
		}
		return u;
	}

	/** Adds deep copies of unit's children and of its next-chain to this unit. */
	public void copy(EDBUnit unit) {
		// Copied children join this unit's own and replace any with the same name; nothing is
		// cleared first.
		if (unit.isa != null)
			for (EDBUnit c : unit.isa.map.values())
				add(c.copied());
		if (unit.next != null) {
			EDBUnit last = getLastNext();
			// The copied chain hangs after the last unit of this unit's chain, so copying into a
			// unit that already has a chain appends to it.
			last.next = unit.next.copied();
			last.next.parent = last;
		}
	}

	EDBUnit copied() {
		EDBUnit u = new EDBUnit(name);
		u.data = data;
		u.data2 = data2;
		// A parent link is set only when a unit is attached, so the returned root has a null
		// parent.
		u.copy(this);
		return u;
	}

	/** A detached deep copy of get(path), or null. */
	public EDBUnit getCopied(String path) {
		EDBUnit u = get(path);
		return u == null ? null : u.copied();
	}

	public EDBUnit find(String name, String data) {
		// Checks this unit alone, not its children or chain, matching both name and data while
		// ignoring case.
		return this.name.equalsIgnoreCase(name) && this.data.equalsIgnoreCase(data) ? this : null;
	}

	public EDBUnit createNext(String name) {
		EDBUnit last = getLastNext();
		last.next = new EDBUnit(name);
		last.next.parent = last;
		return last.next;
	}

	public EDBUnit getNext() {
		return next;
	}

	/** This unit or the first one after it named name (ignoring case). */
	public EDBUnit getNext(String name) {
		for (EDBUnit u = this; u != null; u = u.next)
			if (u.name.equalsIgnoreCase(name))
				return u;
		return null;
	}

	/** The first unit after this one named name, numbers compared by value. */
	public EDBUnit getNext2(String name) {
		Double d = toDouble(name);
		for (EDBUnit u = next; u != null; u = u.next) {
			Double n = u.getNameByDouble();
			// Names that parse as numbers also match by value, so "10.0" finds a unit named "10".
			if (u.name.equalsIgnoreCase(name) || d != null && n != null && n.doubleValue() == d.doubleValue())
				return u;
		}
		return null;
	}

	public EDBUnit getLastNext() {
		EDBUnit u = this;
		while (u.next != null)
			u = u.next;
		return u;
	}

	public void removeAllNEXTChildren() {
		next = null;
	}

	/** Drops children and next-chain; data goes back to "null". */
	public void removeAllChildren() {
		isa = null;
		next = null;
		data = "null";
	}

	static Double toDouble(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Double getDataByDouble() {
		return toDouble(data);
	}

	public Double getNameByDouble() {
		return toDouble(name);
	}

	/** Prints this unit, its children (indented) and its next-chain (marked "> "). */
	public void print(String prefix) {
		print(prefix, "");
		for (EDBUnit u = next; u != null; u = u.next)
			u.print(prefix + "  ", "> ");
	}

	void print(String prefix, String mark) {
		// Data still equal to "null" is not printed.
		System.out.println(prefix + mark + name + (data.equals("null") ? "" : " = " + data));
		if (isa != null)
			for (EDBUnit c : isa.map.values())
				c.print(prefix + "    ");
	}
}
