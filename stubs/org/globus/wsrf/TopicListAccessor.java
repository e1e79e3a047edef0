package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: a resource that answers its topic list. */
public interface TopicListAccessor {
    TopicList getTopicList();
}
