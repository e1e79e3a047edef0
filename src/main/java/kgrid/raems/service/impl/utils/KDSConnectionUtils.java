package kgrid.raems.service.impl.utils;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import kgrid.kds.stubs.KDSFactory.CreateResource;
import kgrid.kds.stubs.KDSFactory.CreateResourceResponse;
import kgrid.kds.stubs.KDSFactory.KDSFactoryPortType;
import kgrid.kds.stubs.KDSFactory.service.KDSFactoryServiceAddressingLocator;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.kds.stubs.KDSService.service.KDSServiceAddressingLocator;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.RAEMSListener;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.ConnectionException;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.axis.util.Util;
import org.globus.gsi.GSIConstants;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.encoding.SerializationException;
import org.globus.wsrf.impl.notification.SubscriptionCreationException;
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

public class KDSConnectionUtils implements Consts {

    /**
     * Cast to Integer in getClientSecDesc(), so this must stay an Integer-valued GSI constant.
     */
    private static Object authVal = GSIConstants.SIGNATURE;
    private static Authorization authzVal = HostAuthorization.getInstance();

    /**
     * Returns a new instance of the KDS by first issuing a KDSFactory.createResource operation.
     * Invoking the resulting KDS creates a new instance of the KDS
     *
     * @return a new instance of the KDS.
     */
    public static KDSPortType getKDSPortType() throws ConnectionException {
        // Every call creates a new KDS resource through the factory; the caller owns it and must
        // destroy it.
        try {
            KDSFactoryServiceAddressingLocator factoryLocator =
                new KDSFactoryServiceAddressingLocator();
            KDSServiceAddressingLocator instanceLocator =
                new KDSServiceAddressingLocator();

            // KDSFactory service (hosting environment/factory pattern)
            String kdsFactoryURI = "https://"+Utils.HOST_IP+":"+ CONTAINER_PORT+"/"+"wsrf/services/KDSFactoryService";
            EndpointReferenceType factoryEPR = new EndpointReferenceType();
            factoryEPR.setAddress(new Address(kdsFactoryURI));
            KDSFactoryPortType kdsFactory =
                factoryLocator.getKDSFactoryPortTypePort(factoryEPR);

            // Create new KDS 
            CreateResourceResponse createResponse =
                kdsFactory.createResource(new CreateResource());
            EndpointReferenceType instanceEPR =
                createResponse.getEndpointReference();

            KDSPortType kds =
                instanceLocator.getKDSPortTypePort(instanceEPR);

            return kds;
        } catch (Exception e) {
            // Every failure, from the locators, factory or resource creation, is reported as a
            // ConnectionException.
            throw new ConnectionException("Error connecting to local KDS.", e);
        }
    }
    /**
     *
     * @return a new instance of the KDS by first issuing a KDSFactory.createResource operation.
     * Invoking the resulting KDS creates a new instance of the KDS
     */
    public static KDSPortType getKDSPortType(String hostIP) throws ConnectionException {
        // Same as getKDSPortType(), but the factory is looked up on the given host at
        // CONTAINER_PORT instead of this host.
        try {
			
            KDSFactoryServiceAddressingLocator factoryLocator =
                new KDSFactoryServiceAddressingLocator();
            KDSServiceAddressingLocator instanceLocator =
                new KDSServiceAddressingLocator();

            // KDSFactory service (hosting environment/factory pattern)
            String KDS_FactoryURI = "https://"+hostIP+":"+ CONTAINER_PORT+"/"+"wsrf/services/KDSFactoryService";
            EndpointReferenceType factoryEPR = new EndpointReferenceType();
            factoryEPR.setAddress(new Address(KDS_FactoryURI));
			
            KDSFactoryPortType kdsFactory =
                factoryLocator.getKDSFactoryPortTypePort(factoryEPR);


            // Create new KDS (factory will instantiate a service)
            CreateResourceResponse createResponse =
                kdsFactory.createResource(new CreateResource());
            EndpointReferenceType instanceEPR =
                createResponse.getEndpointReference();

            KDSPortType kds = instanceLocator.getKDSPortTypePort(instanceEPR);

            return kds;
        } catch (Exception e) {
            throw new ConnectionException(
                "Error connecting to KDS on host:" + hostIP + ".", e);
        }
    }

    /**
     * Subscribes to the KDSModel ResourceProperty on the KDS for the RAEMSListener.
     *
     * @param listener - A RAEMS listener
     * @param kds      - An instance of the KDS
     */
    public static SubscribeResponse subscribeToKDSModelTopic(
        RAEMSListener listener, KDSPortType kds)
    throws SubscriptionCreationException {
        NotificationConsumerManager consumer = null;
        try {
            QName KDS_RP_MODEL = new QName(
                "http://grid.deis.unical.it/kgrid/KDSService", "KDSModel");

            // Create notification consumer that listens to topic
            consumer = NotificationConsumerManager.getInstance();
            // The consumer must be listening before its endpoint is handed to the KDS, or early
            // notifications could be missed.
            consumer.startListening();

            //Create EPR for the NotificationConsumer
            EndpointReferenceType consumerEPR = consumer
                .createNotificationConsumer(listener);

            // Create subscription request
            Subscribe request = new Subscribe();
            // With useNotify set, notifications arrive wrapped in a Notify message.
            request.setUseNotify(Boolean.TRUE);
            request.setConsumerReference(consumerEPR);

            // Select topics that you want to subscribe to
            TopicExpressionType topicExpression = new TopicExpressionType();
            topicExpression
                .setDialect("http://docs.oasis-open.org/wsn/2004/06/TopicExpression/Simple");
            // Subscribes only to changes of the KDSModel resource property; the listener is
            // notified for each change.
            topicExpression.setValue(KDS_RP_MODEL);
            request.setTopicExpression(topicExpression);

            // Subscribe!
            SubscribeResponse response = kds.subscribe(request);

            return response;
        } catch (Exception e) {
            // Every failure, including a remote fault from subscribe(), stops the consumer and is
            // reported as a SubscriptionCreationException.
            if (consumer != null) {
                consumer.stopListening();
            }
            throw new SubscriptionCreationException("Error subscribing to KDS", e);
        }
    }

    /**
     * Cancels the subscription to the KDS
     *
     * @param response - A subscription response containing the subscription reference. Used to
     *                 cancel the subscription
     */
    public static void destroySubscription(SubscribeResponse response)
    throws ServiceException,
           SerializationException,
           ResourceNotDestroyedFaultType,
           ResourceUnknownFaultType,
           RemoteException {

        EndpointReferenceType notificationEndpoint = response
            .getSubscriptionReference();
        // With no subscription reference there is nothing to destroy, and the call returns
        // silently.
        if (notificationEndpoint != null) {
            SubscriptionManager subscriptionPort =
                new WSBaseNotificationServiceAddressingLocator()
                .getSubscriptionManagerPort(notificationEndpoint);

            // Security must be set on the stub before destroy() is sent.
            setSecurity((Stub) subscriptionPort);
            subscriptionPort.destroy(new Destroy());
        }
    }

    private static void setSecurity(Stub stub) {
        stub._setProperty("clientDescriptor", getClientSecDesc());
    }

    private static ClientSecurityDescriptor getClientSecDesc() {
        ClientSecurityDescriptor desc = new ClientSecurityDescriptor();
        desc.setGSITransport((Integer) authVal);
        // Registers the GSI transport handler so the https endpoints can be reached.
        Util.registerTransport();
        desc.setAuthz(authzVal);
        return desc;
    }
}
