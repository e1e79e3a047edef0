package kgrid.raems.service.impl.workflow;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * A task that runs a program on its inputs and produces its outputs.
 */
public class Computation extends ResourceTask
{
    static final long serialVersionUID = 1L;
    private Program program;

    public Computation(String name)
    {
        super(name);
    }

    public Program getProgram()
    {
        return this.program;
    }

    public void setProgram(Program program)
    {
        this.program = program;
    }

    /**
     * A new list: the program first, then the inputs, then the outputs.
     */
    @Override
    public Collection<Resource> getResources()
    {
        List<Resource> ret = new LinkedList<Resource>();
        ret.add(this.program);
        ret.addAll(this.inputs);
        ret.addAll(this.outputs);
        return ret;
    }

    @Override
    public String toString()
    {
        return "[Computation: " + getName() + "\n(program: " + this.program + ")\n"
                + resourcesToString() + "]";
    }

    /**
     * A Task element holding a Computation element, which holds the program's element and an
     * Input or Output element around each resource's element.
     */
    @Override
    public Element serialize() throws ParserConfigurationException
    {
        Serializer ser = new Serializer("Computation");
        ser.addAsChildElement(this.program.serialize());
        return serialize(ser);
    }
}
