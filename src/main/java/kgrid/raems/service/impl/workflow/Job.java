/*
 * Holds a workflow job as a map of tasks keyed by name plus a TaskDAG of direct precedence edges
 * between those names. It offers splicing operations that insert tasks after, before or between
 * existing ones by rewiring edges. Tasks enter the map through addTask or addAllTasks, which mark
 * the job dirty. Edges are added only through link, which requires both names to be in the map
 * already, so tasks must be added before they are linked. getResourceCache rebuilds the
 * ResourceCache from task resources only when the dirty flag is set, and the job can be written
 * out as a ConcreteExecutionPlan XML document of task elements and TaskLink edges.
 */
package kgrid.raems.service.impl.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import kgrid.raems.service.impl.exception.NoSuchTaskException;

import org.globus.wsrf.NoSuchResourceException;
import org.w3c.dom.Document;

public final class Job implements Serializable
{
    static final long serialVersionUID = 5302651081024329415L;
    /**
     * Set by addTask and addAllTasks; linking alone does not set it, since the cache is built from
     * task resources, not from edges.
     */
    private boolean dirty = false; // needs resource
    private TaskDAG dag; // the precedence
    private ResourceCache resources = new ResourceCache(); // the resources of
                                                           // the job
    private HashMap<String, Task> tasks = new HashMap<String, Task>(); // the
                                                                       // tasks
                                                                       // of the
                                                                       // job

    /** CONSTRUCTOR */
    public Job(int dagType)
    {
        // Any dagType other than SchedulerFactory.HASH_DAG or MATRIX_DAG leaves dag null.
        this.dag = SchedulerFactory.createTaskDAG(dagType);
    }

    /** ADD-LINK Tasks */
    public void addAfter(Task child, Task parent)
    {

        this.addTask(child);
        // Successors are read before parent is linked to child; read afterwards they would include
        // child itself, which would then be rerouted onto itself. Example: with P->A and P->B,
        // adding C gives P->C, C->A, C->B.
        Collection<String> subsequentTasks = this.dag
                .subsequentTasks(parent.getName());
        for (String id : subsequentTasks)
        {
            this.dag.removePrecedence(parent.getName(), id);
            this.link(child.getName(), id);
        }
        this.link(parent.getName(), child.getName());
    }

    public void addAfter(List<? extends Task> toAdd, Task parent)
    {
        this.addAllTasks(toAdd);
        // subs is a snapshot taken before the new links, so the added tasks are not treated as
        // former successors of parent. Example: with P->A and the list [X, Y], the result is P->X,
        // P->Y, X->A, Y->A.
        Collection<String> subs = this.dag.subsequentTasks(parent.getName());
        // The added tasks follow parent even when it has no successors.
        for (Task t : toAdd)
        {
            this.link(parent.getName(), t.getName());
        }
        for (String id : subs)
        {
            this.dag.removePrecedence(parent.getName(), id);
            for (Task t : toAdd)
            {
                this.link(t.getName(), id);
            }
        }
    }

    public void addBefore(Task toAdd, Task toPrecede)
    {
        this.addTask(toAdd);
        // Mirror of addAfter: each predecessor of toPrecede is rerouted to toAdd. Example: with
        // A->T and B->T, adding N gives A->N, B->N, N->T.
        Collection<String> precs = this.dag
                .precedingTasks(toPrecede.getName());
        for (String id : precs)
        {
            this.dag.removePrecedence(id, toPrecede.getName());
            this.link(id, toAdd.getName());
        }
        this.link(toAdd.getName(), toPrecede.getName());
    }

    public void addBefore(List<? extends Task> toAdd, Task toPrecede)
    {
        this.addAllTasks(toAdd);
        Collection<String> precs = this.dag
                .precedingTasks(toPrecede.getName());
        // The added tasks precede toPrecede even when it has no predecessors.
        for (Task t : toAdd)
        {
            this.link(t.getName(), toPrecede.getName());
        }
        for (String id : precs)
        {
            this.dag.removePrecedence(id, toPrecede.getName());
            for (Task t : toAdd)
            {
                this.link(id, t.getName());
            }
        }
    }

