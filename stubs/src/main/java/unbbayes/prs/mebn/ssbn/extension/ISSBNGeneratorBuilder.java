// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.prs.mebn.ssbn.extension;

import unbbayes.prs.mebn.ssbn.ISSBNGenerator;

/** A plug-in's builder of an SSBN generator. */
public interface ISSBNGeneratorBuilder {

	ISSBNGenerator buildSSBNGenerator() throws InstantiationException;

	String getName();

	void setName(String name);
}
