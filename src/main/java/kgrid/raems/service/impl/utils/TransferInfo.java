/*
 * Both URLs are fixed by the constructor and no setter changes them later; neither is checked for
 * null or for its form.
 */
package kgrid.raems.service.impl.utils;

/**
 * The source and destination URLs of one transfer.
 */
public class TransferInfo {

	private String sourceURL;
	private String destinationURL;

	public TransferInfo(String sourceURL, String destinationURL) {
		this.sourceURL = sourceURL;
		this.destinationURL = destinationURL;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public String getDestinationURL() {
		return destinationURL;
	}
}
