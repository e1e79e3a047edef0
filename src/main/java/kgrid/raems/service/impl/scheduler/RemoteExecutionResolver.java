package kgrid.raems.service.impl.scheduler;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.workflow.CloneableAbstractResource;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.DataTransfer;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Pair;
import kgrid.raems.service.impl.workflow.Program;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.ResourceCache;
import kgrid.raems.service.impl.workflow.Task;
import kgrid.raems.service.impl.workflow.plugin.Arg;

import org.globus.wsrf.NoSuchResourceException;

/**
 * Resolves Data Transfers found in an abstract execution plan to be executed remotely 
 *
 */
public class RemoteExecutionResolver implements Consts {
	/**
	 * One counter shared by every clone this resolver makes, so cloned ids and names stay distinct
	 * across all tasks of the plan.
	 */
	private int clonedItems = 0;
	private int transferData = 0;

	private ResourceCache resourceCache;
	private Job abstractEP;

	/**
	 * Per computation name, the index of the last result transfer made. It feeds the name suffix
	 * so transfers from one computation do not collide.
	 */
	private HashMap<String, Integer> transferCount;
	private HashMap<String, Integer> transferCountInput;

	/**
	 * Must be called before resolveJob, because it sets the plan, its cache and fresh counter
	 * maps.
	 */
	public void setAbstractExecutionPlan(Job abstractEP) throws NoSuchResourceException {
		this.abstractEP = abstractEP;
		this.resourceCache = abstractEP.getResourceCache();

		transferCount = new HashMap<String, Integer>();
		transferCountInput = new HashMap<String, Integer>();
	}

	/**
	 * 
	 * Resolves each input of each Data Transfer element in the graph, adding a cloned
	 * output located at the transfer's destination for every input.
	 * 
	 * @param dataTransfer Data Transfer to resolve
	 * @throws CloneNotSupportedException
	 * @throws UnknownHostException
	 */
	private void resolve(DataTransfer dataTransfer) throws KeyException,
	CloneNotSupportedException, UnknownHostException {
		// Source and publish flag are set once per input, so with several inputs the last input's
		// host is left as the transfer source.
		for(Resource input: dataTransfer.getInputs()){
			Resource source;
			if(input.isReferenced())
				source = resourceCache.getReferencedResource(input);
			else
				source = input;
			dataTransfer.setSource(source.getHostName());

			Resource cloned = createDataTransferOutput(source, 
					"explicitDT", dataTransfer.getDestination());

			if(source.isPublished())
				dataTransfer.setPublishResource(true);
			dataTransfer.addOutput(cloned);
		}
	}

	/**
	 * 
	 * Resolves each input of the computation <code>c</code>.   Changes each input of <code>c</code> to the output of the transfer job that moves this input to the computation's resource host. 
	 * 
	 * @param c
	 * @throws KeyException
	 * @throws CloneNotSupportedException
	 * @throws UnknownHostException
	 */
	private List<Pair<DataTransfer, Computation>> resolve(Computation c)
	throws KeyException, CloneNotSupportedException,
	UnknownHostException {
		LinkedList<Pair<DataTransfer, Computation>> ret = new LinkedList<Pair<DataTransfer, Computation>>();

		Program program;
		// A program given as an id reference is swapped for the real one, so its host name can
		// serve as the transfer destination.
		if(c.getProgram().getId().isIDRef())
			program = (Program) resourceCache.getReferencedResource(
					c.getProgram());
		else
			program = c.getProgram();

		List<Pair<Resource, Resource>> replace = new LinkedList<Pair<Resource, Resource>>();

		for(Resource i : c.getInputs()){
			Resource input = null; 

			// if the resource is referenced, get the real resource represented by the reference
			if(i.getId().isIDRef())
				input = resourceCache.getReferencedResource(i);
			else
				input = i;

			// Every input gets a transfer to the program host, even one already on that host.
			Pair<DataTransfer, Computation> dataTransferPair =
				createHiddenDataTransfer(c, program, input, "inputTransfer");

			// get outputs (has only one) of the data transfer job

			Iterator<Resource> data_it = dataTransferPair.getFirst().getOutputs().iterator(); 
			// createHiddenDataTransfer adds exactly one output, so the first element is the one
			// wanted.
			Resource dataTransferOutput = data_it.next();

			// add to return data transfer job for this parameter	
			ret.add(dataTransferPair);

			// the output of the data transfer task, to be used as step input
			// to prevent concurrent modification on c
			replace.add(new Pair<Resource, Resource>(i, dataTransferOutput));
		}

		// replace old resource by the one which will be available in the computation node
		// for the same resource
		for(Pair<Resource, Resource> pair : replace) {
			// Replacing the input and then rewriting the argument that held the old id keeps the
			// program args pointing at the moved copy, which mapInput later turns into a path.
			c.replaceResource(pair.getFirst(), pair.getSecond());
			String oldStringID = pair.getFirst().getId().getStringID();
			String newStringID = pair.getSecond().getId().getStringID();
			// refactor the resource dependency in the job args, if an arg holds it
			Arg arg = c.getProgram()
			.getArgs()
			.getArgumentByValue(oldStringID);
			if(arg != null)
				arg.replaceValue(/*old value:*/oldStringID, /*new value:*/ newStringID);
		}

		return ret;
	}

