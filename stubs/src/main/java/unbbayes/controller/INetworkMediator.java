// Stand-in of the host (UnBBayes), written from the plug-in's calls: what a plug-in may ask of the host.
package unbbayes.controller;

import unbbayes.gui.NetworkWindow;

public interface INetworkMediator {
	NetworkWindow getScreen();
}
