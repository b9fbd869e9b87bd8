/*
 * Marks a divider: an Item titled "-" with no image or action.
 */
package net.melvoro.android.drawer;

public class Separator extends Item {

    public Separator() {
        super("-");
    }

}
