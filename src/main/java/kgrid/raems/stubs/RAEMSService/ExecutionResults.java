/*
 * Holds a single reference: the setter stores the Document as given, and the getter answers null
 * until that happens.
 */
package kgrid.raems.stubs.RAEMSService;

import org.w3c.dom.Document;

/**
 * Output of manageKExecution: the concrete execution plan.
 */
public class ExecutionResults {

	private Document concreteExecutionPlan;

	public Document getConcreteExecutionPlan() {
		return concreteExecutionPlan;
	}

	public void setConcreteExecutionPlan(Document concreteExecutionPlan) {
		this.concreteExecutionPlan = concreteExecutionPlan;
	}
}
