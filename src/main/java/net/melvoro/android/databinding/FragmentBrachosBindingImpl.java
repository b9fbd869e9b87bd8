/*
 * Binds a scrolling screen that holds fifteen included brachos_button layouts and one text view,
 * fills each button's two titles, and keeps the child bindings in step with this one. The
 * constructor maps the inflated view tree into an 18-slot array and hands the slots to the parent
 * type. It then registers each button binding as contained, so the group rebinds together. State
 * is shared through mDirtyFlags: invalidateAll sets bit 15, each onChange handler sets one of bits
 * 0 to 14, and executeBindings reads and clears the word before writing titles and running every
 * child.
 */
package net.melvoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melvoro.android.BR;
import net.melvoro.android.R;

/**
 * The button and text view fields are inherited from the parent type. This class adds only the two
 * container views and the dirty-flag bookkeeping.
 */
public class FragmentBrachosBindingImpl extends FragmentBrachosBinding  {

    /**
     * Marks which slots of the binding array are filled by included layouts rather than plain
     * views. It is static, so every instance shares it.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 18 slots: 0 is the root scroll view, 1 the linear layout, 2 to 16 the included
        // buttons, and 17 the view found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        // The includes sit inside the view at slot 1. The three arrays line up position by
        // position, so the first layout name and resource go to slot 2 and the fifteenth go to
        // slot 16. Adding a button means growing all three arrays and the slot count together.
        sIncludes.setIncludes(1, 
            new String[] {"brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button", "brachos_button"},
            new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16},
            new int[] {R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button,
                R.layout.brachos_button});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with an id but no binding expression still get a slot. The view with id
        // tikun_haclali_text lands in slot 17, the last index of the 18-slot array.
        sViewsWithIds.put(R.id.tikun_haclali_text, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root once and returns the 18 objects that the private constructor then
     * splits into typed fields.
     */
    public FragmentBrachosBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentBrachosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The number 15 is the count of observed local fields and matches the case ids 0 to 14 in
        // onFieldChange. Each argument is a slot cast to its type, so the argument order must
        // follow the parent constructor's parameters. For example, slot 2, the first included
        // button, is passed twelfth, and slot 17 is cast to TextView last.
        super(bindingComponent, root, 15
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[7]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[4]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[8]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[9]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[5]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[6]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[16]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[12]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[14]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[13]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[11]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[2]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[15]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[10]
            , (net.melvoro.android.databinding.BrachosButtonBinding) bindings[3]
            , (android.widget.TextView) bindings[17]
            );
        // Registers this binding as the container of each button binding. A child's rebind request
        // then goes through this binding, and all children execute in one pass from
        // executeBindings.
        setContainedBinding(this.btnBircathamazon);
        setContainedBinding(this.btnDerech);
        setContainedBinding(this.btnHashkabot);
        setContainedBinding(this.btnKaddish);
        setContainedBinding(this.btnMeinshalosh);
        setContainedBinding(this.btnNefashot);
        setContainedBinding(this.btnShevaBrachot);
        setContainedBinding(this.btnSiddurArvit);
        setContainedBinding(this.btnSiddurHamapil);
        setContainedBinding(this.btnSiddurLevana);
        setContainedBinding(this.btnSiddurMincha);
        setContainedBinding(this.btnSiddurModeani);
        setContainedBinding(this.btnSiddurTehilim);
        setContainedBinding(this.btnTikunHaclali);
        setContainedBinding(this.btnYatsar);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the marker tag that mapBindings used to find this view, so the view keeps no
        // leftover tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Runs last because invalidateAll calls into every child binding, and all of those fields
        // must already be assigned.
        invalidateAll();
    }

    /**
     * Sets bit 15 so the next executeBindings rewrites every title, marks each child fully stale,
     * then schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, so any of bits 0 to 14 already set are
                // dropped. Nothing changes as a result, because executeBindings tests only bit 15.
                mDirtyFlags = 0x8000L;
        }
        btnSiddurModeani.invalidateAll();
        btnYatsar.invalidateAll();
        btnDerech.invalidateAll();
        btnMeinshalosh.invalidateAll();
        btnNefashot.invalidateAll();
        btnBircathamazon.invalidateAll();
        btnHashkabot.invalidateAll();
        btnKaddish.invalidateAll();
        btnTikunHaclali.invalidateAll();
        btnSiddurMincha.invalidateAll();
        btnSiddurArvit.invalidateAll();
        btnSiddurLevana.invalidateAll();
        btnSiddurHamapil.invalidateAll();
        btnSiddurTehilim.invalidateAll();
        btnShevaBrachot.invalidateAll();
        // Schedules one pass of executeBindings for this binding. The children's own requests join
        // it through the containment set in the constructor.
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or any child does. It stops at the
     * first true, so later children are not queried.
     */
    @Override
    public boolean hasPendingBindings() {
        // The lock guards only the read of mDirtyFlags. The children are asked outside it, so a
        // child's state may change between checks.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (btnSiddurModeani.hasPendingBindings()) {
            return true;
        }
        if (btnYatsar.hasPendingBindings()) {
            return true;
        }
        if (btnDerech.hasPendingBindings()) {
            return true;
        }
        if (btnMeinshalosh.hasPendingBindings()) {
            return true;
        }
        if (btnNefashot.hasPendingBindings()) {
            return true;
        }
        if (btnBircathamazon.hasPendingBindings()) {
            return true;
        }
        if (btnHashkabot.hasPendingBindings()) {
            return true;
        }
        if (btnKaddish.hasPendingBindings()) {
            return true;
        }
        if (btnTikunHaclali.hasPendingBindings()) {
            return true;
        }
        if (btnSiddurMincha.hasPendingBindings()) {
            return true;
        }
        if (btnSiddurArvit.hasPendingBindings()) {
            return true;
        }
        if (btnSiddurLevana.hasPendingBindings()) {
            return true;
        }
        if (btnSiddurHamapil.hasPendingBindings()) {
            return true;
        }
        if (btnSiddurTehilim.hasPendingBindings()) {
            return true;
        }
        if (btnShevaBrachot.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Passes the same owner to every child, so observers inside the button layouts follow the same
     * lifecycle as this screen. A null owner is forwarded unchanged.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        btnSiddurModeani.setLifecycleOwner(lifecycleOwner);
        btnYatsar.setLifecycleOwner(lifecycleOwner);
        btnDerech.setLifecycleOwner(lifecycleOwner);
        btnMeinshalosh.setLifecycleOwner(lifecycleOwner);
        btnNefashot.setLifecycleOwner(lifecycleOwner);
        btnBircathamazon.setLifecycleOwner(lifecycleOwner);
        btnHashkabot.setLifecycleOwner(lifecycleOwner);
        btnKaddish.setLifecycleOwner(lifecycleOwner);
        btnTikunHaclali.setLifecycleOwner(lifecycleOwner);
        btnSiddurMincha.setLifecycleOwner(lifecycleOwner);
        btnSiddurArvit.setLifecycleOwner(lifecycleOwner);
        btnSiddurLevana.setLifecycleOwner(lifecycleOwner);
        btnSiddurHamapil.setLifecycleOwner(lifecycleOwner);
        btnSiddurTehilim.setLifecycleOwner(lifecycleOwner);
        btnShevaBrachot.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed child reports a change, with localFieldId identifying that child as
     * in the flag mapping. This numbering differs from the slot order passed to the parent
     * constructor. A true result means the change was taken and a rebind is due.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBtnSiddurModeani((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 1 :
                return onChangeBtnKaddish((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 2 :
                return onChangeBtnShevaBrachot((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 3 :
                return onChangeBtnSiddurArvit((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 4 :
                return onChangeBtnNefashot((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 5 :
                return onChangeBtnMeinshalosh((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 6 :
                return onChangeBtnYatsar((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 7 :
                return onChangeBtnSiddurTehilim((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 8 :
                return onChangeBtnHashkabot((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 9 :
                return onChangeBtnDerech((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 10 :
                return onChangeBtnBircathamazon((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 11 :
                return onChangeBtnTikunHaclali((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 12 :
                return onChangeBtnSiddurHamapil((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 13 :
                return onChangeBtnSiddurLevana((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
            case 14 :
                return onChangeBtnSiddurMincha((net.melvoro.android.databinding.BrachosButtonBinding) object, fieldId);
        }
        // Ids outside 0 to 14 are ignored and report no change.
        return false;
    }
    /**
     * Reacts only to BR._all, the whole-binding notification. Any other field id from the child
     * returns false and sets no bit.
     */
    private boolean onChangeBtnSiddurModeani(net.melvoro.android.databinding.BrachosButtonBinding BtnSiddurModeani, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // The OR keeps bits already set by other children. The lock matches the one in
                    // executeBindings that reads and clears the word.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * This follows the same pattern with bit 1: a whole-binding change from btnKaddish turns
     * mDirtyFlags from 0x0 into 0x2.
     */
    private boolean onChangeBtnKaddish(net.melvoro.android.databinding.BrachosButtonBinding BtnKaddish, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnShevaBrachot(net.melvoro.android.databinding.BrachosButtonBinding BtnShevaBrachot, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnSiddurArvit(net.melvoro.android.databinding.BrachosButtonBinding BtnSiddurArvit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * For btnNefashot, bit 4 gives 0x10. If btnKaddish had already set 0x2, the word becomes 0x12.
     */
    private boolean onChangeBtnNefashot(net.melvoro.android.databinding.BrachosButtonBinding BtnNefashot, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnMeinshalosh(net.melvoro.android.databinding.BrachosButtonBinding BtnMeinshalosh, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnYatsar(net.melvoro.android.databinding.BrachosButtonBinding BtnYatsar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnSiddurTehilim(net.melvoro.android.databinding.BrachosButtonBinding BtnSiddurTehilim, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnHashkabot(net.melvoro.android.databinding.BrachosButtonBinding BtnHashkabot, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnDerech(net.melvoro.android.databinding.BrachosButtonBinding BtnDerech, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnBircathamazon(net.melvoro.android.databinding.BrachosButtonBinding BtnBircathamazon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnTikunHaclali(net.melvoro.android.databinding.BrachosButtonBinding BtnTikunHaclali, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnSiddurHamapil(net.melvoro.android.databinding.BrachosButtonBinding BtnSiddurHamapil, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnSiddurLevana(net.melvoro.android.databinding.BrachosButtonBinding BtnSiddurLevana, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnSiddurMincha(net.melvoro.android.databinding.BrachosButtonBinding BtnSiddurMincha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 14 is the highest child bit. Bit 15 stays reserved for invalidateAll.
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the dirty bits into a local and clears the field under the lock. Changes that arrive
     * while titles are being written then set fresh bits for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 15 gates the titles. After invalidateAll the copy is 0x8000, and 0x8000 &
        // 0x8000 is nonzero, so all thirty titles are written. If only btnKaddish changed, the
        // copy is 0x2, 0x2 & 0x8000 is 0, and the titles are skipped.
        if ((dirtyFlags & 0x8000L) != 0) {
                // Each button gets a loazi title and a heb title. Some are read from string
                // resources through the root view's resources and so follow the current
                // configuration. The others are literals fixed in this method.
                btnBircathamazon.setLoaziTitle(getRoot().getResources().getString(R.string.bircat_hamazon));
                btnBircathamazon.setHebTitle(getRoot().getResources().getString(R.string.bircathamazon_title));
                btnDerech.setLoaziTitle(getRoot().getResources().getString(R.string.tefilat_haderech));
                btnDerech.setHebTitle("\u05ea\u05b0\u05e4\u05b4\u05dc\u05bc\u05b7\u05ea \u05d4\u05b7\u05d3\u05bc\u05b6\u05e8\u05b6\u05da\u05b0");
                btnHashkabot.setLoaziTitle(getRoot().getResources().getString(R.string.hashkabot));
                btnHashkabot.setHebTitle("\u05d4\u05e9\u05db\u05d1\u05d5\u05ea");
                // This loazi title is a literal, so changing it means editing this line rather
                // than a resource file.
                btnKaddish.setLoaziTitle("Kaddish");
                btnKaddish.setHebTitle("\u05e7\u05b7\u05d3\u05b4\u05bc\u05d9\u05e9\u05c1");
                btnMeinshalosh.setLoaziTitle(getRoot().getResources().getString(R.string.meein_shalosh));
                btnMeinshalosh.setHebTitle("\u05d1\u05e8\u05db\u05ea \u05de\u05e2\u05d9\u05df \u05e9\u05dc\u05d5\u05e9");
                btnNefashot.setLoaziTitle(getRoot().getResources().getString(R.string.boreh_nefashot));
                btnNefashot.setHebTitle("\u05d1\u05bc\u05d5\u05b9\u05e8\u05b5\u05d0 \u05e0\u05b0\u05e4\u05b8\u05e9\u05c1\u05d5\u05b9\u05ea");
                btnShevaBrachot.setLoaziTitle(getRoot().getResources().getString(R.string.sheva_brachot));
                btnShevaBrachot.setHebTitle("\u05e9\u05d1\u05e2 \u05d1\u05e8\u05db\u05d5\u05ea");
                btnSiddurArvit.setLoaziTitle(getRoot().getResources().getString(R.string.arvit));
                btnSiddurArvit.setHebTitle("\u05ea\u05e4\u05d9\u05dc\u05ea \u05e2\u05b7\u05e8\u05b0\u05d1\u05b4\u05d9\u05ea");
                btnSiddurHamapil.setLoaziTitle("bircat hamapil");
                btnSiddurHamapil.setHebTitle("\u05d4\u05b7\u05de\u05bc\u05b7\u05e4\u05bc\u05b4\u05d9\u05dc");
                btnSiddurLevana.setLoaziTitle(getRoot().getResources().getString(R.string.bircat_halevana));
                btnSiddurLevana.setHebTitle("\u05d1\u05bc\u05b4\u05e8\u05b0\u05db\u05bc\u05b7\u05ea \u05d4\u05b7\u05dc\u05bc\u05b0\u05d1\u05b8\u05e0\u05b8\u05d4");
                btnSiddurMincha.setLoaziTitle(getRoot().getResources().getString(R.string.mincha));
                btnSiddurMincha.setHebTitle("\u05ea\u05e4\u05d9\u05dc\u05ea \u05de\u05b4\u05e0\u05b0\u05d7\u05b8\u05d4");
                btnSiddurModeani.setLoaziTitle(getRoot().getResources().getString(R.string.birchot_hashachar));
                btnSiddurModeani.setHebTitle("\u05d1\u05b4\u05bc\u05e8\u05b0\u05db\u05d5\u05b9\u05ea \u05d4\u05b7\u05e9\u05b7\u05bc\u05c1\u05d7\u05b7\u05e8");
                btnSiddurTehilim.setLoaziTitle("sefer tehilim");
                btnSiddurTehilim.setHebTitle("\u05ea\u05d4\u05d9\u05dc\u05d9\u05dd");
                btnTikunHaclali.setLoaziTitle("tikun haclali");
                btnTikunHaclali.setHebTitle("\u05d4\u05ea\u05d9\u05e7\u05d5\u05df \u05d4\u05db\u05dc\u05dc\u05d9");
                btnYatsar.setLoaziTitle(getRoot().getResources().getString(R.string.asher_yatzar));
                btnYatsar.setHebTitle("\u05d0\u05b2\u05e9\u05b6\u05c1\u05e8 \u05d9\u05b8\u05e6\u05b7\u05e8");
        }
        // Runs after the titles are set, so each child applies the new values in this same pass.
        // The children are reached on every call, whatever bits were dirty, because this part is
        // not inside the bit-15 check.
        executeBindingsOn(btnSiddurModeani);
        executeBindingsOn(btnYatsar);
        executeBindingsOn(btnDerech);
        executeBindingsOn(btnMeinshalosh);
        executeBindingsOn(btnNefashot);
        executeBindingsOn(btnBircathamazon);
        executeBindingsOn(btnHashkabot);
        executeBindingsOn(btnKaddish);
        executeBindingsOn(btnTikunHaclali);
        executeBindingsOn(btnSiddurMincha);
        executeBindingsOn(btnSiddurArvit);
        executeBindingsOn(btnSiddurLevana);
        executeBindingsOn(btnSiddurHamapil);
        executeBindingsOn(btnSiddurTehilim);
        executeBindingsOn(btnShevaBrachot);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): btnSiddurModeani
        flag 1 (0x2L): btnKaddish
        flag 2 (0x4L): btnShevaBrachot
        flag 3 (0x8L): btnSiddurArvit
        flag 4 (0x10L): btnNefashot
        flag 5 (0x20L): btnMeinshalosh
        flag 6 (0x40L): btnYatsar
        flag 7 (0x80L): btnSiddurTehilim
        flag 8 (0x100L): btnHashkabot
        flag 9 (0x200L): btnDerech
        flag 10 (0x400L): btnBircathamazon
        flag 11 (0x800L): btnTikunHaclali
        flag 12 (0x1000L): btnSiddurHamapil
        flag 13 (0x2000L): btnSiddurLevana
        flag 14 (0x4000L): btnSiddurMincha
        flag 15 (0x8000L): null
    flag mapping end*/
}
