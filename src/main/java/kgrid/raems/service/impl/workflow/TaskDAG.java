/*
 * Precedence graph over string task IDs. Job reads precedingTasks and subsequentTasks to reroute
 * edges when splicing tasks in, and reads tasks() to list nodes for serialisation.
 */
package kgrid.raems.service.impl.workflow;

import java.io.Serializable;
import java.util.Collection;

public interface TaskDAG extends Serializable {
    public boolean precedes(String taskID1, String taskID2);

    public void addPrecedence(String taskID1, String taskID2);

    public void removePrecedence(String taskID1, String taskID2);

    public void addTask(String taskID);

    public void removeTask(String taskID);

    public Collection<String> precedingTasks(String taskID);

    public Collection<String> subsequentTasks(String taskID);

    public Collection<String> tasks();
}
