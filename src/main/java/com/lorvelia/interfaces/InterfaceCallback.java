/*
 * Declares a single callback that receives any number of untyped values.
 */
package com.lorvelia.interfaces;

public interface InterfaceCallback {
	public void callback(Object... objs);

}
