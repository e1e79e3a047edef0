package org.globus.wsrf;

/** Stand-in for the Globus Toolkit 4 Java WS Core container: the topics a resource produces notifications on. */
public interface TopicList {
    void addTopic(Topic topic);
}
