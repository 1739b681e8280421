// Stand-in of the host (UnBBayes), written from the plug-in's calls: the host's GUI texts (none used).
package unbbayes.gui.resources;

import java.util.ListResourceBundle;

public class GuiResources extends ListResourceBundle {
	protected Object[][] getContents() { return new Object[0][]; }
}
