package net.melvoro.android.tasks;

/**
 * This simple class handles serial execution of simple functions without nesting them.
 *
 ****************************************************************/

public class Thenable {

    private Runnable runnable;
    private Thenable thenable;

    /**
     * Stores the step and returns a new Thenable for the next one. Calling then twice on one
     * instance replaces both the step and the chain.
     */
    public Thenable then(Runnable injector) {
        thenable = new Thenable();
        runnable = injector;
        return thenable;
    }

    /**
     * Runs the steps in order until one has no runnable; each step adds one level of recursion.
     */
    public void resolve() {
        if(runnable != null) {
            runnable.run();
            thenable.resolve();
        }
    }

}
