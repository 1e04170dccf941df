/*
 * Unchecked exception for month range errors, with an optional message.
 */
package com.gallarex.drzarei.calendar;

public class MonthOutOfRangeException extends RuntimeException {

	private static final long serialVersionUID = 1871328381608677472L;

	public MonthOutOfRangeException() {
	}

	public MonthOutOfRangeException(String message) {
		super(message);
	}
}
