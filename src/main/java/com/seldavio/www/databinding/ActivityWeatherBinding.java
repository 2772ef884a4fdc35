/*
 * Keeps direct references to the weather layout's views: the root LinearLayout, the RecyclerView
 * for the daily list, the title and body containers and eight TextViews. One walk of the view tree
 * finds them all. The static table gives each view id its array slot, and the constructor casts
 * each slot into its field. No variables or observed fields exist, so the rebinding overrides are
 * empty, and activities use the public fields only to reach views.
 */
package com.seldavio.www.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavio.www.R;

/**
 * What the data binding compiler generates (it needs Gradle) for layout/activity_weather, written by hand:
 * the views the activity uses, no variables.
 */
public class ActivityWeatherBinding extends ViewDataBinding {

    /**
     * View id to slot. Slot 0 is the root and has no entry, so slots run from 1 to 11 and the 12
     * passed to mapBindings counts the root too.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.weatherTitleLayout, 2);
        sViewsWithIds.put(R.id.weatherBodyLyout, 3);
        sViewsWithIds.put(R.id.tem, 4);
        sViewsWithIds.put(R.id.temText, 5);
        sViewsWithIds.put(R.id.airText, 6);
        sViewsWithIds.put(R.id.time, 7);
        sViewsWithIds.put(R.id.temSection, 8);
        sViewsWithIds.put(R.id.windDirection, 9);
        sViewsWithIds.put(R.id.windGrade, 10);
        sViewsWithIds.put(R.id.air, 11);
    }

    private final LinearLayout mboundView0;
    public final RecyclerView recyclerView;
    public final RelativeLayout weatherTitleLayout;
    public final LinearLayout weatherBodyLyout;
    public final TextView tem;
    public final TextView temText;
    public final TextView airText;
    public final TextView time;
    public final TextView temSection;
    public final TextView windDirection;
    public final TextView windGrade;
    public final TextView air;

    public ActivityWeatherBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A view absent from the inflated layout leaves its slot null; the field then holds null,
        // because casting null does not fail.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, null, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag string that DataBinderMapper matched, before setRootTag stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.weatherTitleLayout = (RelativeLayout) bindings[2];
        this.weatherBodyLyout = (LinearLayout) bindings[3];
        this.tem = (TextView) bindings[4];
        this.temText = (TextView) bindings[5];
        this.airText = (TextView) bindings[6];
        this.time = (TextView) bindings[7];
        this.temSection = (TextView) bindings[8];
        this.windDirection = (TextView) bindings[9];
        this.windGrade = (TextView) bindings[10];
        this.air = (TextView) bindings[11];
        setRootTag(root);
        // Requests a rebind whose executeBindings does nothing, so the views keep what the layout
        // gave them.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change is reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables to set; every id is refused with false.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Never pending, since no binding work exists.
        return false;
    }
}
