// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.entity;

import java.util.ArrayList;
import java.util.List;

import unbbayes.prs.mebn.entity.exception.TypeException;

/** The object entities of an MTheory, by name. */
public class ObjectEntityContainer {

	private final List<ObjectEntity> entities = new ArrayList<>();

	public ObjectEntity createObjectEntity(String name) throws TypeException {
		if (getObjectEntityByName(name) != null) {
			throw new TypeException(name + " already exists");
		}
		ObjectEntity entity = new ObjectEntity(name);
		entities.add(entity);
		return entity;
	}

	public ObjectEntity getObjectEntityByName(String name) {
		for (ObjectEntity entity : entities) {
			if (entity.getName().equals(name)) {
				return entity;
			}
		}
		return null;
	}
}
