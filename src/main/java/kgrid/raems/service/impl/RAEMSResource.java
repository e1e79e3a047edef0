/*
 * WSRF resource holding a single string property, the session model, which is registered both in
 * the property set and as a notification topic. setModel writes through the topic wrapper, so each
 * change is pushed to subscribers together with the old value. initialize must run before the
 * other methods, since it creates the key, the property set and the topic list.
 */
package kgrid.raems.service.impl;

import org.globus.wsrf.Resource;
import org.globus.wsrf.ResourceIdentifier;
import org.globus.wsrf.ResourceProperties;
import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.ResourcePropertySet;
import org.globus.wsrf.Topic;
import org.globus.wsrf.TopicList;
import org.globus.wsrf.TopicListAccessor;
import org.globus.wsrf.impl.ResourcePropertyTopic;
import org.globus.wsrf.impl.SimpleResourceProperty;
import org.globus.wsrf.impl.SimpleResourcePropertySet;
import org.globus.wsrf.impl.SimpleTopicList;

public class RAEMSResource implements Resource, ResourceIdentifier,
		ResourceProperties, TopicListAccessor {
	private ResourcePropertySet propSet;
	private Object key;
	private ResourceProperty modelRP; // stores the model of the current
											// session
	private TopicList topicList;

	public Object initialize() throws Exception {

		// The key is this object's hash code boxed as an Integer; RAEMSResourceHome wraps it in a
		// ResourceKey.
		this.key = new Integer(hashCode());
		this.propSet = new SimpleResourcePropertySet(
				Consts.RESOURCE_PROPERTIES);
		
		try {
			modelRP = new SimpleResourceProperty(Consts.RP_MODEL);
			// Seeds index 0 with an empty string so that getModel and setModel, which both use
			// index 0, have an element to work on.
			this.modelRP.add("");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		// register model resource property (which should be sent)
		this.topicList = new SimpleTopicList(this);
		// modelRP is replaced by the topic wrapper before it goes into the topic list and the
		// property set, so every later set goes through the wrapper and sends a notification.
		modelRP = new ResourcePropertyTopic(modelRP);
		((ResourcePropertyTopic) modelRP).setSendOldValue(true);
		this.topicList.addTopic((Topic) modelRP);

		// register model resource property within client resource property
		// list
		this.propSet.add(modelRP);

		return this.key;
	}

	public String getModel() {
		return (String) this.modelRP.get(0);
	}

	public void setModel(String model) {
		this.modelRP.set(0, model);
	}

	public ResourcePropertySet getResourcePropertySet() {
		return this.propSet;
	}

	public Object getID() {
		return this.key;
	}

	public TopicList getTopicList() {
		return this.topicList;
	}
}
