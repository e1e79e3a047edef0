/*
 * Describes a dataset resource as a host name plus three sets of metadata, namely access
 * properties, format properties and attributes, on top of the fields inherited from Data. The
 * physical location is the value of the Location property in the access set, and setConcrete
 * writes both the host name and that property. Equality compares host and location only, so two
 * datasets with different names stored at the same place are equal. update takes over metadata
 * from a deserialized Dataset document, while clone copies everything into a fresh instance.
 */
package kgrid.raems.service.impl.workflow.plugin;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.utils.SetUtils;
import kgrid.raems.service.impl.workflow.Attribute;
import kgrid.raems.service.impl.workflow.Data;
import kgrid.raems.service.impl.workflow.Deserializer;
import kgrid.raems.service.impl.workflow.PluginDescription;
import kgrid.raems.service.impl.workflow.Property;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.Serializer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Dataset extends Data implements Consts {

	/**
	 * Kept as a plain field, unlike the location; only setConcrete changes it after construction.
	 */
	private String hostName;
	private Set<UniqueProperty> access = new HashSet<UniqueProperty>();
	private Set<UniqueProperty> format = new HashSet<UniqueProperty>();
	private Set<Attribute> attributes = new HashSet<Attribute>();

	public Dataset() {
		super();
		// Starts as an empty string rather than null, so toString, equals and clone get a string
		// to work with.
		hostName = "";
	}

	/**
	 * Returns the value of the first Location property met in the access set, or an empty string
	 * when there is none.
	 */
	public String getPhysicalLocation() {
		Iterator iterator = access.iterator();
		while (iterator.hasNext()) {
			Property p = (Property) iterator.next();
			if (p.getName().equals("Location")) {
				return p.getValue();
			}
		}
		return ""; // no physical location available
	}

	public void update(Document metadata) throws Exception {

		// The document must deserialize to a Dataset, or the cast below throws ClassCastException.
		PluginDescription pluginDescription = new PluginDescription("Dataset");
		Deserializer deserializer = new Deserializer(pluginDescription);

		// No checking is done: the "document" is assumed to contain a
		// concrete resource.
		Dataset d = (Dataset) deserializer.deserialize(metadata);

		// Name, type and the three sets are replaced, while host name, id, href and title stay
		// unchanged; the sets are taken over by reference from the deserialized object, not
		// copied.
		this.name = d.name;
		this.access = d.access;
		this.attributes = d.attributes;
		this.format = d.format;
		this.type = d.type;
	}

	public String toString() {
		String s = "[Dataset\n";

		if (id != null) {
			s += id + "\n";
		}
		if (href != null && !href.equals("")) {
			s += "(href: " + href + ")\n";
		}
		if (title != null && !title.equals("")) {
			s += "(title: " + title + ")\n";
		}
		if (name != null && !name.equals("")) {
			s += "(name: " + name + ")\n";
		}
		if (hostName != null && !hostName.equals("")) {
			s += "(hostname: " + hostName + ")\n";
		}
		if (type != null && !type.equals("")) {
			s += "(type: " + type + ")\n";
		}
		if (access != null && access.size() > 0) {
			s += "(access:\n";
			Iterator iterator = access.iterator();
			while (iterator.hasNext()) {
				Property p = (Property) iterator.next();
				s += p.toString() + "\n";
			}
		}
		s += ")\n";
		if (format != null && format.size() > 0) {
			s += "(format:\n";
			Iterator iterator = format.iterator();
			while (iterator.hasNext()) {
				Property p = (Property) iterator.next();
				s += p.toString() + "\n";
			}
		}
		s += ")\n";
		if (attributes != null && attributes.size() > 0) {
			s += "(attributes:\n";
			for (Attribute p : attributes) {
				s += p.toString() + "\n";
			}
		}
		return s + ")]\n";
	}

	/**
	 * @return the value of property's (in the access category) number
	 */
	public int getAccessPropertiesNumber() {
		return access.size();
	}

	/**
	 * @return the value of property's (in the format category) number
	 */
	public int getFormatPropertiesNumber() {
		return format.size();
	}

	/**
	 * @return attribute's number
	 */
	public int getAttributesNumber() {
		return attributes.size();
	}

	/**
	 * @return the access
	 */
	public Set<UniqueProperty> getAccess() {
		return access;
	}

	/**
	 * @param access
	 *            the access to set
	 */
	public void setAccess(Set<UniqueProperty> access) {
		this.access = access;
	}

	/**
	 * @return the format
	 */
	public Set<UniqueProperty> getFormat() {
		return format;
	}

	/**
	 * @param format
	 *            the format to set
	 */
	public void setFormat(Set<UniqueProperty> format) {
		this.format = format;
	}

	/**
	 * @return the attributes
	 */
	public Set<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(Set<Attribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * @param property
	 *            the accessProperty to add
	 */
	public void addAccessProperty(UniqueProperty property) {
		access.add(property);
	}

	/**
	 * @param property
	 *            the format property to add
	 */
	public void addFormatProperty(UniqueProperty property) {
		format.add(property);
	}

	/**
	 * @param attribute
	 *            the attribute to add
	 */
	public void addAttribute(Attribute attribute) {
		attributes.add(attribute);
	}

	public Resource clone() throws CloneNotSupportedException {
		// Builds a new Dataset instead of calling super.clone and copies each string and the id.
		// setConcrete first adds a Location property, but setAccess then replaces the whole access
		// set with a copy of this one's, which carries the original Location if there was one.
		Dataset ret = new Dataset();

		ret.setType(new String(type));
		ret.setId((ID) id.clone());
		ret.setName(new String(name));
		ret.setConcrete(new String(getHostName()), new String(getPhysicalLocation()));
		ret.setPublicInformation(new String(href), new String(title));

		try {
			ret.setAccess(SetUtils.cloneSet(access));
			ret.setFormat(SetUtils.cloneSet(format));
			ret.setAttributes(SetUtils.cloneSet(attributes));
			return ret;
		} catch (Throwable t) {
			// Any failure while copying the sets becomes a CloneNotSupportedException, and the
			// original cause is dropped.
			throw new CloneNotSupportedException();
		}
	}

	public String getHostName() {
		return hostName;
	}

	public void setConcrete(String hostname, String path) {
		// The host name is stored directly. If access already holds a property equal to the new
		// one, every property named Location gets the new path; otherwise the new property is
		// added.
		hostName = hostname;
		UniqueProperty loc = new UniqueProperty();
		loc.setName("Location");
		loc.setValue(path);
		if (!access.contains(loc))
			addAccessProperty(loc);
		else
			// update existing property
			for (Iterator iterator = access.iterator(); iterator.hasNext();) {
				Property p = (Property) iterator.next();
				if (p.getName().equals("Location")) {
					p.setValue(path);
				}
			}
	}

	public Element serialize() throws ParserConfigurationException {
		// Only name and type are written, as attributes of a Dataset element; the access, format
		// and attribute sets are not serialized either.
		Serializer ser = new Serializer("Dataset");
		ser.addAsAttribute("name", name);
		ser.addAsAttribute("type", type);

		// Id and hostname are not serialized; hostname is set by setConcrete()

		return ser.serializedElement();
	}


	public boolean equals(Object obj) {
		if (obj instanceof Dataset) {
			Dataset d = (Dataset) obj;

			try {
				// Two datasets are equal when Utils.sameHosts accepts their host names and their
				// Location values match exactly; name, type and metadata are ignored.
				return Utils.sameHosts(hostName, d.hostName) && getPhysicalLocation().equals(d.getPhysicalLocation());

			} catch (UnknownHostException e) {
				// A host name that cannot be resolved is printed and treated as not equal instead
				// of being thrown.
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

}
