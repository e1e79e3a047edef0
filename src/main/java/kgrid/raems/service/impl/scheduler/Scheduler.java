package kgrid.raems.service.impl.scheduler;

import java.rmi.RemoteException;
import java.security.KeyException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.ConnectionException;
import kgrid.raems.service.impl.exception.DownloadException;
import kgrid.raems.service.impl.exception.GeneralException;
import kgrid.raems.service.impl.utils.KDSClient;
import kgrid.raems.service.impl.utils.KDSUrl;
import kgrid.raems.service.impl.utils.ResourceLookupInfo;
import kgrid.raems.service.impl.utils.XmlUtils;
import kgrid.raems.service.impl.workflow.Computation;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Program;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.Task;
import kgrid.raems.service.impl.workflow.plugin.Arg;

import org.globus.wsrf.NoSuchResourceException;
import org.globus.wsrf.encoding.SerializationException;
import org.globus.wsrf.query.QueryException;
import org.oasis.wsrf.lifetime.ResourceNotDestroyedFaultType;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

/**
 * Class responsible querying and updating an abstract execution plan
 * making it more concrete.
 *
 */
public class Scheduler implements Consts {
	
	private KDSClient kdsClient;
	private Mapper mapper;

	public Scheduler(KDSClient client, Mapper mapper) {
		kdsClient = client;
		this.mapper = mapper;
	}

	/**
	 * Schedules the execution of an abstract execution plan: 
	 * queries the kdss for resources, updates the execution plan with
	 * the concrete source information, and resolves localization changes
	 * (data transference) in the execution plan.
	 * 
	 * @param abstractEP an abstract execution plan
	 * @return the abstract execution plan updated with the resources repository information
	 * @throws Exception 
	 */
	public Job schedule(Job abstractEP) throws Exception {
		// Resources must be concrete before resolving, because transfer sources and destinations
		// come from host names set here.
		queryAndUpdateResource(abstractEP);

		RemoteExecutionResolver resolver = new RemoteExecutionResolver();
		resolver.setAbstractExecutionPlan(abstractEP);
		resolver.resolveJob();

		// References are replaced by real resources before mapInput, so input ids and physical
		// locations come from the real resource.
		for(Task t: abstractEP.getAllTasks()) {
			replaceReferencedResources(t, abstractEP);
			if(t instanceof Computation) {
				mapInput((Computation) t);
			}
		}
		return abstractEP;
	}

	private void mapInput(Computation c) {
		for(Resource input : c.getInputs()) {
			// Arguments still holding a resource id are rewritten to the physical path. Those with
			// no matching argument stay unchanged.
			Arg inputArg = c.getProgram().getArgs().getArgumentByValue(input.getId().getStringID());
			if(inputArg != null)
				inputArg.replaceValue(input.getId().getStringID(), 
					input.getPhysicalLocation());
		}
		for(Resource output : c.getOutputs()) {
			Arg outputArg = c.getProgram().getArgs().getArgumentByValue(output.getId().getStringID());
			if(outputArg != null)
			outputArg
				.replaceValue(output.getId().getStringID(), output.getPhysicalLocation());
		}
	}

	/**
	 * Queries the kdss searching for concrete resources representing resources with 
	 * present on the <code>abstractEP</code> by querying the kdss using the predicates 
	 * present in <code>abstractEP</code>. When a resource present in <code>abstractEP</code> 
	 * have a correspondent resource present in the kdss, the resource of <code>abstractEP</code> is updated
	 * 
	 * @param abstractEP
	 * @throws ResourceNotDestroyedFaultType
	 * @throws ResourceUnknownFaultType
	 * @throws NoSuchResourceException
	 * @throws QueryException
	 * @throws SerializationException
	 * @throws RemoteException
	 * @throws ConnectionException
	 * @throws InterruptedException
	 * @throws ServiceException
	 * @throws DownloadException 
	 * @throws GeneralException 
	 */
	private void queryAndUpdateResource(Job abstractEP) throws ResourceNotDestroyedFaultType, 
	ResourceUnknownFaultType, NoSuchResourceException, QueryException, SerializationException, 
	RemoteException, ConnectionException, InterruptedException, ServiceException, GeneralException, DownloadException {
		Map<Resource, ResourceLookupInfo> resourceInfos = ResourceLookup.lookup(kdsClient, abstractEP);
		Map<Resource, KDSUrl> mappings = mapper.map(kdsClient, abstractEP, resourceInfos);

		for(Task t : abstractEP.getAllTasks()) {
			for(Resource r: t.getResources()) {
				KDSUrl url = mappings.get(r);

				if(url == null) {
					String name = "";
					if(!r.isReferenced())
						name = r.getName();
					Utils.print("KDS URL for resource " + r.getId() + " " + name + " not found");
				} else {
					// The download must succeed before the metadata file can be read from the
					// returned folder.
					String filepath = kdsClient.download(url);

					try{
						if(!r.isReferenced()){
							// updates the resource information with result set infor
							r.setPublicInformation(url.getURL(), url.getMetadataFileName());
							// completely substitutes the resource with the resource retrieved from the kdss
							r.update(XmlUtils.loadFromFile(filepath + url.getMetadataFileName()));
							String hostName = url.getHostName();
							// a non-default port is kept as part of the host name
							if(url.getPort() != DEFAULT_PORT) {
								hostName = hostName + ":" + url.getPort();
								Utils.print(url.getURL() + " not using the default port" + hostName);
								Utils.print("New hostname = " + hostName);
							}
							r.setConcrete(hostName, r.getPhysicalLocation());
						}
					}catch(Exception e) {
						e.printStackTrace();
						throw new GeneralException("Error updating resource(s) with concrete resource(s) infos");
					}
				}
			}
			// finally updates the output
			if(t instanceof Computation) {
				Computation c = (Computation) t;
				for(Resource output : c.getOutputs()) {
					Program p = c.getProgram();
					// Outputs are always placed in the program's output folder on its host,
					// whatever the lookup said. This assumes the folder ends with a separator.
					output.setConcrete(p.getHostName(), p.getOutputFolder() + output.getName());
				}
			}
		}
	}

	private void replaceReferencedResources(Task t, Job abstractEP) throws CloneNotSupportedException, NoSuchResourceException, KeyException {
		for (Iterator<Resource>it = t.getResources().iterator(); it.hasNext();) {
			Resource r = it.next();
			if(r.isReferenced())	
			{
				Resource found = abstractEP.getResourceCache().getReferencedResource(r);
				if(found == null) Utils.print("No resource found with id: " + r.getId());
				// A reference with no match is replaced by null after the log line.
				t.replaceResource(r, found);
			}
		}
	}
}
