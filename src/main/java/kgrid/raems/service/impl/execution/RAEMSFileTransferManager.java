/*
 * Runs one reliable file transfer through a Globus RFT service and blocks the caller until it
 * ends. performTransfer creates an RFT resource at the local container's factory, subscribes this
 * object to the resource's overall-status property, sets the resource's termination time and
 * starts it, then waits. Status notifications come back through deliver, which turns transfer
 * counts into a State through setStatus. setStatus reports each change to the
 * TransferStatusListener, and deliver then wakes the waiting thread. deliveryMonitor guards state,
 * while the object's own monitor carries the wait and notify, and destroy tears down whatever
 * performTransfer created.
 */
package kgrid.raems.service.impl.execution;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.TransferStatusListener;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.axis.util.Util;
import org.globus.gsi.GSIConstants;
import org.globus.rft.generated.BaseRequestType;
import org.globus.rft.generated.CreateReliableFileTransferInputType;
import org.globus.rft.generated.CreateReliableFileTransferOutputType;
import org.globus.rft.generated.DeleteRequestType;
import org.globus.rft.generated.OverallStatus;
import org.globus.rft.generated.RFTOptionsType;
import org.globus.rft.generated.ReliableFileTransferFactoryPortType;
import org.globus.rft.generated.ReliableFileTransferPortType;
import org.globus.rft.generated.Start;
import org.globus.rft.generated.TransferRequestType;
import org.globus.rft.generated.TransferType;
import org.globus.rft.generated.service.ReliableFileTransferFactoryServiceAddressingLocator;
import org.globus.rft.generated.service.ReliableFileTransferServiceAddressingLocator;
import org.globus.transfer.reliable.service.RFTConstants;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.globus.wsrf.encoding.ObjectSerializer;
import org.globus.wsrf.encoding.SerializationException;
import org.globus.wsrf.impl.security.authorization.Authorization;
import org.globus.wsrf.impl.security.authorization.HostAuthorization;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsn.SubscriptionManager;
import org.oasis.wsn.TopicExpressionType;
import org.oasis.wsn.WSBaseNotificationServiceAddressingLocator;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.lifetime.ResourceNotDestroyedFaultType;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;
import org.oasis.wsrf.lifetime.SetTerminationTime;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

public class RAEMSFileTransferManager implements NotifyCallback, Consts{
	public enum State {CREATED,ACTIVE,FAILED,PENDING,FINISHED};
	/**
	 * Holds the exception or RFT fault of a failed transfer; stays null while nothing has failed,
	 * and is read through getFault.
	 */
	private Throwable fault;
	private State state;
	/**
	 * Minutes added to the current time before calling setTerminationTime on the RFT resource, so
	 * 60 asks the service to keep it for one hour from that moment.
	 */
	private int terminationTime = 60;//minutes
	private NotificationConsumerManager consumer = null;
	/**
	 * GSI transport protection value put into every client security descriptor; getClientSecDesc
	 * casts it to Integer, so it must stay an Integer constant.
	 */
	private Object authVal=GSIConstants.SIGNATURE;
	private Authorization authzVal;
	private URL endpoint = null;
	private ReliableFileTransferFactoryPortType factoryPort;
	private ReliableFileTransferServiceAddressingLocator rftLocator;
	private ReliableFileTransferFactoryServiceAddressingLocator rftFactoryLocator;
	private ReliableFileTransferPortType rft;
	private EndpointReferenceType eprDelegationResource;
	protected String jobName;
	/**
	 * Set only by setStatus on FAILED or FINISHED; waitForTransferCompletion loops until it is
	 * true.
	 */
	private boolean jobCompleted;
	private TransferStatusListener transferListener;
	/**
	 * Lock for state and status transitions, separate from the object monitor that performTransfer
	 * waits on.
	 */
	private Object deliveryMonitor = new Object();
	/**
	 * Subscription reference; stays null until subscribe succeeds, which lets destroy skip the
	 * unsubscribe step.
	 */
	private EndpointReferenceType notificationEndpoint = null;
	
	static {   	
		// Registers the Globus transport handlers once, when the class loads and before any stub
		// is built.
		Util.registerTransport();
	}
	
	//constructor
	public RAEMSFileTransferManager(EndpointReferenceType eprDelegationResource, String jobName, TransferStatusListener listener){
		this.fault=null;
		this.transferListener = listener;
		this.authzVal=org.globus.wsrf.impl.security.authorization.HostAuthorization.getInstance();
        this.rftFactoryLocator=new ReliableFileTransferFactoryServiceAddressingLocator();
        this.eprDelegationResource = eprDelegationResource;
        this.jobName = jobName;
        this.jobCompleted = false;
        this.state = State.CREATED;
	}
	
