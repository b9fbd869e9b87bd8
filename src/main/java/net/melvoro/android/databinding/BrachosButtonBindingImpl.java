/*
 * Implements BrachosButtonBinding for a LinearLayout holding two TextViews. Setting loaziTitle or
 * hebTitle stores the string, sets a bit in mDirtyFlags and requests a rebind, and executeBindings
 * later copies the flagged values into the text views. mDirtyFlags is the shared state: bit 0x1
 * stands for loaziTitle, 0x2 for hebTitle, and 0x4 refreshes both views. Every read and write of
 * the flags happens inside synchronized(this).
 */
package net.melvoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BrachosButtonBindingImpl extends BrachosButtonBinding {

    /**
     * Null: this layout has no included layouts and no extra id'd views to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public BrachosButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views, the root and the two text views, into the array at
        // indexes 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BrachosButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag("loaziTitle");
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag("hebfont");
        setRootTag(root);
        // invalidateAll sets the 0x4 bit so the first executeBindings applies both titles, even
        // while both are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: a full invalidation replaces any pending bits, and
                // 0x4 passes both masks used in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 and 1 are the ids this class also passes to notifyPropertyChanged for loaziTitle and
        // hebTitle; any other id returns false, telling the caller the variable is not part of
        // this layout.
        if (3 == variableId) {
            // The cast means a non-String value throws ClassCastException.
            setLoaziTitle((String) variable);
        }
        else if (1 == variableId) {
            setHebTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoaziTitle(@Nullable String LoaziTitle) {
        this.mLoaziTitle = LoaziTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setHebTitle(@Nullable String HebTitle) {
        this.mHebTitle = HebTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during binding sets a
            // fresh bit and is picked up on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String loaziTitle = mLoaziTitle;
        java.lang.String hebTitle = mHebTitle;
        // Worked case: after setHebTitle alone dirtyFlags is 0x2; 0x2 & 0x6 = 0x2 so mboundView2
        // updates, while 0x2 & 0x5 = 0 leaves mboundView1 alone. After invalidateAll, 0x4 passes
        // both masks.
        long hebTitleFlags = dirtyFlags & 0x6L;
        long loaziTitleFlags = dirtyFlags & 0x5L;

        if (loaziTitleFlags != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, loaziTitle);
        }
        if (hebTitleFlags != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, hebTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loaziTitle
        flag 1 (0x2L): hebTitle
        flag 2 (0x4L): null
    flag mapping end*/
}
