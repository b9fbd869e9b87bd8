/*
 * An empty public class with no members or behaviour.
 */
package net.melvoro.android;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
