/*
 * Makes a hint button blink to draw attention to a tutorial tooltip. start shows the tooltip
 * container and begins a loop: flash posts a delayed callback on the button, and that callback
 * sets the button's pressed look and calls flash again. stop hides the container and cancels the
 * pending callback. A static flag lets only one bulb run at a time.
 */
package net.melvoro.android.activities.components;

import android.view.View;
import android.view.ViewGroup;

import net.melvoro.android.R;

public class TutoBulb {

    /**
     * Static, so every instance shares it: while it is set, start on any bulb does nothing, and
     * stop on any bulb clears it.
     */
    private static boolean someTutoBulbIsOn = false;
    int tutoHintState = 0;
    /**
     * Holds the most recently posted callback so that stop can remove it before it runs.
     */
    private Runnable pendingFlash;
    final ViewGroup container;
    final View btn;

    public TutoBulb(ViewGroup container) {
        this.container = container;
        btn = container.findViewById(R.id.hint);
    }

    public View getButton() {
        return btn;
    }

    /**
     * Setting the state to 0 ends the blink loop. The pending callback is removed and the button
     * is released, so nothing more is posted.
     */
    public void stop() {
        someTutoBulbIsOn = false;
        tutoHintState = 0;
        btn.removeCallbacks(pendingFlash);
        btn.setPressed(false);
        View tutoOverlay = container.findViewById(R.id.tuto_tooltip_container);
        tutoOverlay.setVisibility(View.GONE);
    }

    public void start() {
        if (someTutoBulbIsOn) return;
        someTutoBulbIsOn = true;
        View tutoOverlay = container.findViewById(R.id.tuto_tooltip_container);
        tutoOverlay.setVisibility(View.VISIBLE);

        tutoHintState = 1;
        flash();
    }

    /**
     * Each call moves to the next state and posts one step. State 1 waits 2500 ms then presses;
     * state 2 waits 250 ms then releases; state 3 waits 500 ms then presses; state 4 waits 250 ms,
     * releases and returns to state 1, for a 3500 ms cycle. Any other state, such as 0 after stop,
     * releases the button and posts nothing.
     */
    void flash() {
        if (tutoHintState == 1) {
            tutoHintState = 2;
            btn.postDelayed(pendingFlash = () -> {
                btn.setPressed(true);
                flash();
            }, 2500);
        } else if (tutoHintState == 2) {
            tutoHintState = 3;
            btn.postDelayed(pendingFlash = () -> {
                btn.setPressed(false);
                flash();
            }, 250);
        } else if (tutoHintState == 3) {
            tutoHintState = 4;
            btn.postDelayed(pendingFlash = () -> {
                btn.setPressed(true);
                flash();
            }, 500);
        } else if (tutoHintState == 4) {
            tutoHintState = 1;
            btn.postDelayed(pendingFlash = () -> {
                btn.setPressed(false);
                flash();
            }, 250);
        } else {
            tutoHintState = 0;
            btn.setPressed(false);
        }
    }
}
