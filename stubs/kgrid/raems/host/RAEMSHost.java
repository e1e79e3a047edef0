package kgrid.raems.host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.RAEMSResource;
import kgrid.raems.service.impl.RAEMSResourceHome;
import kgrid.raems.service.impl.RAEMSService;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.XmlUtils;
import kgrid.raems.stubs.RAEMSService.ExecutionParameters;
import kgrid.raems.stubs.RAEMSService.ExecutionResults;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.delegation.DelegationUtil;
import org.globus.gsi.X509Credential;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.impl.SimpleTopicList;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.TopicExpressionType;

/**
 * Stand-in for the GT4 container that hosts the service, and for a client of it: it creates a
 * RAEMS resource through RAEMSResourceHome, makes it the resource of the call, subscribes to its
 * RAEMSModel topic and prints every change, then calls the service.
 * <ul>
 * <li>{@code query FILE...}: prints what getQueryFromXML answers for each description.</li>
 * <li>{@code execute PLAN}: delegates the user's credential, calls manageKExecution with it and
 * the plan, prints the concrete plan, then the model messages until #SERVICE:DONE or
 * #SERVICE:FAILED.</li>
 * </ul>
 */
public class RAEMSHost {

    public static void main(String[] args) throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        createResource(new NotifyCallback() {
            public void deliver(List topicPath, EndpointReferenceType producer, Object message) {
                String model = modelValue(message);
                System.out.println("RAEMSModel: " + model);
                if (model.startsWith("#SERVICE:")) {
                    finished.countDown();
                }
            }
        });

        RAEMSService service = new RAEMSService();
        if (args.length > 1 && args[0].equals("query")) {
            for (int i = 1; i < args.length; i++) {
                ArrayOfString query = service.getQueryFromXML(
                        new String(Files.readAllBytes(new File(args[i]).toPath()), "UTF-8"));
                System.out.println("Query for " + args[i] + ":");
                for (String constraint : query.getX()) {
                    System.out.println("  " + constraint);
                }
            }
        } else if (args.length == 2 && args[0].equals("execute")) {
            ExecutionParameters parameters = new ExecutionParameters();
            parameters.setEprCredential(delegateUserCredential());
            parameters.setExecutionPlanDoc(XmlUtils.loadFromFile(args[1]));
            ExecutionResults results = service.manageKExecution(parameters);
            System.out.println("Concrete execution plan:");
            Utils.printDocToScreen(results.getConcreteExecutionPlan());
            System.out.println();
            finished.await();
        } else {
            System.err.println("usage: RAEMSHost query FILE... | execute PLAN");
            System.exit(2);
        }
        System.exit(0);
    }

    /**
     * Creates a RAEMS resource through RAEMSResourceHome, makes it the resource of the calls made
     * on this thread and subscribes the listener to its RAEMSModel topic.
     */
    public static RAEMSResource createResource(NotifyCallback modelListener) throws Exception {
        RAEMSResourceHome home = new RAEMSResourceHome();
        home.setResourceClass(RAEMSResource.class);
        home.setResourceKeyName(Consts.RESOURCE_REFERENCE);
        RAEMSResource resource = (RAEMSResource) home.find(home.create());
        ResourceContext.setResourceContext(new ResourceContext(resource));

        Subscribe request = new Subscribe();
        request.setConsumerReference(NotificationConsumerManager.getInstance()
                .createNotificationConsumer(modelListener));
        TopicExpressionType topic = new TopicExpressionType();
        topic.setValue(Consts.RP_MODEL);
        request.setTopicExpression(topic);
        ((SimpleTopicList) resource.getTopicList()).subscribe(request);
        return resource;
    }

    /** The new RAEMSModel value that a notification carries. */
    public static String modelValue(Object message) {
        return ((ResourcePropertyValueChangeNotificationElementType) message)
                .getResourcePropertyValueChangeNotification().getNewValue().get_any()[0].getValue();
    }

    /** Delegates the user's credential to the container's delegation service, as a client does. */
    public static EndpointReferenceType delegateUserCredential() throws Exception {
        return DelegationUtil.delegate(Consts.CONTAINER_PROTOCOL + Utils.HOST_IP + ":"
                + Consts.CONTAINER_PORT + "/" + Consts.DELEGATION_FACTORY,
                X509Credential.getDefaultCredential());
    }
}
