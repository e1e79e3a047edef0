package org.globus.exec.generated;

import java.rmi.RemoteException;

/**
 * Stand-in for the GRAM types of GT4 (not served): the fault of a job that could not be run,
 * with the exception that stopped it and a GT2 error code (0 when none applies).
 */
public class FaultType extends RemoteException {
    private final int gt2ErrorCode;

    public FaultType(String message, Throwable cause, int gt2ErrorCode) {
        super(message, cause);
        this.gt2ErrorCode = gt2ErrorCode;
    }

    public int getGt2ErrorCode() {
        return gt2ErrorCode;
    }
}
