package kgrid.raems.service.impl.workflow;

import java.util.Collection;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * A place-holder task, such as START or END: it has no resources and nothing to run.
 */
public class DummyTask extends Task
{
    static final long serialVersionUID = 1L;

    public DummyTask(String name)
    {
        super(name);
    }

    /**
     * A place-holder holds no resources, so the resource is not kept.
     */
    @Override
    public void addInput(Resource r)
    {
    }

    @Override
    public void addOutput(Resource r)
    {
    }

    @Override
    public boolean isAbstract()
    {
        // It holds no resources, so nothing in it can be abstract.
        return false;
    }

    @Override
    public void replaceResource(Resource oldR, Resource newR)
    {
    }

    @Override
    public Collection<Resource> getResources()
    {
        // Immutable empty lists: adding to them throws, unlike the live lists of the other tasks.
        return Collections.emptyList();
    }

    @Override
    public Collection<Resource> getInputs()
    {
        return Collections.emptyList();
    }

    @Override
    public Collection<Resource> getOutputs()
    {
        return Collections.emptyList();
    }

    @Override
    public String toString()
    {
        return "[DummyTask: " + getName() + "]";
    }

    @Override
    public Element serialize() throws ParserConfigurationException
    {
        // Nothing is added to the element that serializer() gives.
        return serializer().serializedElement();
    }
}
