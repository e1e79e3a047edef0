package kgrid.raems.service.impl.workflow;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kgrid.raems.service.impl.workflow.plugin.Arg;

/**
 * The ordered arguments of a program; the order is the order of the command line.
 */
public class ArgumentList implements Iterable<Arg>
{

    /**
     * A LinkedList keeps insertion order, which is command-line order; add(index, arg) inserts in
     * the middle.
     */
    private List<Arg> args = new LinkedList<Arg>();

    public void add(Arg arg)
    {
        this.args.add(arg);
    }

    public void add(int index, Arg arg)
    {
        this.args.add(index, arg);
    }

    public void remove(Arg arg)
    {
        // Removes only the first argument equal to arg.
        this.args.remove(arg);
    }

    public int size()
    {
        return this.args.size();
    }

    public Iterator<Arg> iterator()
    {
        return this.args.iterator();
    }

    /**
     * Every argument with the given name, in order; an empty list if there is none.
     */
    public ArgumentList getArgumentByName(String name)
    {
        ArgumentList ret = new ArgumentList();
        for (Arg arg : this.args)
        {
            // name is on the left, so an argument without a name is skipped; a null name throws.
            if (name.equals(arg.getName()))
                ret.add(arg);
        }
        return ret;
    }

    /**
     * The first argument whose values hold the given value, or null.
     */
    public Arg getArgumentByValue(String value)
    {
        for (Arg arg : this.args)
        {
            // getValues must not return null.
            if (arg.getValues().contains(value))
                return arg;
        }
        return null;
    }

}
