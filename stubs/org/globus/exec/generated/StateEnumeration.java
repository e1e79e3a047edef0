package org.globus.exec.generated;

/** Stand-in for the GRAM types of GT4 (not served): the states a job passes through; each state is one shared instance. */
public class StateEnumeration {
    /**
     * Only three states exist here; GT4's enumeration also has Pending, StageIn, StageOut and
     * CleanUp, which these jobs never report.
     */
    public static final StateEnumeration Active = new StateEnumeration("Active");
    public static final StateEnumeration Done = new StateEnumeration("Done");
    public static final StateEnumeration Failed = new StateEnumeration("Failed");

    private final String value;

    private StateEnumeration(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
