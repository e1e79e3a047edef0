/*
 * Each setter stores the reference it is given without any check, so a caller that later changes
 * the Document also changes what getExecutionPlanDoc returns.
 */
package kgrid.raems.stubs.RAEMSService;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.w3c.dom.Document;

/**
 * Input of manageKExecution: the client's credential EPR and the abstract execution plan.
 */
public class ExecutionParameters {

	private EndpointReferenceType eprCredential;
	private Document executionPlanDoc;

	public EndpointReferenceType getEprCredential() {
		return eprCredential;
	}

	public void setEprCredential(EndpointReferenceType eprCredential) {
		this.eprCredential = eprCredential;
	}

	public Document getExecutionPlanDoc() {
		return executionPlanDoc;
	}

	public void setExecutionPlanDoc(Document executionPlanDoc) {
		this.executionPlanDoc = executionPlanDoc;
	}
}
