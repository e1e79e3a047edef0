package org.globus.exec.client;

/** Stand-in for the GRAM client of GT4 (not served): told by a job each time its state changes. */
public interface GramJobListener {
    void stateChanged(GramJob job);
}
