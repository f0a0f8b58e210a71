/*
 * A data-binding mapper that registers no layouts of its own. Both getDataBinder methods return
 * null after a tag check, getLayoutId always yields 0 because the name map is empty, and the only
 * BR name is "_all" at id 0. Any bindings come from the two mappers returned by
 * collectDependencies.
 */
package me.elrania.app.im;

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

    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // tagRequiredIds is empty, so get returns 0 for every layoutId and this condition is
        // false.
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Only the first view's tag is checked; a null or empty array skips the check entirely.
        if (views != null && views.length != 0 && tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutIds.layoutIdsByName.get(tag);
        return (layoutId == null) ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id other than 0.
        return BrIds.brIdNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Supplies the two dependency mappers that the binding framework also consults.
        ArrayList<DataBinderMapper> target = new ArrayList<DataBinderMapper>(2);
        target.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        target.add(new com.example.adlibrary.DataBinderMapperImpl());
        return target;
    }

    public static class BrIds {
        public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
    }
}
