package kgrid.raems.service.impl.workflow.plugin;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.utils.Query;
import kgrid.raems.service.impl.workflow.ArgumentList;
import kgrid.raems.service.impl.workflow.Deserializer;
import kgrid.raems.service.impl.workflow.PluginDescription;
import kgrid.raems.service.impl.workflow.Program;
import kgrid.raems.service.impl.workflow.Property;
import kgrid.raems.service.impl.workflow.Serializer;

import org.globus.wsrf.query.QueryException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data mining software signature: a href, a title, an id and a name
 * attributes, program level information, zero or more free-form function
 * properties, invocation information.
 */
public class DataMiningSoftware extends Program implements Consts {

	/* ------ Data structures ------ */
	private Set<UniqueProperty> /* free form */description, usage;
	/**
	 * Positional list: update() inserts newly mandatory arguments at the front and appends merged
	 * multivalue arguments at the end, so order here is meaningful.
	 */
	private ArgumentList args = new ArgumentList();
	private DataMiningSoftwareQueryConstructor query_constr;

	/* ------ Constructors ------ */
	public DataMiningSoftware() {
		description = new HashSet<UniqueProperty>();
		usage = new HashSet<UniqueProperty>();
		// The constructor hands itself to the query constructor, which casts it back to
		// DataMiningSoftware and reads description, usage, name and args on every getQuery() call.
		query_constr = new DataMiningSoftwareQueryConstructor(this);
	}

	/* ------ Methods ------ */

	public void addDescriptionProperty(UniqueProperty property) {
		description.add(property);
	}

	public void addUsageProperty(UniqueProperty property) {
		usage.add(property);
	}

	public Set<UniqueProperty> getDescription() {
		return description;
	}

	public void setDescription(Set<UniqueProperty> description) {
		this.description = description;
	}

	public Set<UniqueProperty> getUsage() {
		return usage;
	}

	public void setUsage(Set<UniqueProperty> usage) {
		this.usage = usage;
	}

	public void addArgsProperty(Arg arg) {
		args.add(arg);
	}

	public ArgumentList getArgs() {
		return args;
	}

	/**
	 * Replaces description, usage and name with those of the deserialized document, then merges
	 * its argument list into this one instead of replacing it.
	 */
	public void update(Document document) throws Exception {

		PluginDescription pluginDescription = new PluginDescription("DataMiningSoftware");
		Deserializer deserializer = new Deserializer(pluginDescription);

		// No checking is done: the "document" is assumed to contain a
		// concrete resource.
		DataMiningSoftware r = (DataMiningSoftware) deserializer.deserialize(document);

		this.description = r.description;
		this.usage = r.usage;
		this.name = r.name;

		// update the md information of the method arguments
		//mandatoryCount is used to position the new mandatory args at the beginning
		int mandatoryCount = 0;
		ArgumentList myargs = null;
		for (Arg arg : r.getArgs()) {
			myargs = this.args.getArgumentByName(arg.getName());
			// A concrete argument missing here is only added if it is mandatory; optional new
			// arguments are dropped.
			if (myargs.size() <= 0 && arg.isMandatory()) {
				//if the arg does not exist yet in the abstract rep but now it is mandatory
				Arg newMyArg = new Arg();
				// The concrete argument's first value becomes the new argument's name, so
				// getValues() must hold at least one entry or get(0) throws.
				newMyArg.setName(arg.getValues().get(0));
				newMyArg.addValue(arg.getDefault());
				//insert at the beginning:
				this.args.add(mandatoryCount++, newMyArg);
			}else if (myargs.size() > 0) {
				//if it exists the myargs.size() will be >0 since an arg can be multi-occurrence
				if (arg.isMultivalue()) {
					//if the arg is multivalue, it can exists more than once.
					Arg newMyArg = new Arg();
					// All existing occurrences with this name are collapsed into one multivalue
					// argument that holds one value per occurrence.
					newMyArg.setMultivalue(true);
					newMyArg.setName(arg.getValues().get(0));
					for (Arg a : myargs) {
						//for each single element find the name and the value.
						if (!a.getValues().get(0).equals("") && !arg.getType().equals("none")){
							//add the value to the values list
							newMyArg.addValue(a.getValues().get(0));
						}else{
							//if no value
							newMyArg.addValue(arg.getDefault());
						}
						//remove the single arguments from the all arg list
						this.args.remove(a);
					}
					// The merged argument is appended at the end, not at the position of the
					// removed occurrences.
					this.args.add(newMyArg);
				} else {
					//if it exists
					for (Arg a : myargs) {
						//rename it after the first value of the concrete arg
						a.setName(arg.getValues().get(0));
					}
				}
			}
		}
	}

