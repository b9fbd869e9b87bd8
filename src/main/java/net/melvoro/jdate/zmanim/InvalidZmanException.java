package net.melvoro.jdate.zmanim;

/**
 * Exception thrown when requesting hour or minute of the day on an undefined
 * Zman's day fraction (fday).
 */
public class InvalidZmanException extends Throwable {
}
