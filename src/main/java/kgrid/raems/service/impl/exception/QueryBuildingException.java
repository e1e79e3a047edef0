/*
 * Unchecked exception offering no-argument, message-only and message-with-cause constructors.
 */
package kgrid.raems.service.impl.exception;

public class QueryBuildingException extends RuntimeException {

    public QueryBuildingException(String msg){
    }
    
    public QueryBuildingException(){}

    public QueryBuildingException(String msg, Exception e) {
        super(msg, e);
    }
}
