/*
 * Maps an integer code to a TaskDAG implementation: HASH_DAG gives the hash-set DAG and MATRIX_DAG
 * the matrix one.
 */
package kgrid.raems.service.impl.workflow;

public class SchedulerFactory
{
    
    public static final int HASH_DAG = 0;
    public static final int MATRIX_DAG = 1;

    public static TaskDAG createTaskDAG(int code)
    {
        if (code == HASH_DAG)
            return new TaskDAGHashImpl();
        else if (code == MATRIX_DAG)
            return new TaskDAGMatrixImpl();

        // Unknown codes yield null.
        return null;
    }
}
