// Stand-in of the host (UnBBayes), written from the plug-in's calls: the host's utility texts (none used).
package unbbayes.util.resources;

import java.util.ListResourceBundle;

public class UtilResources extends ListResourceBundle {
	protected Object[][] getContents() { return new Object[0][]; }
}
