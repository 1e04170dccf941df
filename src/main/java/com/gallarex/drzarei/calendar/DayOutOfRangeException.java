/*
 * Unchecked exception for day range errors, with an optional message.
 */
package com.gallarex.drzarei.calendar;

public class DayOutOfRangeException extends RuntimeException {

	private static final long serialVersionUID = -9053871584605015203L;

	public DayOutOfRangeException() {
	}

	public DayOutOfRangeException(String message) {
		super(message);
	}
}
