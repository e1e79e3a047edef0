package org.oasis.wsrf.lifetime;

import java.util.Calendar;

/** Stand-in for the WS-ResourceLifetime types of GT4: the set-termination-time request. */
public class SetTerminationTime {
    private Calendar requestedTerminationTime;

    public Calendar getRequestedTerminationTime() {
        return requestedTerminationTime;
    }

    public void setRequestedTerminationTime(Calendar requestedTerminationTime) {
        this.requestedTerminationTime = requestedTerminationTime;
    }
}
