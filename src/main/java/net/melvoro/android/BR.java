package net.melvoro.android;

/**
 * Auto-generated class by Databinding mechanism.
 * Useful constants for accessible objects.
 * All of the variables have constant sequential integer values
 * and can be used to specify which variable in a binding has changed.
 */
public class BR {
	/** Sequential variable id constant of value 0 */
	public static final int _all = 0;
	/** Sequential variable id constant of value 1 */
	public static final int hebTitle = 1;
	/** Sequential variable id constant of value 2 */
	public static final int label = 2;
	/** Sequential variable id constant of value 3 */
	public static final int loaziTitle = 3;
}
