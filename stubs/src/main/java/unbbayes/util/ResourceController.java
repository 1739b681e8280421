// Stand-in of the host (UnBBayes), written from the plug-in's calls: hands out resource bundles by class name.
package unbbayes.util;

import java.util.ResourceBundle;

public class ResourceController {
	public static ResourceController newInstance() { return new ResourceController(); }

	public ResourceBundle getBundle(String name) { return ResourceBundle.getBundle(name); }
}
