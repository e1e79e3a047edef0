package kgrid.raems.service.impl.utils;

import kgrid.raems.service.impl.execution.RAEMSFileTransferManager;

/**
 * Told by a RAEMSFileTransferManager each time the state of its transfer changes.
 */
public interface TransferStatusListener {

	/**
	 * The manager passes itself, so one listener can serve several transfers.
	 */
	public void statusChanged(RAEMSFileTransferManager transferJob);
}
