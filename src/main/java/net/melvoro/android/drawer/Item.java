/*
 * Holds an entry's title, an optional image id and an optional action. act() runs the action only
 * when one was set. The small flag is set by the title-and-action constructor or by the chainable
 * small().
 */
package net.melvoro.android.drawer;

public class Item {

    public final String title;
    public int imageId;
    private Runnable action;
    protected boolean _small;

    public Item(String title) {
        this.title = title;
    }

    public Item(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public Item(String title, int imageId, Runnable action) {
        this.title = title;
        this.imageId = imageId;
        this.action = action;
    }
    /**
     * This is the only constructor that marks the entry small from the start.
     */
    public Item(String title, Runnable action) {
        this.title = title;
        this.action = action;
        this._small = true;
    }

    public void act() {
        if(action != null)
            action.run();
    }

    public Item small() {
        _small = true;
        return this;
    }

    public boolean isSmall() {
        return _small;
    }

}
