// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.entity;

import java.util.ArrayList;
import java.util.List;

/** An entity type; its instances' names must pass every check of its chain. */
public class ObjectEntity extends Entity {

	/** By default an instance name starts with a letter and holds letters, digits and '_'. */
	private List<INameChecker> instanceNameChecks = new ArrayList<>();

	public ObjectEntity(String name) {
		super(name);
		instanceNameChecks.add(n -> n.matches("[A-Za-z][A-Za-z0-9_]*"));
	}

	public List<INameChecker> getInstanceNameCheckChainOfResponsibility() {
		return instanceNameChecks;
	}

	public void setInstanceNameCheckChainOfResponsibility(List<INameChecker> checks) {
		instanceNameChecks = checks;
	}

	public boolean isValidInstanceName(String name) {
		if (instanceNameChecks != null) {
			for (INameChecker check : instanceNameChecks) {
				if (!check.isValidName(name)) {
					return false;
				}
			}
		}
		return true;
	}
}
