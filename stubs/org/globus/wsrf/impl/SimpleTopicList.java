package org.globus.wsrf.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.Topic;
import org.globus.wsrf.TopicList;
import org.globus.wsrf.TopicListAccessor;
import org.globus.wsrf.impl.notification.SubscriptionCreationException;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.SubscribeResponse;
import org.oasis.wsn.WSBaseNotificationServiceAddressingLocator;

/**
 * Stand-in for the Globus Toolkit 4 Java WS Core container: the topics of one resource. A producer's subscribe operation is served here: the topic
 * the request names gets the consumer's callback until the subscription is destroyed.
 */
public class SimpleTopicList implements TopicList {
    private final List<Topic> topics = new ArrayList<Topic>();

    public SimpleTopicList(TopicListAccessor resource) {
    }

    public synchronized void addTopic(Topic topic) {
        topics.add(topic);
    }

    /**
     * This matches the first topic whose name equals the expression's value and ignores the
     * dialect. GT4 serves subscribe in its own subscription provider, which evaluates the topic
     * expression by its dialect.
     */
    public synchronized SubscribeResponse subscribe(Subscribe request) throws SubscriptionCreationException {
        Object topicName = request.getTopicExpression().getValue();
        final NotifyCallback consumer = NotificationConsumerManager.getConsumer(request.getConsumerReference());
        if (consumer == null) {
            throw new SubscriptionCreationException("No consumer at " + request.getConsumerReference(), null);
        }
        for (final Topic topic : topics) {
            if (topic.getName().equals(topicName)) {
                topic.addListener(consumer);
                return new SubscribeResponse(WSBaseNotificationServiceAddressingLocator
                        .addSubscription(new Runnable() {
                            public void run() {
                                topic.removeListener(consumer);
                            }
                        }));
            }
        }
        throw new SubscriptionCreationException("No topic " + topicName, null);
    }
}
