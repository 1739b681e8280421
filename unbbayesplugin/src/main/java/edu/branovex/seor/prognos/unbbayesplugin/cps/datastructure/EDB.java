/*
 * One store is created when the class loads, and This() gives every caller that same instance.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure;

/**
 * The shared store: its root unit, whose child ROOT holds the network.
 */
public class EDB extends EDBUnit {
	static final EDB edb = new EDB();

	EDB() {
		super("EDB");
	}

	public static EDB This() {
		return edb;
	}
}
