/*
 * Stores the DAG as a set of task IDs plus a set of ordered ID pairs, one per direct edge.
 * Neighbour lookups scan every task and test membership of a fresh Pair. They therefore take time
 * linear in the number of tasks and depend on Pair comparing by value.
 */
package kgrid.raems.service.impl.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public class TaskDAGHashImpl implements TaskDAG {
    static final long serialVersionUID = 6544799626616827247L;
    private HashSet<String> tasks;
    private HashSet<Pair<String, String>> precedences;

    public TaskDAGHashImpl() {
        this.tasks = new HashSet<String>();
        this.precedences = new HashSet<Pair<String, String>>();
    }

    @Override
    public boolean precedes(String taskID1, String taskID2) {
        return this.precedences.contains(new Pair<String, String>(taskID1, taskID2));
    }

    @Override
    public void addPrecedence(String taskID1, String taskID2) {
        // Both endpoints become nodes. No cycle check is made, so keeping the graph acyclic is
        // left to callers.
        this.tasks.add(taskID1);
        this.tasks.add(taskID2);
        this.precedences.add(new Pair<String, String>(taskID1, taskID2));
    }

    @Override
    public void removePrecedence(String taskID1, String taskID2) {
        // Only the edge is dropped; both IDs stay in the node set.
        this.precedences.remove(new Pair<String, String>(taskID1, taskID2));
    }

    @Override
    public Collection<String> subsequentTasks(String taskID) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String currentTaskId : this.tasks) {
            // Self-edges are excluded, so a task never lists itself as its own successor. precedes
            // checks direct edges only, not paths.
            if (!(taskID.equals(currentTaskId)) && this.precedes(taskID, currentTaskId))
                ret.add(currentTaskId);                      
        }
        return ret;
    }

    @Override
    public Collection<String> precedingTasks(String taskID) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String currentTaskId : this.tasks)
            if (!(taskID.equals(currentTaskId)) && this.precedes(currentTaskId, taskID))
                ret.add(currentTaskId);
        return ret;
    }

    @Override
    public void addTask(String taskID) {
        this.tasks.add(taskID);
    }

    @Override
    public void removeTask(String taskID) {
        this.tasks.remove(taskID);
        for (String currentPrec : this.precedingTasks(taskID))
            this.removePrecedence(currentPrec, taskID);
        for (String currentSub : this.subsequentTasks(taskID))
            this.removePrecedence(taskID, currentSub);
    }

    @Override
    public Collection<String> tasks() {
        // Returns a copy, so callers may change it without touching the node set.
        return new LinkedList<String>(this.tasks);
    }

    @Override
    public String toString() {
        return "[DAG [Tasks:" + this.tasks + "] [Precedences:" + this.precedences + "] ]";
    }
}
