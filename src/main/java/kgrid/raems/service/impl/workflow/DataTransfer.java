package kgrid.raems.service.impl.workflow;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * A task that copies its inputs from the source host to the destination; when publishResource is
 * set, the metadata is copied and published too.
 */
public class DataTransfer extends Task
{
    static final long serialVersionUID = 1L;
    private String source;
    private String destination;
    /**
     * False by default: without setPublishResource(true) the metadata is not published at the
     * destination.
     */
    private boolean publishResource = false;
    private List<Resource> inputs = new LinkedList<Resource>();
    private List<Resource> outputs = new LinkedList<Resource>();

    public DataTransfer(String name)
    {
        super(name);
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getDestination()
    {
        return this.destination;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    public boolean isPublishResource()
    {
        return this.publishResource;
    }

    public void setPublishResource(boolean publishResource)
    {
        this.publishResource = publishResource;
    }

    @Override
    public void addInput(Resource r)
    {
        this.inputs.add(r);
    }

    @Override
    public void addOutput(Resource r)
    {
        this.outputs.add(r);
    }

    @Override
    public Collection<Resource> getInputs()
    {
        // The live list, not a copy; adding to it adds an input.
        return this.inputs;
    }

    @Override
    public Collection<Resource> getOutputs()
    {
        return this.outputs;
    }

    /**
     * A new list: the inputs, then the outputs.
     */
    @Override
    public Collection<Resource> getResources()
    {
        // Starts from a copy of the inputs, so the returned list never aliases the task's own
        // lists.
        List<Resource> ret = new LinkedList<Resource>(this.inputs);
        ret.addAll(this.outputs);
        return ret;
    }

    @Override
    public boolean isAbstract()
    {
        // A transfer with no resources is concrete; one abstract input or output makes it
        // abstract.
        for (Resource r : getResources())
            if (r.isAbstract())
                return true;
        return false;
    }

    /**
     * The input or output that is the very object oldR is replaced in place, so the order is
     * kept.
     */
    @Override
    public void replaceResource(Resource oldR, Resource newR)
    {
        // Both lists are scanned, so a resource held as both input and output is replaced in both.
        replace(this.inputs, oldR, newR);
        replace(this.outputs, oldR, newR);
    }

    private static void replace(List<Resource> list, Resource oldR, Resource newR)
    {
        for (ListIterator<Resource> it = list.listIterator(); it.hasNext();)
        {
            // Compared by identity, not equals; every occurrence is replaced, and the order is
            // kept.
            if (it.next() == oldR)
                it.set(newR);
        }
    }

    @Override
    public String toString()
    {
        String s = "[DataTransfer: " + getName() + "\n";
        // A source or destination not yet set prints as null.
        s += "(src: " + this.source + ", dest: " + this.destination + ")\n";
        for (Resource r : this.inputs)
            s += "(input: " + r + ")\n";
        for (Resource r : this.outputs)
            s += "(output: " + r + ")\n";
        return s + "]";
    }

    /**
     * A Task element holding a DataTransfer element with src and dest attributes, which holds an
     * Input or Output element around each resource's element.
     */
    @Override
    public Element serialize() throws ParserConfigurationException
    {
        Serializer taskSer = serializer();
        Serializer ser = new Serializer("DataTransfer");
        // The hosts go in as attributes, before the Input and Output children.
        ser.addAsAttribute("src", this.source);
        ser.addAsAttribute("dest", this.destination);
        for (Resource r : this.inputs)
        {
            Serializer inSer = new Serializer("Input");
            inSer.addAsChildElement(r.serialize());
            ser.addAsChildElement(inSer.serializedElement());
        }
        for (Resource r : this.outputs)
        {
            Serializer outSer = new Serializer("Output");
            outSer.addAsChildElement(r.serialize());
            ser.addAsChildElement(outSer.serializedElement());
        }
        taskSer.addAsChildElement(ser.serializedElement());
        return taskSer.serializedElement();
    }
}
