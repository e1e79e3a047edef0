/*
 * Creates a resource, initializes it to obtain its ID, wraps that ID in a key of this home's key
 * type, registers the resource and returns the key.
 */
package kgrid.raems.service.impl;

import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.impl.ResourceHomeImpl;
import org.globus.wsrf.impl.SimpleResourceKey;

public class RAEMSResourceHome extends ResourceHomeImpl {
	public ResourceKey create() throws Exception {
		RAEMSResource resource = (RAEMSResource) this.createNewInstance();

		resource.initialize();

		ResourceKey key = new SimpleResourceKey(this.keyTypeName,
				resource.getID());
		add(key, resource);

		return key;
	}
}
