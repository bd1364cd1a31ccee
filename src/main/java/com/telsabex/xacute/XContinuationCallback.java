/*
 * Resume point for a suspended operation: StdDialog calls run with the continuation after storing
 * the user's answer in retcode.
 */
package com.telsabex.xacute;

public interface XContinuationCallback {
	public void run(XContinuation cont);
}
