package kgrid.raems.service.impl.workflow;

/**
 * A resource that can be copied, e.g. to describe the output of a data transfer.
 */
public abstract class CloneableAbstractResource extends AbstractResource implements
                                                                        Cloneable
{

    /**
     * Narrows Object's clone to public and to Resource, so SetUtils.cloneSet can reach it by
     * reflection.
     */
    @Override
    public abstract Resource clone() throws CloneNotSupportedException;

}
