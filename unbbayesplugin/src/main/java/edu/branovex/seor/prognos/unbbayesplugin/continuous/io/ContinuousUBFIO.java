package edu.branovex.seor.prognos.unbbayesplugin.continuous.io;

import unbbayes.io.mebn.UbfIO;

/**
 * Extension of {@link UbfIO} that uses {@link ContinuousPROWLIO}
 */
public class ContinuousUBFIO extends UbfIO {

	public ContinuousUBFIO() {
		super();
		this.setProwlIO(ContinuousPROWLIO.getInstance());
	}

	public static UbfIO getInstance() {
		// Returns a new instance on every call, not a shared one.
		return new ContinuousUBFIO();
	}
	
}
