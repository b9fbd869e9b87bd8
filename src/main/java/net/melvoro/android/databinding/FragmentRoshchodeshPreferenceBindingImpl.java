/*
 * Builds the concrete binding for the roshchodesh preference layout: a ScrollView root with two
 * RadioGroups, each holding four included radio-button layouts. The constructor maps the view tree
 * into an 11-slot array, registers each included binding as a child, and marks everything dirty.
 * executeBindings then fills the eight labels from string resources and flushes every child. A
 * single dirty bit in mDirtyFlags, guarded by synchronizing on this, is the state shared by
 * invalidateAll, hasPendingBindings and executeBindings, and each of those also forwards to the
 * eight child bindings.
 */
package net.melvoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melvoro.android.R;

public class FragmentRoshchodeshPreferenceBindingImpl extends FragmentRoshchodeshPreferenceBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the ScrollView, 1 and 2 are the RadioGroups, and 3 to 10 are the eight
        // included radio-button bindings, giving the 11 entries that mapBindings fills.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // Group slot 1 receives includes 3 to 6; the constructor passes slot 1 as rgEve, and
        // executeBindings gives these four the eve labels.
        sIncludes.setIncludes(1, 
            new String[] {"include_radio_button", "include_radio_button", "include_radio_button", "include_radio_button"},
            new int[] {3, 4, 5, 6},
            new int[] {R.layout.include_radio_button, R.layout.include_radio_button,
                R.layout.include_radio_button, R.layout.include_radio_button});
        // Group slot 2 receives includes 7 to 10, which become the rgDay options with the day
        // labels.
        sIncludes.setIncludes(2, 
            new String[] {"include_radio_button", "include_radio_button", "include_radio_button", "include_radio_button"},
            new int[] {7, 8, 9, 10},
            new int[] {R.layout.include_radio_button, R.layout.include_radio_button,
                R.layout.include_radio_button, R.layout.include_radio_button});
        // Null means mapBindings records no extra views by plain ID; only the root, the tagged
        // groups and the included slots are filled.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The included bindings are named after their group: mboundView1 and 11 to 13 sit in slot 1,
     * mboundView2 and 21 to 23 in slot 2.
     */
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView1;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView11;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView12;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView13;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView2;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView21;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView22;
    @NonNull
    private final net.melvoro.android.databinding.IncludeRadioButtonBinding mboundView23;

    public FragmentRoshchodeshPreferenceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRoshchodeshPreferenceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero local field count matches onFieldChange, which tracks nothing. rgDay is slot 2
        // and rgEve slot 1, so the argument order follows the abstract constructor's (rgDay,
        // rgEve) parameters, not the slot order.
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RadioGroup) bindings[1]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The tags used to locate these views during mapping are cleared once the references are
        // held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[3];
        setContainedBinding(this.mboundView1);
        this.mboundView11 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[4];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[5];
        setContainedBinding(this.mboundView12);
        this.mboundView13 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[6];
        setContainedBinding(this.mboundView13);
        this.mboundView2 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[7];
        setContainedBinding(this.mboundView2);
        this.mboundView21 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[8];
        setContainedBinding(this.mboundView21);
        this.mboundView22 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[9];
        setContainedBinding(this.mboundView22);
        this.mboundView23 = (net.melvoro.android.databinding.IncludeRadioButtonBinding) bindings[10];
        setContainedBinding(this.mboundView23);
        this.rgDay.setTag(null);
        this.rgEve.setTag(null);
        // setRootTag stores this binding on the root view, which is how the binding can later be
        // found from that view.
        setRootTag(root);
        // invalidateAll must run after every field is assigned, because it dereferences all eight
        // child bindings; calling it earlier would hit null fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag used, and it means the labels must be set again. It
                // replaces the all-ones start value, so after construction mDirtyFlags is exactly
                // 1.
                mDirtyFlags = 0x1L;
        }
        // Each child is invalidated too, so one call here rebinds the whole included subtree.
        mboundView1.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        mboundView13.invalidateAll();
        mboundView2.invalidateAll();
        mboundView21.invalidateAll();
        mboundView22.invalidateAll();
        mboundView23.invalidateAll();
        // requestRebind asks for executeBindings to run later instead of calling it directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The dirty bit is read under the same lock that invalidateAll and executeBindings
            // use; the children are then polled in order, and the first pending one ends the
            // check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView22.hasPendingBindings()) {
            return true;
        }
        if (mboundView23.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is passed to all eight children after the base class records it, so
        // each included layout uses the same owner as this binding.
        mboundView1.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
        mboundView22.setLifecycleOwner(lifecycleOwner);
        mboundView23.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so an invalidateAll arriving
            // during this pass sets the bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Labels are set only when the bit is present, that is after construction or an explicit
        // invalidateAll; each one is read from the root's resources.
        if ((dirtyFlags & 0x1L) != 0) {
            this.mboundView1.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_eve_off));
            this.mboundView11.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_eve_noon));
            this.mboundView12.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_eve_2pm));
            this.mboundView13.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_eve_7pm));
            this.mboundView2.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_day_off));
            this.mboundView21.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_day_hanetz));
            this.mboundView22.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_day_7am));
            this.mboundView23.setLabel(getRoot().getResources().getString(R.string.rosh_chodesh_notif_day_8am));
        }
        // Each child is executed whether or not the labels changed, so a child that was
        // invalidated on its own still binds in this pass.
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
        executeBindingsOn(mboundView13);
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView22);
        executeBindingsOn(mboundView23);
    }
    /**
     * Starts with every bit set. Java runs this initializer after the super call but before the
     * constructor body, whose invalidateAll then narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
