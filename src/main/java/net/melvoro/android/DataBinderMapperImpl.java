/*
 * Maps layout resource ids to data binding classes for three layouts and back again. getDataBinder
 * turns an R.layout id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks that the
 * root view's tag is the expected "layout/<name>_0" string, and creates the matching binding.
 * getLayoutId goes the other way, from a tag string to an R.layout id, and convertBrIdToString
 * turns a binding variable id into its name. collectDependencies adds the androidx base adapters
 * mapper, so that mapper is also consulted for layouts this one does not know.
 */
package net.melvoro.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.melvoro.android.databinding.BrachosButtonBindingImpl;
import net.melvoro.android.databinding.FragmentRoshchodeshPreferenceBindingImpl;
import net.melvoro.android.databinding.IncludeRadioButtonBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 must mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_BRACHOSBUTTON = 1;

  private static final int LAYOUT_FRAGMENTROSHCHODESHPREFERENCE = 2;

  private static final int LAYOUT_INCLUDERADIOBUTTON = 3;

  /**
   * R.layout id to local constant; capacity 3 matches the three entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.brachos_button, LAYOUT_BRACHOSBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_roshchodesh_preference, LAYOUT_FRAGMENTROSHCHODESHPREFERENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_radio_button, LAYOUT_INCLUDERADIOBUTTON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id reads as 0, fails the > 0 check and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BRACHOSBUTTON: {
          // The tag must match exactly; any other value, even another layout's tag, throws with
          // the received tag in the message.
          if ("layout/brachos_button_0".equals(tag)) {
            return new BrachosButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for brachos_button is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROSHCHODESHPREFERENCE: {
          if ("layout/fragment_roshchodesh_preference_0".equals(tag)) {
            return new FragmentRoshchodeshPreferenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_roshchodesh_preference is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDERADIOBUTTON: {
          if ("layout/include_radio_button_0".equals(tag)) {
            return new IncludeRadioButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_radio_button is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout the first view must still carry a tag or this throws; when it has one,
    // the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Binding variable ids: 0 is "_all", and 1 to 3 are the variable names used by these layouts.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "hebTitle");
      sKeys.put(2, "label");
      sKeys.put(3, "loaziTitle");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Tag string to R.layout id; the keys must match the tag strings that getDataBinder checks.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/brachos_button_0", R.layout.brachos_button);
      sKeys.put("layout/fragment_roshchodesh_preference_0", R.layout.fragment_roshchodesh_preference);
      sKeys.put("layout/include_radio_button_0", R.layout.include_radio_button);
    }
  }
}
