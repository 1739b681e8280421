/*
 * A callback with no arguments, so the implementer has to fetch whatever changed itself.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure;

/**
 * Told when the object it is attached to (a text pane) changed.
 */
public interface IMessageObject {
	void onUpdated();
}
