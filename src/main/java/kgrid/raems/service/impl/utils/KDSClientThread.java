/*
 * Lets a worker thread report the exception its remote call raised.
 */
package kgrid.raems.service.impl.utils;

public interface KDSClientThread {
	
	public Throwable getFault();
}