	/**
	 * Resolves Data Transfers onto abstract execution plans. 
	 * 
	 * @throws Exception 
	 */
	public void resolveJob() throws Exception{
		// hold elements that must be reinserted in the graph
		HashMap<Computation, List<Pair<DataTransfer, Computation>>> conflicts = 
			new HashMap<Computation, List<Pair<DataTransfer, Computation>>>();

		HashMap<Computation, List<DataTransfer>> resultsTransfers =
			new HashMap<Computation, List<DataTransfer>>();

		// for all tasks of the graph
		for(Task t : abstractEP.getAllTasks()) {

			// solve dependencies and input locations of the job were it will execute
			if(t instanceof DataTransfer) {
				DataTransfer dataTransfer = (DataTransfer) t;
				resolve(dataTransfer);
			}
			else if(t instanceof Computation) {
				Computation c = (Computation) t;
				// The returned list is never null, so every computation gets an entry here,
				// possibly an empty one.
				List<Pair<DataTransfer, Computation>> hiddenDT = resolve(c);
				resultsTransfers.put(c, handleResults(c));
				if(hiddenDT != null){
					conflicts.put(c, hiddenDT);
				}
			}
		}

		// reinsert missing hidden transfers responsibles for transfer physically the input
		// which is not on  the physical host/folder
		for(Computation c: conflicts.keySet()){
			for(Pair<DataTransfer, Computation> pair: conflicts.get(c)){
				// The owner is the computation that produced the input. If it is another one, the
				// transfer goes between producer and consumer, otherwise (or with no owner) just
				// before c.
				if(pair.getSecond() != null && !pair.getSecond().equals(c)) {
					abstractEP.addBetween(pair.getSecond(), c, pair.getFirst());
				}else {
					abstractEP.addBefore(pair.getFirst(), c);
				}
			}
		}

		// reinsert results transferences
		for(Computation c: resultsTransfers.keySet()){
			List<DataTransfer> transfers = resultsTransfers.get(c);
			for(DataTransfer dt : transfers) {
				// Result transfers are placed between the computation and the END task, so they
				// run after it finishes.
				abstractEP.addBetween(c, abstractEP.getTask("END"), dt);
			}
		}
	}

	/**
	 * Creates a data transfer job for each output of the computation, moving the
	 * result to the local results folder.
	 * 
	 * @throws CloneNotSupportedException 
	 * @throws UnknownHostException 
	 */
	private List<DataTransfer> handleResults(Computation c) throws MalformedURLException, UnknownHostException, CloneNotSupportedException {
		List<DataTransfer> dts = new LinkedList<DataTransfer>();
		for(Resource r : c.getOutputs()) {
			// Counts start at 0 and go up by one per output, so for outputs of "step" the
			// transfers are step_resultTransfer0, step_resultTransfer1, and so on.
			Integer count = null;
			if(!transferCount.containsKey(c.getName())){
				count = new Integer(0);
				transferCount.put(c.getName(), count);
			}else {
				count = transferCount.get(c.getName());
				int value = count;
				count = new Integer(++value);
				transferCount.put(c.getName(), count);
			}
			transferData++;
			DataTransfer dataTransfer = new DataTransfer(c.getName() + "_resultTransfer" + count.intValue());
			dataTransfer.setSource(r.getHostName());
			URL destination = new URL("file:///home/globus/kgrid/kbr/");
			String destFileAddress = destination.getProtocol() + "://" + destination.getHost() + destination.getFile();
			dataTransfer.setDestination(destFileAddress);

			dataTransfer.addInput(r);

			// creates the output of the data transfer task
			dataTransfer.addOutput(createDataTransferOutput(r, "result_transfer", destFileAddress));	
			dts.add(dataTransfer);
		}
		return dts;
	}

