/*
 * Maps integer indexes to sidra, book and special-reading names.
 */
package net.melvoro.jdate;

public interface IParashaLocalizer {

	String getSidraName(int index);

	String getBookName(int hebrewIynIndex);

	String getSpecialName(int hebrewIdx);


}
