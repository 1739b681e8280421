// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn;

import java.util.HashSet;
import java.util.Set;

import unbbayes.prs.mebn.entity.ObjectEntityContainer;

/** An MTheory: its name, its entities and the names its nodes use. */
public class MultiEntityBayesianNetwork {

	private final String name;

	private final ObjectEntityContainer objectEntityContainer = new ObjectEntityContainer();

	private final Set<String> namesUsed = new HashSet<>();

	public MultiEntityBayesianNetwork(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ObjectEntityContainer getObjectEntityContainer() {
		return objectEntityContainer;
	}

	public Set<String> getNamesUsed() {
		return namesUsed;
	}
}
