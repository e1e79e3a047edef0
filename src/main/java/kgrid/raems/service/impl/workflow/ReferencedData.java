/*
 * Data that exists only as an idref pointing at a resource defined elsewhere by ID. It reports
 * itself abstract and referenced. Every accessor of name, href, title, type, host or location
 * throws, as do clone, update, setType and setConcrete, so callers must resolve it first, for
 * example through ResourceCache.getReferencedResource.
 */
package kgrid.raems.service.impl.workflow;

import kgrid.raems.service.impl.utils.ID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferencedData extends Data
{

    @Override
    public void setId(ID id)
    {
        super.setId(id);
        // The null check comes before isIDRef, so a null id is reported here instead of failing on
        // that call.
        if (id == null)
        {
            throw new RuntimeException(
                    "A ReferencedData must have an idref!");
        }
        if (!id.isIDRef())
        {
            throw new RuntimeException(
                    "A ReferencedData must have an idref!");
        }
    }

    @Override
    public Resource clone() throws CloneNotSupportedException
    {
        throw new RuntimeException("A ReferencedData can't be cloned");
    }

    @Override
    public String getHref()
    {
        throw new RuntimeException("A ReferencedData doens't have an href");
    }

    @Override
    public String getName()
    {
        throw new RuntimeException("A ReferencedData doens't have a name");
    }

    @Override
    public String getPhysicalLocation()
    {
        throw new RuntimeException(
                "A ReferencedData doens't have a physical location");
    }

    @Override
    public String getTitle()
    {
        throw new RuntimeException("A ReferencedData doens't have a title");
    }

    @Override
    public boolean isAbstract()
    {
        return true;
    }

    @Override
    public boolean isReferenced()
    {
        return true;
    }

    @Override
    public void setConcrete(String hostname, String path)
    {
        throw new RuntimeException(
                "A ReferencedData can't have an hostname or a location");
    }

    @Override
    public void update(Document metadata) throws Exception
    {
        throw new RuntimeException("A ReferencedData doens't have an href");
    }

    @Override
    public String getType()
    {
        throw new RuntimeException("A ReferencedData doens't have a type");
    }

    @Override
    public void setType(String type)
    {
        throw new RuntimeException("A ReferencedData can't set a type");
    }

    @Override
    public String getHostName()
    {
        throw new RuntimeException(
                "A ReferencedData can't have an hostname");
    }

    @Override
    public String toString()
    {
        // Prints only the id, since every other accessor throws.
        return "[ReferencedData:\n" + this.id + "]\n";
    }

    @Override
    public Element serialize()
    {
        // Yields no XML element, because a referenced datum has nothing of its own to write.
        return null;
    }
}
