// Stand-in of the host (UnBBayes), written from the plug-in's calls: reads a network from a file.
package unbbayes.io;

import java.io.File;
import java.io.IOException;

import unbbayes.io.exception.LoadException;
import unbbayes.prs.Graph;

public interface BaseIO {
	Graph load(File input) throws LoadException, IOException;
}
