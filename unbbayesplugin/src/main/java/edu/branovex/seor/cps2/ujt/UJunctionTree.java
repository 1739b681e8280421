package edu.branovex.seor.cps2.ujt;

import edu.branovex.seor.prognos.unbbayesplugin.cps.converter.SDB2UDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.converter.UDB2SDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDB;
import edu.branovex.seor.prognos.unbbayesplugin.cps.datastructure.EDBUnit;
import edu.branovex.seor.prognos.unbbayesplugin.engine.Engine;

import java.util.concurrent.TimeUnit;

import unbbayes.prs.bn.JunctionTreeAlgorithm;
import unbbayes.prs.bn.ProbabilisticNetwork;

public class UJunctionTree extends Engine
{
	Long startingtime = 0L;
	Long curtime = 0L;
	Long maxtime = Long.MAX_VALUE;

	public UJunctionTree(EDB e)
	{
		super(e,"JT");
		
	}

	

	public ProbabilisticNetwork run()
	{
		startingtime = System.nanoTime();
		long time = System.nanoTime();
		EDBUnit nodes = edb.get("ROOT.ENGINES.JT.NODES");
		// The junction tree takes the Discrete/Discretized nodes only: the Continuous ones leave this copy.
		nodes.getRel("ISA").getMap().values().removeIf(n -> n.get("INFO.TYPE").getData().equalsIgnoreCase("Continuous"));
		SDB2UDB udbConverter = new SDB2UDB();
		
		ProbabilisticNetwork net = udbConverter.convert(nodes);
		JunctionTreeAlgorithm alg = new JunctionTreeAlgorithm();
		alg.setNetwork(net);
		alg.run();
		// convert set the evidence already; it is set again after alg.run() has compiled the junction tree; updateEvidences
		// then propagates it through that tree.
		udbConverter.setEvidence(net,nodes);
		// A propagation failure (e.g. findings of probability 0) is printed, copies no marginals
		// back into nodes and returns null.
		try{
			net.updateEvidences();
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		
		UDB2SDB uToS = new UDB2SDB();
		uToS.convertMarginalEvidence(nodes,net);
		// Truncates to whole milliseconds, e.g. 2,500,000 ns gives 2.
		Long t = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - time);
		System.out.println("**********************************************************************");
		System.out.println("Time(MilliSeconds): "+t);
		System.out.println("**********************************************************************");
		showResults();
		return net;
		
	}
	
}