	/**
	 * Blocks until the transfer finishes or fails. It returns the request serialized as XML on
	 * success, or a fixed error string after marking the state FAILED and storing the fault.
	 */
	public String performTransfer(String source, String dest){
		try{			
			//setting up the transfer task
			org.globus.rft.generated.TransferType[] transferArray = new TransferType[1];
	        transferArray[0] = new TransferType();
	        transferArray[0].setSourceUrl(source);
	        transferArray[0].setDestinationUrl(dest);
	        
			org.globus.rft.generated.RFTOptionsType rftOptions = new RFTOptionsType();
			// Transfer runs in binary mode with 16000-byte blocks and TCP buffers, and file
			// permission errors are ignored.
			rftOptions.setNotpt(new Boolean(false));
	        rftOptions.setBinary(new Boolean(true));
	        rftOptions.setBlockSize(new Integer(16000));
	        rftOptions.setTcpBufferSize(new Integer(16000));
	        rftOptions.setIgnoreFilePermErr(true);    

	        org.globus.rft.generated.TransferRequestType request =
	            new org.globus.rft.generated.TransferRequestType();
	        request.setRftOptions(rftOptions);
	        request.setTransfer(transferArray);
	        // The delegated credential resource the RFT service uses to authenticate the transfer.
	        request.setTransferCredentialEndpoint(eprDelegationResource);
	        
	        // Factory address built from the local host IP and CONTAINER_PORT, so the transfer
	        // always goes through the RFT service on this host's container.
	        EndpointReferenceType rftepr = createRFT("https://"+Utils.HOST_IP+":"+CONTAINER_PORT+"/"+"wsrf/services/ReliableFileTransferFactoryService",request);	        
	        rftLocator = new ReliableFileTransferServiceAddressingLocator();
	        rft = rftLocator.getReliableFileTransferPortTypePort(rftepr);
	        
	        // The resource stub needs the security descriptor before subscribe, setTerminationTime
	        // and start are called on it.
	        this.setSecurity((Stub) rft);
	        
	        //to be notified when transfer status changes
			org.oasis.wsn.Subscribe subscribeRequest = new org.oasis.wsn.Subscribe();
			subscribeRequest.setUseNotify(Boolean.TRUE);
			Map properties = new HashMap();
            // Requests a GSI-secured container for the notification consumer so it can accept the
            // secured notifications.
            properties.put("container.class", "org.globus.wsrf.container.GSIServiceContainer");
	        consumer = NotificationConsumerManager.getInstance(properties);
	             // The consumer must be listening before createNotificationConsumer hands out the
	             // endpoint that the service will call.
	             consumer.startListening();
	        
			EndpointReferenceType consumerEPR = consumer.createNotificationConsumer(this);
	
	        subscribeRequest.setConsumerReference(consumerEPR);
	
	        TopicExpressionType topicExpression = new TopicExpressionType();
	        topicExpression.setDialect("http://docs.oasis-open.org/wsn/2004/06/TopicExpression/Simple");
	        // Subscribing to the overall-status property is what makes deliver receive
	        // OverallStatus values.
	        topicExpression.setValue(RFTConstants.OVERALL_STATUS_RESOURCE);
	        subscribeRequest.setTopicExpression(topicExpression);
	        SubscribeResponse subscribeResponse = rft.subscribe(subscribeRequest);
	        notificationEndpoint = subscribeResponse.getSubscriptionReference();
	         	        
	        Calendar termTime = Calendar.getInstance();
	        termTime.add( Calendar.MINUTE, terminationTime);
	        
	        org.oasis.wsrf.lifetime.SetTerminationTime reqTermTime = 
	            new org.oasis.wsrf.lifetime.SetTerminationTime();
	        reqTermTime.setRequestedTerminationTime(termTime);
	        rft.setTerminationTime(reqTermTime);
	
	        // Start comes after the subscription, so status changes from the very beginning of the
	        // transfer reach deliver.
	        rft.start(new org.globus.rft.generated.Start());
	        	        
	        //block transfer task while not completed
	    	this.waitForTransferCompletion(60000);
	
	        String description = ObjectSerializer.toString(request, TransferRequestType.getTypeDesc().getXmlType());
	        
	        return description;
		}
		catch(Exception e){
			this.setStatus(State.FAILED);
			this.fault = e;
			e.printStackTrace();
		}
		return "ERROR in RAEMSFileTransferManager/performTransfer: see stack trace";
	}
	
	/**
	 * wait releases this monitor so deliver can enter synchronized(this) and notify. The timeout
	 * makes the loop recheck jobCompleted at least every term_time milliseconds, even if a notify
	 * is missed.
	 */
	private synchronized void waitForTransferCompletion(long term_time) throws InterruptedException{
		while(!jobCompleted){
			wait(term_time);
		}
	}
	
