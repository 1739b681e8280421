// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.entity;

/** A named entity of an MTheory. */
public abstract class Entity {

	/** Decides whether a name may be used. */
	public interface INameChecker {
		boolean isValidName(String name);
	}

	private final String name;

	protected Entity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
