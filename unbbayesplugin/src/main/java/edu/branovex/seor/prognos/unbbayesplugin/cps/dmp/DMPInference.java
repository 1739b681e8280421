/*
 * Runs the DMP engine of the CPS compiler as a UnBBayes inference algorithm and mirrors its
 * results back into the Bayesian network. run converts the current network into the compiler's
 * data store, executes the DMP script, rebuilds the network from the stored DMP nodes and, when a
 * mediator is set, installs a compilation panel on its screen. propagate and reset then rerun the
 * same script against that network and redraw the panel. The network is held in a static field, so
 * every instance reads and writes the same network, and listeners are told before and after each
 * of the three operations.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.dmp;

import edu.branovex.seor.prognos.unbbayesplugin.cps.CPSCompilerMain;
import edu.branovex.seor.prognos.unbbayesplugin.cps.converter.SDB2UDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.converter.UDB2SDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;

import java.awt.CardLayout;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;

import unbbayes.controller.INetworkMediator;
import unbbayes.io.XMLBIFIO;
import unbbayes.prs.Graph;
import unbbayes.prs.Node;
import unbbayes.prs.bn.ProbabilisticNetwork;
import unbbayes.prs.bn.SingleEntityNetwork;
import unbbayes.prs.bn.TreeVariable;
import unbbayes.util.ResourceController;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithm;
import unbbayes.util.extension.bn.inference.IInferenceAlgorithmListener;
import unbbayes.util.extension.bn.inference.InferenceAlgorithmOptionPanel;
import unbbayes.util.resources.UtilResources;

public class DMPInference implements IInferenceAlgorithm{
	protected static ProbabilisticNetwork pn;
	protected int nTrials;
	private InferenceAlgorithmOptionPanel originatingOptionPanel;
	   public static int HYBRIDMODE = 2;
	   private static ResourceBundle resource = ResourceController.newInstance().getBundle(UtilResources.class.getName());
	   private INetworkMediator mediator;
	   private List<IInferenceAlgorithmListener> inferenceAlgorithmListeners = new ArrayList<IInferenceAlgorithmListener>();
	   /**
	    * Created only by run when a mediator is set; reset and propagate call its update under the
	    * same mediator check, so with a mediator they need run to have happened first.
	    */
	   private DMPCompilationPanelBuilder dmpCompilationPanelBuilder=null;
	   /**
	    * Last iteration size reported by the DMP engine; stays 0.0 until run or propagate reads
	    * it.
	    */
	   private Double iteration_size =0.0;

	public DMPInference() {
		setNTrials(100000);
	}

	public DMPInference(ProbabilisticNetwork pn, int nTrials) {
		this();
		setNetwork(pn);
		// nTrials is assigned after this(), so the value passed here replaces the 100000 default.
		this.nTrials = nTrials;
	}
	
	public Double getIteration_Size() {
		return iteration_size;
	}
	
	/**
	 * A save error is thrown on as an UncheckedIOException, so callers know the file was not written.
	 */
	public void saveNetworkFile(File file, ProbabilisticNetwork pn) {
		XMLBIFIO netIO = new XMLBIFIO();
		
		try {
			netIO.save(file, pn);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void run() {
		for (IInferenceAlgorithmListener listener : this.getInferenceAlgorithmListeners()) {
			listener.onBeforeRun(this);
		}
		CPSCompilerMain.This().InitCompiler();
		UDB2SDB uToS=new UDB2SDB();
		SDB2UDB sToU=new SDB2UDB();
		
		ProbabilisticNetwork pn=(ProbabilisticNetwork)this.getNetwork();
		
		uToS.convert(pn);
		CPSCompilerMain.This().compile("run(DMP);");
		// Unlike propagate, run builds a new network from the DMP node records and swaps it in
		// through setNetwork, so references to the old network no longer follow the algorithm.
		ProbabilisticNetwork newNet = sToU.convert(EDB.This().get("ROOT.ENGINES.DMP.NODES"));
		setNetwork(newNet);
		iteration_size =EDB.This().get("ROOT.ENGINES.DMP.ITERATION_SIZE").getDataByDouble();
		
		// Each marginal-list node keeps a copy of its freshly computed marginal; reset restores
		// these copies after clearing evidence.
		for(Node node : newNet.getNodes()){
			if(node instanceof TreeVariable && ((TreeVariable)node).isMarginalList() ){
				((TreeVariable)node).copyMarginal();
			}
		}			
		if(this.getMediator()!=null){
			dmpCompilationPanelBuilder =new DMPCompilationPanelBuilder();
			JComponent DMPCompilationPane=dmpCompilationPanelBuilder.buildCompilationPanel(this, this.getMediator());	 
			Container contentPane=this.getMediator().getScreen().getContentPane();
			// The panel is registered under the name pnCompilationPane in both the content pane
			// and its CardLayout, so showing that card displays the DMP view.
			contentPane.add(DMPCompilationPane,"pnCompilationPane");
			CardLayout cardLayout = this.getMediator().getScreen().getCardLayout();
			cardLayout.addLayoutComponent(DMPCompilationPane,"pnCompilationPane" );
		}
		for (IInferenceAlgorithmListener listener : this.getInferenceAlgorithmListeners()) {
			listener.onAfterRun(this);
		}
	}

	public void reset() {
		for (IInferenceAlgorithmListener listener : this.getInferenceAlgorithmListeners()) {
			listener.onBeforeReset(this);
		}
		// Evidence is cleared both on the network and, below, in the compiler before DMP reruns,
		// so the network and the compiler agree on an evidence-free state.
		pn.resetEvidences();

		for(Node node : pn.getNodes()){
			if(node instanceof TreeVariable && ((TreeVariable)node).isMarginalList() ){
				((TreeVariable)node).restoreMarginal();
			}
		}		
		
		CPSCompilerMain.This().removeAllEvidences();
		CPSCompilerMain.This().compile("run(DMP);");
		if(this.getMediator()!=null)
		 dmpCompilationPanelBuilder.update();
		for (IInferenceAlgorithmListener listener : this.getInferenceAlgorithmListeners()) {
			listener.onAfterReset(this);
		}
	}

	public void propagate() {
		for (IInferenceAlgorithmListener listener : this.getInferenceAlgorithmListeners()) {
			listener.onBeforePropagate(this);
		}
		SingleEntityNetwork newPn = (SingleEntityNetwork) this.getNetwork();
		UDB2SDB uToS=new UDB2SDB();
		SDB2UDB sToU=new SDB2UDB();
		// Only the evidence of the current network is pushed to the compiler; the network itself
		// is not reconverted as run does.
		uToS.setEvidences(newPn);
		CPSCompilerMain.This().compile("run(DMP);");	
		// Results are written into the existing network in place, so the panel built by run still
		// shows the same network object.
		sToU.update(EDB.This().get("ROOT.ENGINES.DMP.NODES"),(ProbabilisticNetwork)this.getNetwork());
		iteration_size =EDB.This().get("ROOT.ENGINES.DMP.ITERATION_SIZE").getDataByDouble();
		
	if(this.getMediator()!=null)
		 dmpCompilationPanelBuilder.update();
		
	
		for (IInferenceAlgorithmListener listener : this.getInferenceAlgorithmListeners()) {
			// onAfterPropagate also reaches the listener registered by the compilation panel
			// builder, which redraws the evidence tree and graph again.
			listener.onAfterPropagate(this);
		}
	}

	public void setNetwork(Graph g) throws IllegalArgumentException {
		// Any Graph that is not a ProbabilisticNetwork fails the cast; null is accepted and
		// stored.
		pn = (ProbabilisticNetwork) g;
	}

	public Graph getNetwork() {
		return pn;
		}

	public String getDescription() {
		return "DMP";
	}

	public String getName() {
	return "DMP";
    
	}

	public int getNTrials() {
		return nTrials;
	}
	
	public void setNTrials(int trials) {
		this.nTrials = trials;
	}

	public INetworkMediator getMediator() {
		return mediator;
	}

	public void setMediator(INetworkMediator mediator) {
		this.mediator = mediator;
	}
	
	public void addInferencceAlgorithmListener(IInferenceAlgorithmListener listener) {
		this.getInferenceAlgorithmListeners().add(listener);
	}
	
	/**
	 * @return the inferenceAlgorithmListeners
	 */
	public List<IInferenceAlgorithmListener> getInferenceAlgorithmListeners() {
		return this.inferenceAlgorithmListeners;
	}
	
	public void setInferenceAlgorithmListeners(List<IInferenceAlgorithmListener> inferenceAlgorithmListeners ) {
		this.inferenceAlgorithmListeners = inferenceAlgorithmListeners;
	}

	public void removeInferencceAlgorithmListener(IInferenceAlgorithmListener listener) {
		// Besides clearing, a null listener also replaces a missing list with a new empty one.
		if (listener == null) {
			// this is a flag indicating that all listeners should be deleted
			if (this.getInferenceAlgorithmListeners() == null) {
				this.setInferenceAlgorithmListeners(new ArrayList<IInferenceAlgorithmListener>());
			} else {
				this.getInferenceAlgorithmListeners().clear();
			}
			return;
		}
		if (this.getInferenceAlgorithmListeners() != null) {
			this.getInferenceAlgorithmListeners().remove(listener);
		}
	}
}
