/*
 * Executes a concrete execution plan off the request thread, then records "#SERVICE:DONE" or a
 * "#SERVICE:FAILED:" message in the service's session model.
 */
package kgrid.raems.service.impl;

import kgrid.raems.service.impl.workflow.Job;

public class RAEMSThread extends Thread {
	private RAEMSService service;
	private Job concreteExecutionPlan;

	public RAEMSThread(RAEMSService serv, Job concreteExecutionPlan) {
		this.service = serv;
		this.concreteExecutionPlan = concreteExecutionPlan;
	}

	@Override
	public void run() {
		try {
			service.executeConcreteExecutionPlan(concreteExecutionPlan);
			this.service.getSession().setResourceModel("#SERVICE:DONE");
		} catch (Throwable e) {
			this.service.getSession().setResourceModel("#SERVICE:FAILED:An Error Occurred!" + "Caused By: " + e.getMessage());
			throw new RuntimeException("Error during job execution", e);
		}
	}
}
