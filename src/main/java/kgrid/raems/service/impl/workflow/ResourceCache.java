package kgrid.raems.service.impl.workflow;

import java.security.KeyException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.workflow.plugin.Dataset;
import kgrid.raems.service.impl.workflow.plugin.DatasetQuerable;

import org.globus.wsrf.NoSuchResourceException;

/**
 * Index over a job's resources: defining resources by ID, references to their targets, and owning
 * tasks. Keys depend on each resource's equals and hashCode.
 */
public class ResourceCache
{

    /*
     * This map is used to assign a list of resource to a resource. This map is
     * used to retrieve in constant time the references to a resource.
     */

    private HashMap<Resource, LinkedList<Resource>> resourceReferences = new HashMap<Resource, LinkedList<Resource>>();

    /*
     * This map is used to assign to a resource defined throgh an ID ref the
     * real resource
     */
    private HashMap<Resource, Resource> referenced = new HashMap<Resource, Resource>();

    /*
     * This map is used to retrieve a resource given its ID
     */

    private HashMap<ID, Resource> resources = new HashMap<ID, Resource>();

    /*
     * This list is used to map a resource to its owner
     */
    private LinkedList<Pair<Resource, Task>> owners = new LinkedList<Pair<Resource, Task>>();

    public Resource getResource(ID id)
    {
        return resources.get(id);
    }
    

    private void reset()
    {

        resourceReferences = new HashMap<Resource, LinkedList<Resource>>();
        referenced = new HashMap<Resource, Resource>();
        resources = new HashMap<ID, Resource>();
        owners = new LinkedList<Pair<Resource, Task>>();
    }

    /**
     * Eplicitly adds a resource to the cache
     * 
     * @param r
     * @param owner
     * @throws NoSuchResourceException
     */
    private void addResource(Resource r, Task owner)
            throws NoSuchResourceException
    {

        // A second definition with an equal ID overwrites the earlier one and resets its reference
        // list.
        if (!r.getId().isIDRef()) /* Not a reference */
        {
            resources.put(r.getId(), r);
            resourceReferences.put(r, new LinkedList<Resource>());
            owners.add(new Pair<Resource, Task>(r, owner));
        } /* if it is a reference */
        else
        {
            // Targets must already be present; buildResourceCache therefore adds all definitions
            // before any reference.
            Resource ref = resources.get(r.getId());
            if (ref == null)
                throw new NoSuchResourceException("No resource with id:"
                        + r.getId());
            // refs is never null here, because every stored definition was given a list when it
            // was added.
            LinkedList<Resource> refs = resourceReferences.get(ref);
            refs.add(r);
            referenced.put(r, ref);
        }
    }

    public Collection<Resource> getAll()
    {
        return resources.values();
    }

    private void removeResource(Resource r)
    {
       
    }

    /**
     * If the resources was originally defined through an ID ref, gets the
     * resource obj associated to it, if the resource was defined using a full
     * descriptor throws a keyexception
     * 
     * @param r
     * @return
     * @throws KeyException
     */
    public Resource getReferencedResource(Resource r)
            throws KeyException
    {
        if (!r.getId().isIDRef()) // It is not a reference
            throw new KeyException("No idref for this resource");
        else
            return referenced.get(r);
    }

    /**
     * Gets the resources that have the input resource as reference, if such
     * resources don't exsits it returns an empty list, if the resource is
     * defined using an idref it throws a key exception
     * 
     * @param r
     * @return
     * @throws KeyException
     */
    public Collection<Resource> getResourceReferences(Resource r)
            throws KeyException
    {
        // The result is null for a definition not held in this cache.
        if (r.getId().isIDRef()) // It is a reference
            throw new KeyException("No id for this resource");
        else
            return this.resourceReferences.get(r);
    }

    
    /**
     * Linear scan; only defining resources are recorded, so a reference returns null.
     */
    public Task getOwner(Resource r)
    {
        for (Pair<Resource, Task> pair : this.owners)
        {
            if (r.equals(pair.getFirst()))
                return pair.getSecond();
        }
        return null;
    }

    /**
     * Rebuilds the cache from the resources contained in the tasks of a job.
     * The resources with an ID are added in a first pass, the resources with
     * an idref are linked to them in a second pass, since there is no
     * garanzie about the order in which these elements appear
     * 
     * @param j
     * @throws NoSuchResourceException
     */
    public void buildResourceCache(Job j) throws NoSuchResourceException
    {

        // The four maps are recreated rather than cleared, so collections returned earlier keep
        // the old contents.
        this.reset();

        /* Adds all the resources of the resources with an ID */
        for (Task t : j.getAllTasks())
        {
            for (Resource r : t.getResources())
            {
                if (!r.getId().isIDRef())
                    addResource(r, t);
            }
        }
        /* Assign the idrefs to the resources with an ID */
        for (Task t : j.getAllTasks())
        {
            for (Resource r : t.getResources())
            {
                if (r.getId().isIDRef())
                    addResource(r, t);
            }
        }

    }

    /**
     * Example: one definition with id "id", then an idref to it, resolved through the cache.
     */
    public static void main(String[] args)
    {
        DatasetQuerable d = new DatasetQuerable();
        d.setId(new ID("id", false));
        
        Dataset d1 = new Dataset();
        d1.setId(new ID("id", true));
        ResourceCache cache = new ResourceCache();
        try
        {
            cache.addResource(d, null);
            cache.addResource(d1, null);
            System.out.println(cache.getReferencedResource(d1));
        } catch (NoSuchResourceException e)
        {
            e.printStackTrace();
        } catch (KeyException e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public String toString()
    {
        String s = "";
        for (Resource r : this.resources.values())
        {
            s+= r.getId() + "\n";
        }
        return s;
    }

}
