/*
 * Checked exception built from either an underlying cause or a message.
 */
package com.pelvatix.mediamanager;

public class StorageException extends Exception {
	public StorageException(Throwable e) {
		super(e);

	}
	
	public StorageException(String mesg){
		super(mesg);
	}
}
