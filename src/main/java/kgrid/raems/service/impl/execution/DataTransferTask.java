/*
 * Copies a DataTransfer task's first input resource to its first output resource over gsiftp,
 * using one RAEMSFileTransferManager per transfer. When publishing is requested, it first copies
 * and publishes the source's metadata file. run performs the transfers in order, while
 * statusChanged, called back by each manager, counts finished transfers against transferCount to
 * reach DONE. Progress is posted as status strings on the session, and every state change goes to
 * ExecutionHandler. run always ends by reporting DESTROYED so the workflow can finish.
 */
package kgrid.raems.service.impl.execution;

import java.io.File;
import java.util.Iterator;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.KDSClient;
import kgrid.raems.service.impl.utils.TransferInfo;
import kgrid.raems.service.impl.utils.TransferStatusListener;
import kgrid.raems.service.impl.utils.XmlUtils;
import kgrid.raems.service.impl.workflow.DataTransfer;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.Task;

public class DataTransferTask extends ExecutionThread implements
		TransferStatusListener, Consts {

	/**
	 * Number of transfers to wait for: 1 for the data, or 2 when the metadata file is copied too.
	 */
	private int transferCount;
	/**
	 * Count of FINISHED notifications; the task becomes DONE when this count reaches
	 * transferCount.
	 */
	private int completed;
	/**
	 * Manager of the latest transfer, whose fault getErrorCause returns; it stays null until a
	 * transfer starts.
	 */
	private RAEMSFileTransferManager rftJob;
	/**
	 * Returned as the failure cause when no transfer manager was created, for example when a local
	 * source is missing.
	 */
	private String errorMessage = "Error unknown";

	public DataTransferTask(Task task, ExecutionHandler handler) {
		super(task, handler);
		transferCount = 0;
		completed = 0;
	}

	private String getGsiUrl(String host, String physicalLocation) {
		if (host.contains(":"))
			host = host.substring(0, host.indexOf(":"));
		return "gsiftp://" + host + ":" + GSI_PORT + physicalLocation;
	}

	/**
	 * Fails the task with the fault of the transfer just ended, if it reported one.
	 */
	private void checkTransferFault(String sourceUrl, String destinationUrl) {
		// Called right after the manager is destroyed; the exception it throws reaches run's
		// catch, which marks the task FAILED.
		if (rftJob.getFault() != null) {
			state = State.FAILED;
			throw new RuntimeException("Transfer from " + sourceUrl + " to "
					+ destinationUrl + " has failed", rftJob.getFault());
		}
	}

	public void run() {
		try {
			Utils.print(">>> Data transfer task \"" + task.getName()
					+ "\" started");
			state = State.CREATED;
			DataTransfer dataTransfer = (DataTransfer) task;
			Resource source = getDataTransferInput(dataTransfer);
			// The source can only be checked for existence when it is on this host; remote sources
			// go straight to the transfer.
			if (Utils.isLocalHost(source.getHostName())
					&& !(new File(source.getPhysicalLocation())).exists()) {
				errorMessage = "Source file " + source.getPhysicalLocation()
						+ " doesn't exist or has been prematurely deleted";
				Utils.print(errorMessage);
				state = State.FAILED;
				throw new RuntimeException(errorMessage);
			}
			Resource destination = getDataTransferOutput(dataTransfer);
			String sourceResourceID = source.getId().getStringID();
			// Identical source and destination need no copy: the task is marked DONE, and the
			// finally block reports DONE and then DESTROYED.
			if (source.equals(destination)) {
				state = State.DONE;
				Utils.print("<<< Data transfer task \"" + task.getName()
						+ "\" not necessary");
				return;
			}
			transferCount = 1;
			// The metadata file in kmr is copied into kmr/transfers on the destination host and
			// then published there through KDSClient; this counts as a second transfer.
			if (dataTransfer.isPublishResource()) {
				rftJob = new RAEMSFileTransferManager(
						session.getClientCredentials(), task.getName()
								+ "_metadata", this);
				transferCount++;

				String sourceUrlMetaData = getGsiUrl(source.getHostName(),
						"/home/globus/kgrid/kmr/" + source.getTitle());
				String destinationUrlMetaData = getGsiUrl(
						destination.getHostName(),
						"/home/globus/kgrid/kmr/transfers/"
								+ source.getTitle());
				TransferInfo[] tinfo = new TransferInfo[1];
				tinfo[0] = new TransferInfo(sourceUrlMetaData,
						destinationUrlMetaData);
				rftJob.performTransfer(sourceUrlMetaData,
						destinationUrlMetaData);
				rftJob.destroy();
				checkTransferFault(tinfo[0].getSourceURL(),
						tinfo[0].getDestinationURL());
				KDSClient client = new KDSClient(session);
				client.publish(dataTransfer.getDestination(),
						"/home/globus/kgrid/kmr/transfers/"
								+ source.getTitle());
			}
			// statusChanged may already have marked the task FAILED during the metadata transfer;
			// in that case the data copy is skipped and only a failure notice is posted.
			if (state.equals(State.FAILED)) {
				String notify = "#STATE:" + task.getName() + ":"
						+ sourceResourceID
						+ "$FAILED Data transfer failed for an unknown reason";
				session.setResourceModel(notify);
			} else {
				String sourceUrl = getGsiUrl(source.getHostName(),
						source.getPhysicalLocation());
				String destinationUrl = getGsiUrl(destination.getHostName(),
						destination.getPhysicalLocation());

				rftJob = new RAEMSFileTransferManager(
						session.getClientCredentials(), task.getName(), this);
				// Session notices take the form #STATE, task name, source resource ID, then a
				// dollar sign, the state and detail text.
				String notify = "#STATE:" + task.getName() + ":"
						+ sourceResourceID + "$ACTIVE DataTransfer - Source="
						+ sourceUrl + " : Destination=" + destinationUrl;
				session.setResourceModel(notify);

				// performTransfer returns a description of the transfer, which is saved under the
				// task name followed by _xfr.xml once the fault check has passed.
				String description = rftJob.performTransfer(sourceUrl,
						destinationUrl);
				rftJob.destroy();
				checkTransferFault(sourceUrl, destinationUrl);
				XmlUtils.saveStringAsXMLDocument(description,
						"/home/globus/kgrid/kepr/session/raems/"
								+ session.getSessionID() + "/" + task.getName()
								+ "_xfr.xml");

				notify = "#STATE:" + task.getName() + ":" + sourceResourceID
						+ "$DONE DataTransfer - Source=" + sourceUrl
						+ " : Destination=" + destinationUrl;
				session.setResourceModel(notify);
			}

			// Synchronized because statusChanged may set FAILED concurrently; a failure recorded
			// there is kept rather than overwritten.
			synchronized (this) {
				if (!state.equals(State.FAILED))
					state = State.DESTROYED;
			}
			Utils.print("<<< Data transfer task \"" + task.getName()
					+ "\" ended");
		} catch (Throwable t) {
			// Any Throwable, Errors included, marks the task FAILED and is rethrown wrapped.
			state = State.FAILED;
			Utils.print(t.getMessage());
			throw new RuntimeException(t);
		} finally {
			// Reports the state as it stands, so the handler sees DONE or FAILED before the
			// DESTROYED report below.
			executionHandler.fireTaskResult(this);
			// A transfer that was not necessary, or failed, is destroyed too, so the workflow can
			// complete.
			if (!state.equals(State.DESTROYED)) {
				state = State.DESTROYED;
				executionHandler.fireTaskResult(this);
			}
		}
	}

	/**
	 * Uses only the first input; an empty collection makes next throw NoSuchElementException,
	 * which run turns into a failure.
	 */
	private Resource getDataTransferInput(DataTransfer dataTransfer) {
		Iterator<Resource> it = dataTransfer.getInputs().iterator();
		return it.next();
	}

	/**
	 * Uses only the first output, and behaves the same way on an empty collection.
	 */
	private Resource getDataTransferOutput(DataTransfer dataTransfer) {
		Iterator<Resource> it = dataTransfer.getOutputs().iterator();
		return it.next();
	}

	/**
	 * set the state to +ACTIVE when the transfers get connected
	 * 
	 * set the state to +FAILED if one the transfers goes into a FAILED state
	 * 
	 * set the state to +DONE when all the transfers are FINISHED
	 */

	public synchronized void statusChanged(RAEMSFileTransferManager transferJob) {
		// Example with the metadata copy: transferCount is 2, so the metadata transfer's FINISHED
		// leaves completed at 1 and the state unchanged, and the data transfer's FINISHED makes
		// the task DONE. Every notification is reported to the handler, even if the state did not
		// change.
		try {
			RAEMSFileTransferManager.State jobStatus = transferJob.getStatus();
			if (jobStatus.equals(RAEMSFileTransferManager.State.ACTIVE)
					|| jobStatus
							.equals(RAEMSFileTransferManager.State.PENDING)) {
				state = State.ACTIVE;
			}
			if (jobStatus.equals(RAEMSFileTransferManager.State.FAILED)) {
				state = State.FAILED;
			}
			if (jobStatus.equals(RAEMSFileTransferManager.State.FINISHED)) {
				completed++;
				if (completed >= transferCount)
					state = State.DONE;
			}
		} catch (Throwable t) {
			// An exception while reading the status fails the task; the finally block still
			// reports it and wakes any thread waiting on this object.
			state = State.FAILED;
			throw new RuntimeException("", t);
		} finally {
			executionHandler.fireTaskResult(this);
			notifyAll();
		}
	}

	/**
	 * May return null when the manager reported no fault; ExecutionHandler then reports that no
	 * error cause is available.
	 */
	public synchronized Throwable getErrorCause() {
		if (rftJob == null) {
			return new RuntimeException(errorMessage);
		} else {
			return rftJob.getFault();
		}
	}
}
