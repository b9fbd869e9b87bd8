/*
 * Declares an empty final class with no members.
 */
package net.melvoro.android.settings;

public final class NotificationsPreferenceFragmentBackport {
}
