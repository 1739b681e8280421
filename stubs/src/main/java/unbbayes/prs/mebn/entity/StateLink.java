// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.entity;

/** Links a resident node to one of its possible values. */
public class StateLink {

	private final Entity state;

	public StateLink(Entity state) {
		this.state = state;
	}

	public Entity getState() {
		return state;
	}
}