	/**
	 * Create an output for the data transfer based on a cloned input. In the remote execution this will be the full path with to a physical location in the remote host
	 * @throws UnknownHostException 
	 */
	private Resource createDataTransferOutput(Resource input, String purpose, String destination) throws CloneNotSupportedException, UnknownHostException {
		// Input must be a CloneableAbstractResource, otherwise the cast throws ClassCastException.
		Resource clonedOutput = ((CloneableAbstractResource) input).clone();
		// The clone gets a new id with "cloned" plus the counter, so it can be told apart from the
		// original in cache lookups and argument values.
		clonedOutput.setId(new ID(clonedOutput.getId().getStringID() + "cloned" + clonedItems++, false));

		// accounts for physical location
		String host = "", path = "";
		try {
			URL url = new URL(destination);
			// The counter is bumped again here, so the name number differs from the id number. For
			// example, the id uses 4 and the name uses 5.
			clonedOutput.setName(normalizedName(input.getName(), purpose, clonedItems++));
			path = url.getFile();
			if(!path.endsWith("/")) path = path + "/";
			path = path + clonedOutput.getName();
			host = url.getHost();
			// An empty host, as in a file URL, falls back to this machine's host name.
			if(host.equals("") || host == null)
				host = Utils.HOST_NAME;
		} catch (MalformedURLException e) {
			// data transfer 
			// 1. destination may have a port in the input, should remove
			if(destination.contains(":")) {
				String before = destination;
				destination = destination.substring(0, destination.indexOf(":"));
				Utils.print("Destination changed from " +
						"\"" + before + "\" to \"" + destination);
			}
			InetAddress hostInet = InetAddress.getByName(destination);
			host = hostInet.getHostName();
			// A published input keeps its existing path. Others get a fresh name under the fixed
			// transfers folder.
			if(input.isPublished()) 
				path = input.getPhysicalLocation();
			else {
				clonedOutput.setName(normalizedName(input.getName(), purpose, clonedItems++));
				path = "/home/globus/kgrid/kmr/transfers/" + clonedOutput.getName();
			}
		}

		clonedOutput.setConcrete(host, path);
		return clonedOutput;
	}

	/**
	 * "data.csv" with purpose "inputTransfer" and number 3 gives "data-inputTransfer_3.csv". With
	 * no dot, or a leading dot only, it gives "name_3" and drops the purpose.
	 */
	private String normalizedName(String name, String purpose, int number) {
		int index = name.lastIndexOf(".");
		if(index > 0) {
			// considers file extension normalization
			// name-purpose_number.ext
			return name.substring(0, index) + "-" + purpose + "_" + number + name.substring(index, name.length()); 
		} else {
			// name_number
			return name + "_" + number;
		}
	}

	/**
	 * Creates a data transfer job responsible by the transference of the resource 
	 * <code>input</code> to the computation host
	 * 
	 * @param c the computation which will need to resource
	 * 			
	 * @param input the resource which will be the subject of the transfer
	 */
	private Pair<DataTransfer, Computation> createHiddenDataTransfer(
			Computation c, Program program, Resource input, String purpose) 
	throws CloneNotSupportedException, UnknownHostException {
		DataTransfer dataTransfer = null;

		// The owner may be null for an input no computation produces. resolveJob then adds the
		// transfer just before c.
		Computation owner = (Computation) resourceCache.getOwner(input);

		Integer count = null;
		// Input transfers have their own counter per computation name, apart from the
		// result-transfer counter.
		if(!transferCountInput.containsKey(c.getName())){
			count = new Integer(0);
			transferCountInput.put(c.getName(), count);
		} else {
			count = transferCountInput.get(c.getName());
			int value = count;
			count = new Integer(++value);
			transferCountInput.put(c.getName(), count);
		}
		this.transferData++;

		// creates a new data transfer job to transfer the data to the program host
		dataTransfer = new DataTransfer(new String(c.getName() + "_" + purpose + count.intValue()));
		dataTransfer.addInput(input);
		dataTransfer.setSource(input.getHostName());
		dataTransfer.setDestination(program.getHostName());

		// The destination is a bare host name, so new URL fails and the output path is set by the
		// fallback branch in createDataTransferOutput.
		Resource clonedOutput = createDataTransferOutput(input, purpose, program.getHostName());

		if(input.isPublished())
			dataTransfer.setPublishResource(true);

		// creates the output of the data transfer task, to be used as step input
		dataTransfer.addOutput(clonedOutput);
		return new Pair<DataTransfer, Computation>(dataTransfer, owner);
	}

}
