/*
 * Unchecked exception for year range errors, with an optional message.
 */
package com.gallarex.drzarei.calendar;

public class YearOutOfRangeException extends RuntimeException {

	private static final long serialVersionUID = -9154217686200590192L;

	public YearOutOfRangeException() {
	}

	public YearOutOfRangeException(String message) {
		super(message);
	}
}
