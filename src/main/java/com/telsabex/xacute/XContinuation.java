package com.telsabex.xacute;

/**
 * Thrown to unwind a caller while a dialog is open; the callback later resumes the work using the
 * Context stack.
 */
public final class XContinuation extends Throwable {
	public int retcode; // place return values here

	public XContinuationCallback callback; // where to resume when done

	public static class Context {
		// This is a stack frame
		public Context next;

		public int state;

	}

	private Context stack;

	public void pushContext(Context c, int st) {
		c.state = st;
		c.next = stack;
		stack = c;
	}

	public Context topContext() {
		return stack;
	}

	/**
	 * The stack must not be empty.
	 */
	public Context popContext() {
		Context current = stack;
		stack = stack.next;
		return current;
	}
}
