// Stand-in of the host (UnBBayes), written from the plug-in's calls: a plug-in's shape for a node.
package unbbayes.draw.extension;

import unbbayes.draw.UCanvas;
import unbbayes.draw.UShape;
import unbbayes.prs.Node;

public interface IPluginUShape {
	UShape getUShape(Node node, UCanvas canvas);
}
