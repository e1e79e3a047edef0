package kgrid.raems.service.impl.workflow;

import java.util.Objects;

/**
 * Two values; pairs are equal when both values are equal, so they can be kept in hash sets.
 */
public class Pair<A, B>
{

    private A first;
    private B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }

    public A getFirst()
    {
        return this.first;
    }

    public B getSecond()
    {
        return this.second;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof also rejects null; type parameters are erased, so only the two values decide.
        if (!(o instanceof Pair))
            return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(this.first, p.first)
                && Objects.equals(this.second, p.second);
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals: equal pairs hash alike, and null values are allowed.
        return Objects.hash(this.first, this.second);
    }

}
