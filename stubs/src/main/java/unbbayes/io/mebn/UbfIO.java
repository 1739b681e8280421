// Stand-in of the host (UnBBayes), written from the plug-in's calls.
package unbbayes.io.mebn;

/** The UBF file IO of an MTheory; it hands the PR-OWL part to its PR-OWL IO (no file format in the stand-in). */
public class UbfIO {

	private PrOwlIO prowlIO = new PrOwlIO();

	public PrOwlIO getProwlIO() {
		return prowlIO;
	}

	public void setProwlIO(PrOwlIO prowlIO) {
		this.prowlIO = prowlIO;
	}
}
