/*
 * Unchecked exception whose only constructor passes its message to RuntimeException.
 */
package kgrid.raems.service.impl.exception;

public class CreateEndpointReferenceException extends RuntimeException{

    public CreateEndpointReferenceException(String msg){
        super(msg);
    }

}