	/**
	 * Destroys the subscription first, then the RFT resource, and stops the notification consumer.
	 * Each step is skipped if performTransfer never reached it.
	 */
	public void destroy() throws ResourceNotDestroyedFaultType, ResourceUnknownFaultType, RemoteException, SerializationException, ServiceException{
		if (notificationEndpoint != null){	
			SubscriptionManager subscriptionPort = new WSBaseNotificationServiceAddressingLocator().getSubscriptionManagerPort(notificationEndpoint);
			setSecurity((Stub) subscriptionPort);
			subscriptionPort.destroy(new org.oasis.wsrf.lifetime.Destroy());
		}
        if (rft != null){
            rft.destroy(new org.oasis.wsrf.lifetime.Destroy());
        }
        if (consumer != null){
            consumer.stopListening();
        }
	}
	
	/**
	 * Any request that is not a TransferRequestType is cast to DeleteRequestType. The new resource
	 * gets an initial lifetime of one hour, which performTransfer later replaces.
	 */
	private EndpointReferenceType createRFT(String rftFactoryAddress, 
            BaseRequestType request) throws Exception{
		endpoint = new URL(rftFactoryAddress);
		factoryPort = rftFactoryLocator.getReliableFileTransferFactoryPortTypePort(endpoint);
		CreateReliableFileTransferInputType input=new CreateReliableFileTransferInputType();
		if(request instanceof TransferRequestType)
			input.setTransferRequest((TransferRequestType) request);
		else
			input.setDeleteRequest((DeleteRequestType) request);
		Calendar termTime = Calendar.getInstance();
		termTime.add( Calendar.HOUR, 1);//1 hour
		input.setInitialTerminationTime(termTime);
		setSecurity((Stub) factoryPort);
		CreateReliableFileTransferOutputType response=factoryPort.createReliableFileTransfer(input);
		return response.getReliableTransferEPR();
		}
	
	/**
	 * Each stub gets a fresh descriptor under the "clientDescriptor" property.
	 */
	private void setSecurity(Stub stub){
		stub._setProperty("clientDescriptor", getClientSecDesc());
	}
	
	/**
	 * Combines GSI transport at the authVal level with host authorization of the service.
	 */
	private ClientSecurityDescriptor getClientSecDesc(){
		ClientSecurityDescriptor desc = new ClientSecurityDescriptor();
		desc.setGSITransport((Integer) authVal);
		Util.registerTransport();
		desc.setAuthz(authzVal);
		return desc;
	}
	
	public State getStatus(){
		synchronized(deliveryMonitor){
			return this.state;
		}
	}

	/**
	 * Only a real change of state reaches the listener, so a repeated status is ignored. FAILED
	 * and FINISHED set jobCompleted, which releases the waiting thread, once the listener has
	 * heard of them.
	 */
	public void setStatus(State newState){
		synchronized(deliveryMonitor){
			if (!state.equals(newState)){
				state = newState;
				// The listener runs while deliveryMonitor is held. Java locks are reentrant, so it
				// can still call getStatus on this object.
				transferListener.statusChanged(this);
				if (state.equals(State.FAILED) || state.equals(State.FINISHED)) jobCompleted = true;
			}
		}
	}
	
	/**
	 * The message is cast before the try, so only the parsing below is turned into a FAILED state.
	 */
	public void deliver(List topicPath, EndpointReferenceType producer, Object message){
		ResourcePropertyValueChangeNotificationType changeMessage = ((ResourcePropertyValueChangeNotificationElementType)message).getResourcePropertyValueChangeNotification();
		synchronized(deliveryMonitor){
			try{
				if (changeMessage != null){
					// Decodes the first element of the new property value as an OverallStatus.
					OverallStatus overallStatus = (org.globus.rft.generated.OverallStatus) changeMessage.getNewValue().get_any()[0].getValueAsType(org.globus.transfer.reliable.service.RFTConstants.OVERALL_STATUS_RESOURCE, Class.forName("org.globus.rft.generated.OverallStatus"));
					int finished = overallStatus.getTransfersFinished();
					int failed = overallStatus.getTransfersFailed();
					int active = overallStatus.getTransfersActive();
					int pending = overallStatus.getTransfersPending();
					// Each count is compared with 1 because the request holds a single transfer.
					// For example, active=1 with the others 0 sets ACTIVE, and a later
					// notification with finished=1 sets FINISHED and completes the job.
					if (finished==1) setStatus(State.FINISHED);
					if (active==1) setStatus(State.ACTIVE);
					if (pending==1) setStatus(State.PENDING);
					if (failed==1){ fault = new Throwable(overallStatus.getFault().toString()); setStatus(State.FAILED);}
				}
			}
			catch(Exception e){fault = e;setStatus(State.FAILED);}
		}
		// Notifies after leaving deliveryMonitor so the thread in waitForTransferCompletion
		// rechecks jobCompleted.
		synchronized(this){
			notify();
		}
	}
	
	public Throwable getFault(){
		return fault;
	}
	
}
