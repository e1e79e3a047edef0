/*
 * Unchecked exception type with one constructor that takes a message and a cause.
 */
package kgrid.raems.service.impl.exception;

public class PublishException extends RuntimeException{
    
    public PublishException(String message, Throwable cause){
    }

}