	/**
	 * The closing ")" for description and usage is always appended, even when the opening part was
	 * skipped for an empty set.
	 */
	public String toString() {
		String s = "[DataMiningSoftware\n";

		if (href != null && !href.equals("")) {
			s += ("(href: " + href + ")\n");
		}
		if (id != null)
			s += (id + "\n");
		if (title != null && !title.equals("")) {
			s += ("(title: " + title + ")\n");
		}
		if (name != null && !name.equals("")) {
			s += ("(name: " + name + ")\n");
		}
		if (description != null && description.size() > 0) {
			s += "(Description:\n";
			Iterator iterator = description.iterator();
			while (iterator.hasNext()) {
				Property p = (Property) iterator.next();
				s += (p.toString() + "\n");
			}
		}
		s += ")\n";
		if (usage != null && usage.size() > 0) {
			s += ("(usage:");
			Iterator iterator = usage.iterator();
			while (iterator.hasNext()) {
				Property p = (Property) iterator.next();
				s += (p.toString() + "\n");
			}
		}
		s += ")\n";
		if (args != null && args.size() > 0) {
			s += ("(args:\n");
			for (Arg arg : args) {
				s += (arg.toString() + "\n");
			}
		}
		s += ")]";
		return s;
	}

	public Query getQuery() throws QueryException {
		try {
			return query_constr.getQuery();
		} catch (Exception e) {
			throw new QueryException("Error constructing query for resource " + this.getId() + ".", e);
		}
	}

	public String getPhysicalLocation() {
		// Returns the "Location" property; the usage set holds one property per name.
		Iterator iterator = usage.iterator();
		while (iterator.hasNext()) {
			Property p = (Property) iterator.next();
			if (p.getName().equals("Location")) {
				return p.getValue();
			}
		}
		return ""; // no physical location available
	}

	public boolean isReferenced() {
		return false; // DMS are always passed by value
	}

	public String getHostName() {
		Iterator iterator = usage.iterator();
		while (iterator.hasNext()) {
			Property p = (Property) iterator.next();
			if (p.getName().equals("HostName")) {
				return p.getValue();
			}
		}
		return ""; // no hostname available
	}

	/**
	 * contains() relies on UniqueProperty equality; when it reports a match, every property named
	 * "HostName" (or "Location") gets the new value.
	 */
	public void setConcrete(String hostname, String path) {
		UniqueProperty host = new UniqueProperty();
		UniqueProperty loc = new UniqueProperty();
		host.setName("HostName");
		host.setValue(hostname);
		loc.setName("Location");
		loc.setValue(path);
		if (!usage.contains(host))
			addUsageProperty(host);
		else
			// update existing property
			for (Iterator iterator = usage.iterator(); iterator.hasNext();) {
				Property p = (Property) iterator.next();
				if (p.getName().equals("HostName")) {
					p.setValue(hostname);
				}
			}
		if (!usage.contains(loc))
			addUsageProperty(loc);
		else
			// update existing property
			for (Iterator iterator = usage.iterator(); iterator.hasNext();) {
				Property p = (Property) iterator.next();
				if (p.getName().equals("Location")) {
					p.setValue(path);
				}
			}
	}

	public String getOutputFolder() {

		Iterator iterator = usage.iterator();
		while (iterator.hasNext()) {
			Property p = (Property) iterator.next();
			if (p.getName().equals("OutputFolder")) {
				return p.getValue();
			}
		}
		return ""; // no outputfolder available / specified

	}

	public void setOutputFolder(String outputFolder) {
		UniqueProperty p = new UniqueProperty();
		p.setName("OutputFolder");
		p.setValue(outputFolder);
		if (!usage.contains(p)) {
			usage.add(p);
		} else {
			Iterator iterator = usage.iterator();
			while (iterator.hasNext()) {
				Property property = (Property) iterator.next();
				if (property.getName().equals("OutputFolder")) {
					property.setValue(outputFolder);
				}
			}
		}
	}

	public String getInvocation() {
		Iterator iterator = usage.iterator();
		while (iterator.hasNext()) {
			Property p = (Property) iterator.next();
			if (p.getName().equals("Invocation")) {
				return p.getValue();
			}
		}
		return ""; // no invocation available
	}

	public Element serialize() throws ParserConfigurationException {

		Serializer rootSer = super.serializer();
		Serializer ser = new Serializer("DataMiningSoftware");

		ser.addAsAttribute("name", name);
		// Only name and host name are written for this element; description, usage and args are
		// not serialized here.
		ser.addAsChildElement("HostName", getHostName());
		rootSer.addAsChildElement(ser.serializedElement());

		return rootSer.serializedElement();
	}
}