    public void addTask(Task t)
    {
        // A task whose name is already in the map replaces the earlier one, and the DAG edges,
        // keyed by name, stay in place.
        this.tasks.put(t.getName(), t);
        this.dirty = true;
    }

    public void addBetween(Task t1, Task t2, Task toAdd)
    {
        this.addTask(toAdd);
        // In the hash DAG, removing an edge t1->t2 that does not exist does nothing, so toAdd is
        // linked between them either way.
        this.dag.removePrecedence(t1.getName(), t2.getName());
        this.link(t1.getName(), toAdd.getName());
        this.link(toAdd.getName(), t2.getName());
    }

    public void addAllTasks(List<? extends Task> toAdd)
    {
        for (Task t : toAdd)
        {
            this.tasks.put(t.getName(), t);
        }
        this.dirty = true;
    }

    /** GETTER-SETTER */
    public Collection<Task> getAllTasks()
    {
        // Returns the map's live values view, not a copy, unlike getTaskIDs.
        return this.tasks.values();
    }

    public TaskDAG getDAG()
    {
        return this.dag;
    }

    public ResourceCache getResourceCache() throws NoSuchResourceException
    {
        // If buildResourceCache throws, dirty stays true and the next call retries the rebuild.
        if (this.dirty)
            this.resources.buildResourceCache(this);
        this.dirty = false;
        return this.resources;
    }

    public Task getTask(String taskID)
    {
        return this.tasks.get(taskID);
    }

    public Collection<String> getTaskIDs()
    {
        return new ArrayList<String>(this.tasks.keySet());
    }

    public boolean isAbstract()
    {
        for (Task t : this.tasks.values())
            if (t.isAbstract())
                return true;
        return false;
    }

    public void link(String from, String to)
    {
        // Both endpoints must be registered tasks. The DAG itself is not consulted, and a task
        // enters the DAG only through its first link.
        if (this.tasks.containsKey(from) && this.tasks.containsKey(to))
            this.dag.addPrecedence(from, to);
        else
            throw new NoSuchTaskException("task does not exists");
    }

    public int size()
    {
        return this.tasks.size();
    }

    @Override
    public String toString()
    {
        String s = "Job\n";
        Iterator<Task> it = this.tasks.values().iterator();
        while (it.hasNext())
        {
            Task task = it.next();
            s = s + task.toString() + "\n";
        }

        return s + ", DAG:" + this.dag;
    }

    public Document serializeConcreteExecutionPlan()
            throws ParserConfigurationException
    {

        // Tasks are emitted as children first, then one TaskLink per DAG edge. A task that was
        // never linked is absent from dag.tasks() and so yields no TaskLink.
        Serializer serializer = new Serializer("ConcreteExecutionPlan", "ep",
                "http://grid.deis.unical.it/kgrid/EPMSService");

        /* Serialize all tasks */
        for (Task t : this.tasks.values())
        {
            serializer.addAsChildElement(t.serialize());
        }

        /* Serialize all Task links */

        for (String task : this.dag.tasks())
        {
            for (String subseq : this.dag.subsequentTasks(task))
            {
                Serializer link_ser = new Serializer("TaskLink");
                link_ser.addAsAttribute("ep:from", task);
                link_ser.addAsAttribute("ep:to", subseq);
                serializer.addAsChildElement(link_ser.serializedElement());
            }
        }

        return serializer.serializedDocument();
    }

    public boolean isFinalTask(Task t)
    {
        // With the hash DAG, this is true only for a direct edge to a task named END; a task that
        // reaches END through other tasks does not count.
        return this.dag.precedes(t.getName(), "END");
    }

}
