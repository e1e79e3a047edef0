package kgrid.raems.service.impl.workflow;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * A task with inputs and outputs: the common part of Computation and DataTransfer.
 */
abstract class ResourceTask extends Task
{
    static final long serialVersionUID = 1L;
    protected List<Resource> inputs = new LinkedList<Resource>();
    protected List<Resource> outputs = new LinkedList<Resource>();

    public ResourceTask(String name)
    {
        super(name);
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
        return this.inputs;
    }

    @Override
    public Collection<Resource> getOutputs()
    {
        return this.outputs;
    }

    @Override
    public boolean isAbstract()
    {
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
        replace(this.inputs, oldR, newR);
        replace(this.outputs, oldR, newR);
    }

    private static void replace(List<Resource> list, Resource oldR, Resource newR)
    {
        for (ListIterator<Resource> it = list.listIterator(); it.hasNext();)
        {
            if (it.next() == oldR)
                it.set(newR);
        }
    }

    /**
     * The inputs and outputs, one per line, for toString.
     */
    protected String resourcesToString()
    {
        String s = "";
        for (Resource r : this.inputs)
            s += "(input: " + r + ")\n";
        for (Resource r : this.outputs)
            s += "(output: " + r + ")\n";
        return s;
    }

    /**
     * Adds an Input or Output element around each resource's element to ser, and answers the
     * Task element that holds ser's element.
     */
    protected Element serialize(Serializer ser) throws ParserConfigurationException
    {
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
        Serializer taskSer = serializer();
        taskSer.addAsChildElement(ser.serializedElement());
        return taskSer.serializedElement();
    }
}
