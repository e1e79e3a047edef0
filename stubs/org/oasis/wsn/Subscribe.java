package org.oasis.wsn;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the WS-BaseNotification types of GT4: the subscribe request. */
public class Subscribe {
    /**
     * Never read here, though the GT4 container honours it when delivering.
     */
    private Boolean useNotify;
    private EndpointReferenceType consumerReference;
    private TopicExpressionType topicExpression;

    public void setUseNotify(Boolean useNotify) {
        this.useNotify = useNotify;
    }

    public EndpointReferenceType getConsumerReference() {
        return consumerReference;
    }

    public void setConsumerReference(EndpointReferenceType consumerReference) {
        this.consumerReference = consumerReference;
    }

    public TopicExpressionType getTopicExpression() {
        return topicExpression;
    }

    public void setTopicExpression(TopicExpressionType topicExpression) {
        this.topicExpression = topicExpression;
    }
}
