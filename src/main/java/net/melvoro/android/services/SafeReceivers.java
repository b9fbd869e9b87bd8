/*
 * Keeps a list of broadcast receivers registered through CalJApp so they can all be unregistered
 * together. deregisterAll unregisters each entry and then empties the list.
 */
package net.melvoro.android.services;

import android.content.BroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melvoro.android.CalJApp;

public class SafeReceivers {
    /**
     * Weak references keep this list from holding receivers reachable.
     */
    private final ArrayList<WeakReference<BroadcastReceiver>> registeredReceivers;

    public SafeReceivers() {
        registeredReceivers = new ArrayList<>();
    }

    public void register(BroadcastReceiver receiver, String constant) {
        CalJApp.myRegisterReceiver(receiver, constant);
        registeredReceivers.add(new WeakReference<>(receiver));
    }

    public void deregisterAll() {
        for (WeakReference<BroadcastReceiver> weakRef : registeredReceivers ) {
            CalJApp.getInstance().unregisterReceiver(weakRef.get());
        }
        registeredReceivers.clear();
    }
}
