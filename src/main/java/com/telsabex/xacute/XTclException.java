package com.telsabex.xacute;

/** An XTclException carries the text of an error message meant
 * to be visible to the user.
 */
public final class XTclException extends Exception {

	/** Construct an exception with the named message.
	 * @param message The error message.
	 */
	public XTclException(String message) {
		// getMessage() returns this text for display to the user.
		super(message);
	}

}
