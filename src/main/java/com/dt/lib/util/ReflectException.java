/*
 * Unchecked exception for reflection failures; its four constructors pass any message and cause
 * straight to RuntimeException.
 */
package com.dt.lib.util;

public class ReflectException extends RuntimeException {

	private static final long serialVersionUID = 663038727503637969L;

	public ReflectException() {
		super();
	}

	public ReflectException(final String message) {
		super(message);
	}

	public ReflectException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ReflectException(final Throwable cause) {
		super(cause);
	}
}
