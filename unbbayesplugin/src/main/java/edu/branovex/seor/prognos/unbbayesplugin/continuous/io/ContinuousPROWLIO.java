/*
 * Adds nothing to the host's PrOwlIO; getInstance builds a new, unshared instance on every call.
 */
package edu.branovex.seor.prognos.unbbayesplugin.continuous.io;

import unbbayes.io.mebn.PrOwlIO;

/**
 * The PR-OWL IO that {@link ContinuousUBFIO} installs for MTheories holding continuous resident nodes.
 */
public class ContinuousPROWLIO extends PrOwlIO {

	public static ContinuousPROWLIO getInstance() {
		return new ContinuousPROWLIO();
	}
}
