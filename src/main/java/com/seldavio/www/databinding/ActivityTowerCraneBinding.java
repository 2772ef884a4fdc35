/*
 * Keeps direct references to the tower-crane layout's root LinearLayout, its TowerLayout and eight
 * TextViews, all found in one walk of the view tree. The static table gives each view id its slot
 * in the bindings array, and the constructor casts each slot into its field. There are no
 * variables or observed fields, so the rebinding overrides do nothing, and the fields serve only
 * as a cache of views.
 */
package com.seldavio.www.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.seldavio.www.tower.view.TowerLayout;

import com.seldavio.www.R;

/**
 * What the data binding compiler generates (it needs Gradle) for layout/activity_tower_crane, written by hand:
 * the views the activity uses, no variables.
 */
public class ActivityTowerCraneBinding extends ViewDataBinding {

    /**
     * Maps a view id to its array slot. Slot 0 is kept for the root and has no entry here, so the
     * size 10 passed to mapBindings is one more than the largest slot, 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.towerLayout, 1);
        sViewsWithIds.put(R.id.deviceSerialNumber, 2);
        sViewsWithIds.put(R.id.torque, 3);
        sViewsWithIds.put(R.id.wireRatio, 4);
        sViewsWithIds.put(R.id.windSpeed, 5);
        sViewsWithIds.put(R.id.scope, 6);
        sViewsWithIds.put(R.id.height, 7);
        sViewsWithIds.put(R.id.rotation, 8);
        sViewsWithIds.put(R.id.weigh, 9);
    }

    private final LinearLayout mboundView0;
    public final TowerLayout towerLayout;
    public final TextView deviceSerialNumber;
    public final TextView torque;
    public final TextView wireRatio;
    public final TextView windSpeed;
    public final TextView scope;
    public final TextView height;
    public final TextView rotation;
    public final TextView weigh;

    public ActivityTowerCraneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills each slot from sViewsWithIds. A view missing from the inflated layout
        // leaves its slot null, which the casts below pass on without error.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, null, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag string the mapper matched on; setRootTag below then stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        this.towerLayout = (TowerLayout) bindings[1];
        this.deviceSerialNumber = (TextView) bindings[2];
        this.torque = (TextView) bindings[3];
        this.wireRatio = (TextView) bindings[4];
        this.windSpeed = (TextView) bindings[5];
        this.scope = (TextView) bindings[6];
        this.height = (TextView) bindings[7];
        this.rotation = (TextView) bindings[8];
        this.weigh = (TextView) bindings[9];
        setRootTag(root);
        // Only schedules a rebind; executeBindings is empty, so that pass changes no view.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change is never reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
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
        // Always false, because executeBindings has nothing to apply.
        return false;
    }
}
