/*
 * Abstract builder of a Query for one Resource held in a protected field; subclasses implement
 * getQuery, which may fail with reflection exceptions.
 */
package kgrid.raems.service.impl.workflow;

import java.lang.reflect.InvocationTargetException;

import kgrid.raems.service.impl.utils.Query;

public abstract class QueryConstructor
{

    protected Resource resource;

    public QueryConstructor(Resource querable)
    {
        this.resource = querable;
    }

    public abstract Query getQuery() throws IllegalArgumentException,
    SecurityException, IllegalAccessException, InvocationTargetException,
    NoSuchMethodException;

}
