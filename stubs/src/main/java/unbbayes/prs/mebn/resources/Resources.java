// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.resources;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {

	protected Object[][] getContents() {
		return new Object[][] { { "InvalidEdgeException", "This edge is not allowed" } };
	}
}
