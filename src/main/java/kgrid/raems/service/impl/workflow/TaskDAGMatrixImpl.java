/*
 * Keeps a directed graph of task IDs as a square boolean matrix, where cell [i][j] is true when
 * task i precedes task j. Each ID gets a dense index through two maps kept in step. Indices come
 * from incrementing lastTaskIndexUsed and are never reused, so removing a task only clears its row
 * and column. The matrix starts at 100 by 100 and doubles when the next index reaches its width.
 */
package kgrid.raems.service.impl.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TaskDAGMatrixImpl implements TaskDAG{
	static final long serialVersionUID = 928700636651980252L;
	private HashMap<String, Integer> taskIDs_indexes;
	private HashMap<Integer, String> indexes_taskIDs;
	private boolean[][] precedences;
	/**
	 * Highest index ever assigned; it only grows, and every scan stops here rather than at the
	 * matrix width.
	 */
	private int lastTaskIndexUsed;
	
	public TaskDAGMatrixImpl(){
		taskIDs_indexes = new HashMap<String, Integer>();
		indexes_taskIDs = new HashMap<Integer, String>();
		//initial capacity; grown by doubleSize() when full
		precedences = new boolean[100][100];
		for(int i = 0; i < 100; i++){
			for(int j = 0; j < 100; j++){
				precedences[i][j] = false;
			}
		}
		// Starts at -1 so the first pre-increment in addTask hands out index 0.
		lastTaskIndexUsed = -1;
	}
	
	private int taskIndex(String taskID){
		Integer index = taskIDs_indexes.get(taskID);
		return (index == null ? -1 : index.intValue());
	}
	
	private String taskID(int taskIndex){
		return indexes_taskIDs.get(taskIndex);
	}
	
	public boolean precedes(String taskID1, String taskID2) {
		addTask(taskID1);		
		addTask(taskID2);		
		// Even a query registers both IDs, so asking about an unknown task adds it with no edges
		// and returns false.
		return precedences[taskIndex(taskID1)][taskIndex(taskID2)];
	}

	public void addPrecedence(String taskID1, String taskID2) {		
		addTask(taskID1);
		addTask(taskID2);
		precedences[taskIndex(taskID1)][taskIndex(taskID2)] = true;					
	}

	private void doubleSize(){
		int currentSize = precedences[0].length;
		// Copies the old cells into the top-left corner; at 100 tasks, for example, the new 200 by
		// 200 matrix keeps cell [5][7] and leaves the added rows and columns false.
		int newSize = currentSize * 2;
		boolean[][] newMatrix = new boolean[newSize][newSize];
		for(int i = 0; i < newSize; i++){
			for(int j = 0; j < newSize; j++){
				if((i < currentSize) && (j < currentSize)){
					newMatrix[i][j] = precedences[i][j];
				}
				else{
					newMatrix[i][j] = false;
				}
			}
		}
		precedences = newMatrix;
	}
	
	public void removePrecedence(String taskID1, String taskID2) {
		addTask(taskID1);
		addTask(taskID2);
		precedences[taskIndex(taskID1)][taskIndex(taskID2)] = false;					
	}

	public Collection<String> subsequentTasks(String taskID) {
		ArrayList<String> ret = new ArrayList<String>();
		int taskIndex = taskIndex(taskID);
		// An unknown ID is not registered here, unlike in precedes; the caller just gets an empty
		// list.
		if(taskIndex != -1){
			for(int j = 0; j <= lastTaskIndexUsed ; j++){
				if(precedences[taskIndex][j]){
					ret.add(taskID(j));
				}
			}
		}
		else{
			return new ArrayList<String>(); //just return an empty list
		}
		return ret;
	}

	public Collection<String> precedingTasks(String taskID) {
		ArrayList<String> ret = new ArrayList<String>();
		int taskIndex = taskIndex(taskID);
		if(taskIndex != -1){
			for(int i = 0; i <= lastTaskIndexUsed ; i++){
				if(precedences[i][taskIndex]){
					ret.add(taskID(i));
				}
			}
		}
		else{
			return new ArrayList<String>(); //just return an empty list
		}
		return ret;
	}

	public void addTask(String taskID) {
		if((taskIDs_indexes.get(taskID) == null)){
			int taskIndex = ++lastTaskIndexUsed;
			taskIDs_indexes.put(taskID, taskIndex);
			indexes_taskIDs.put(taskIndex, taskID);
			// The 101st task gets index 100, equal to the width, so the matrix grows before that
			// index is ever used.
			if(taskIndex == precedences[0].length){
				doubleSize();
			}
		}
	}

	public void removeTask(String taskID) {
		int ind = taskIndex(taskID);
		if(ind != -1){ //if it is contained			
			indexes_taskIDs.remove(Integer.valueOf(ind));
			taskIDs_indexes.remove(taskID);
			// Clearing both row and column keeps scans from reaching the freed index, so taskID
			// never puts null into a result.
			for(int p = 0; p <= lastTaskIndexUsed; p++){
				precedences[ind][p] = false;
				precedences[p][ind] = false;
			}			
		}
	}

	public Collection<String> tasks() {
		// Returns the map's live key view rather than a copy.
		return taskIDs_indexes.keySet();
	}

	public String toString(){
		String ret = "[DAG [Tasks:";
		for(String s : taskIDs_indexes.keySet()){
			ret += s + " ";
		}
		ret += "] [Precedences:";
		for(int i = 0; i <= lastTaskIndexUsed; i++){
			for(int j = 0; j <= lastTaskIndexUsed; j++){
				if(precedences[i][j]){
					ret += taskID(i) + "->" + taskID(j) + " ";
				}
			}
		}
		ret += "] ]";
		return ret;
	}

}
