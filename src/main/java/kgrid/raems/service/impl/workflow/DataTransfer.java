package kgrid.raems.service.impl.workflow;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * A task that copies its inputs from the source host to the destination; when publishResource is
 * set, the metadata is copied and published too.
 */
public class DataTransfer extends ResourceTask
{
    static final long serialVersionUID = 1L;
    private String source;
    private String destination;
    private boolean publishResource = false;

    public DataTransfer(String name)
    {
        super(name);
    }

    public String getSource()
    {
        return this.source;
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

    /**
     * A new list: the inputs, then the outputs.
     */
    @Override
    public Collection<Resource> getResources()
    {
        List<Resource> ret = new LinkedList<Resource>(this.inputs);
        ret.addAll(this.outputs);
        return ret;
    }

    @Override
    public String toString()
    {
        return "[DataTransfer: " + getName() + "\n(src: " + this.source + ", dest: "
                + this.destination + ")\n" + resourcesToString() + "]";
    }

    /**
     * A Task element holding a DataTransfer element with src and dest attributes, which holds an
     * Input or Output element around each resource's element.
     */
    @Override
    public Element serialize() throws ParserConfigurationException
    {
        Serializer ser = new Serializer("DataTransfer");
        ser.addAsAttribute("src", this.source);
        ser.addAsAttribute("dest", this.destination);
        return serialize(ser);
    }
}
