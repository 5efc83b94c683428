/*
 * Data-binding mapper whose own tables hold only BR id 0, named _all, and no layouts.
 * collectDependencies adds the androidx base-adapters mapper as a further mapper to consult. Both
 * getDataBinder overloads return null once past the tag check.
 */
package live.hatch.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * A layout listed here with a positive value requires its root view to carry a tag;
   * SparseIntArray.get returns 0 for absent keys, so unlisted layouts skip the check.
   */
  public static final SparseIntArray REQUIRES_TAG_KEYS = new SparseIntArray(0);

  public static class IdToNameHolder {
    public static final SparseArray<String> idToName = new SparseArray<>(1);
    static {
      idToName.put(0, "_all");
    }
  }

  public static class NameToIdHolder {
    public static final HashMap<String, Integer> nameToId = new HashMap<>(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    // SparseArray.get yields null for any id other than 0.
    return IdToNameHolder.idToName.get(localizedId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(REQUIRES_TAG_KEYS.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty view arrays return null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }

    if(REQUIRES_TAG_KEYS.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and tags missing from nameToId both map to 0.
    if(tag == null) {
      return 0;
    }

    Integer boxed;
    if((boxed = NameToIdHolder.nameToId.get(tag)) != null) {
      return boxed;
    }

    return 0;
  }
}
