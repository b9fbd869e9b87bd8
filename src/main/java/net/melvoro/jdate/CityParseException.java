/*
 * Unchecked exception, keeping its cause, for a City coordinate that cannot be parsed.
 */
package net.melvoro.jdate;

public class CityParseException extends RuntimeException {

	public CityParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
