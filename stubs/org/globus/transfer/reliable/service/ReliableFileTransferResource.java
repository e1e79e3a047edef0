package org.globus.transfer.reliable.service;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.rft.generated.OverallStatus;
import org.globus.rft.generated.RFTFaultType;
import org.globus.rft.generated.TransferRequestType;
import org.globus.rft.generated.TransferType;
import org.globus.wsrf.TopicList;
import org.globus.wsrf.TopicListAccessor;
import org.globus.wsrf.impl.ResourcePropertyTopic;
import org.globus.wsrf.impl.SimpleResourceProperty;
import org.globus.wsrf.impl.SimpleTopicList;
import org.globus.wsrf.impl.notification.SubscriptionCreationException;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

/**
 * Stand-in for the RFT service of GT4 (not served): a transfer resource living in this process,
 * named by the address of its endpoint reference. Started, it copies each transfer's source file
 * to its destination on this machine (whatever host the gsiftp URLs name), making folders, one
 * transfer after the other on a thread of its own, and publishes each change of its overall
 * status on the OVERALL_STATUS_RESOURCE topic from that thread. Termination times are only kept.
 */
public class ReliableFileTransferResource implements TopicListAccessor {
    private static final Map<String, ReliableFileTransferResource> RESOURCES = new ConcurrentHashMap<String, ReliableFileTransferResource>();

    private final String address;
    private final TransferRequestType request;
    private final SimpleTopicList topicList;
    private final ResourcePropertyTopic overallStatus;
    private Calendar terminationTime;
    private boolean started;
    private volatile boolean destroyed;
    private int pending;
    private int active;
    private int finished;
    private int failed;
    private RFTFaultType fault;

    private ReliableFileTransferResource(String address, TransferRequestType request,
            Calendar terminationTime) {
        this.address = address;
        this.request = request;
        this.terminationTime = terminationTime;
        this.pending = request.getTransfer() == null ? 0 : request.getTransfer().length;
        SimpleResourceProperty property = new SimpleResourceProperty(RFTConstants.OVERALL_STATUS_RESOURCE);
        property.add(status());
        overallStatus = new ResourcePropertyTopic(property);
        topicList = new SimpleTopicList(this);
        topicList.addTopic(overallStatus);
    }

    /** Creates a resource for the request next to the factory at factoryUrl and answers its endpoint. */
    public static EndpointReferenceType create(URL factoryUrl, TransferRequestType request,
            Calendar terminationTime) throws MalformedURLException {
        String address = new URL(factoryUrl, "ReliableFileTransferService") + "?" + UUID.randomUUID();
        RESOURCES.put(address, new ReliableFileTransferResource(address, request, terminationTime));
        return new EndpointReferenceType(new Address(address));
    }

    /** The resource at the endpoint's address. */
    public static ReliableFileTransferResource find(EndpointReferenceType endpoint)
            throws ResourceUnknownFaultType {
        String address = String.valueOf(endpoint.getAddress());
        ReliableFileTransferResource resource = RESOURCES.get(address);
        if (resource == null) {
            throw new ResourceUnknownFaultType("No transfer resource " + address);
        }
        return resource;
    }

    public TopicList getTopicList() {
        return topicList;
    }

    public SubscribeResponse subscribe(Subscribe request) throws RemoteException {
        try {
            return topicList.subscribe(request);
        } catch (SubscriptionCreationException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public synchronized void setTerminationTime(Calendar terminationTime) {
        this.terminationTime = terminationTime;
    }

    /** Starts copying on the resource's own thread and returns at once. */
    public synchronized void start() throws RemoteException {
        if (started) {
            throw new RemoteException("Transfer resource " + address + " was already started");
        }
        started = true;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                transferAll();
            }
        }, "RFT " + address);
        worker.setDaemon(true);
        worker.start();
    }

    /** Ends the resource; transfers not yet begun are not made and nothing more is published. */
    public void destroy() {
        destroyed = true;
        RESOURCES.remove(address);
    }

    private void transferAll() {
        TransferType[] transfers = request.getTransfer() == null ? new TransferType[0]
                : request.getTransfer();
        for (TransferType transfer : transfers) {
            if (destroyed) {
                return;
            }
            synchronized (this) {
                pending--;
                active++;
            }
            publish();
            String error = null;
            try {
                copy(transfer.getSourceUrl(), transfer.getDestinationUrl());
            } catch (Exception e) {
                error = "Transfer from " + transfer.getSourceUrl() + " to "
                        + transfer.getDestinationUrl() + " failed: " + e;
            }
            synchronized (this) {
                active--;
                if (error == null) {
                    finished++;
                } else {
                    failed++;
                    fault = new RFTFaultType();
                    fault.setDescription(error);
                }
            }
            publish();
        }
    }

    /** Sets the current status on the topic, which tells the subscribers in this thread. */
    private void publish() {
        if (destroyed) {
            return;
        }
        OverallStatus status;
        synchronized (this) {
            status = status();
        }
        try {
            overallStatus.set(0, status);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private OverallStatus status() {
        OverallStatus status = new OverallStatus();
        status.setTransfersPending(pending);
        status.setTransfersActive(active);
        status.setTransfersFinished(finished);
        status.setTransfersFailed(failed);
        status.setFault(fault);
        return status;
    }

    private static void copy(String sourceUrl, String destinationUrl) throws IOException {
        File source = new File(path(sourceUrl));
        File destination = new File(path(destinationUrl));
        if (!source.exists()) {
            throw new IOException("Source " + source + " does not exist");
        }
        if (!source.isFile()) {
            throw new IOException("Source " + source + " is not a file");
        }
        File folder = destination.getAbsoluteFile().getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make folder " + folder);
        }
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The path of a URL such as gsiftp://host:2811/path, which names a file on this machine. */
    private static String path(String url) throws IOException {
        int scheme = url == null ? -1 : url.indexOf("://");
        int slash = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        if (slash < 0) {
            throw new IOException("Not a URL with a path: " + url);
        }
        return url.substring(slash);
    }
}
