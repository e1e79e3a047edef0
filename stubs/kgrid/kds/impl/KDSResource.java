package kgrid.kds.impl;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.kds.stubs.KDSService.DownloadParameters;
import kgrid.kds.stubs.KDSService.KDSPortType;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.TopicList;
import org.globus.wsrf.TopicListAccessor;
import org.globus.wsrf.impl.ResourcePropertyTopic;
import org.globus.wsrf.impl.SimpleResourceProperty;
import org.globus.wsrf.impl.SimpleTopicList;
import org.globus.wsrf.impl.notification.SubscriptionCreationException;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsrf.lifetime.Destroy;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

/**
 * Stand-in for the Knowledge Directory Service (KDS): one KDS instance, living in this process and
 * named by its endpoint address, that works on this machine's metadata repository.
 */
public class KDSResource implements KDSPortType, TopicListAccessor {
    public static final int DEFAULT_PORT = 8443;

    private static final QName KDS_MODEL = new QName("http://grid.deis.unical.it/kgrid/KDSService", "KDSModel");

    private static final Map<String, KDSResource> INSTANCES = new ConcurrentHashMap<String, KDSResource>();

    private final String address;
    private final String kdsPrefix;
    private final ResourcePropertyTopic model;
    private final SimpleTopicList topicList;
    private volatile boolean destroyed = false;

    private KDSResource(String host, int port) {
        address = "https://" + host + ":" + port + "/wsrf/services/KDSService?" + UUID.randomUUID();
        kdsPrefix = "kds://" + host + (port == DEFAULT_PORT ? "" : ":" + port) + "/";
        SimpleResourceProperty property = new SimpleResourceProperty(KDS_MODEL);
        property.add("");
        model = new ResourcePropertyTopic(property);
        topicList = new SimpleTopicList(this);
        topicList.addTopic(model);
    }

    /** Makes a KDS instance addressed by host and port and answers its endpoint reference. */
    public static EndpointReferenceType create(String host, int port) {
        KDSResource kds = new KDSResource(host, port);
        INSTANCES.put(kds.address, kds);
        return new EndpointReferenceType(new Address(kds.address));
    }

    /** The live KDS instance at that address, or null. */
    public static KDSResource find(String address) {
        return INSTANCES.get(address);
    }

    public TopicList getTopicList() {
        return topicList;
    }

    public ArrayOfString search(ArrayOfString query) throws RemoteException {
        checkAlive();
        List<String> files;
        try {
            files = MetadataRepository.search(query == null ? null : query.getX());
        } catch (IllegalArgumentException e) {
            report("Search failed: " + e.getMessage());
            throw new RemoteException("KDS search failed: " + e.getMessage());
        }
        String[] urls = new String[files.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = kdsPrefix + files.get(i);
        }
        report("Search completed: " + urls.length + " resource(s) found");
        return new ArrayOfString(urls);
    }

    public String downloadResource(DownloadParameters parameters) throws RemoteException {
        checkAlive();
        File copy;
        try {
            if (parameters == null) {
                throw new IOException("no download parameters");
            }
            copy = MetadataRepository.download(parameters.getKdsURL(), parameters.getPathUpload());
        } catch (IOException e) {
            report("0" + e.getMessage());
            return "0";
        } catch (IllegalArgumentException e) {
            report("0" + e.getMessage());
            return "0";
        }
        report("1" + copy.getPath());
        return "1";
    }

    public String publishResource(String resourceURL) throws RemoteException {
        checkAlive();
        String file;
        try {
            file = MetadataRepository.publish(resourceURL);
        } catch (IOException e) {
            report("Publish failed: " + e.getMessage());
            throw new RemoteException("KDS publish failed: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            report("Publish failed: " + e.getMessage());
            throw new RemoteException("KDS publish failed: " + e.getMessage());
        }
        String url = kdsPrefix + file;
        report("Published " + url);
        return url;
    }

    public SubscribeResponse subscribe(Subscribe request) throws RemoteException {
        checkAlive();
        try {
            return topicList.subscribe(request);
        } catch (SubscriptionCreationException e) {
            throw new RemoteException("KDS subscribe failed: " + e.getMessage(), e);
        }
    }

    /** Ends this instance. */
    public void destroy(Destroy request) throws RemoteException {
        if (INSTANCES.remove(address) == null) {
            throw new ResourceUnknownFaultType("No KDS instance at " + address);
        }
        destroyed = true;
    }

    private void checkAlive() throws RemoteException {
        if (destroyed) {
            throw new ResourceUnknownFaultType("No KDS instance at " + address);
        }
    }

    /** Sets the KDSModel value, which notifies the subscribers. */
    private void report(String status) {
        model.set(0, status);
    }
}
