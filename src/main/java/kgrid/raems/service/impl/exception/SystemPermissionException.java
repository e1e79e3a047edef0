/*
 * Unchecked exception that carries only a message; its serial version field is declared after the
 * constructor.
 */
package kgrid.raems.service.impl.exception;

public class SystemPermissionException extends RuntimeException{
    
    public SystemPermissionException(String message){
        super(message);
    }

    private static final long serialVersionUID = 4978259856013538151L;

}
