/*
 * Maps a layout id and the root view's tag to the hand-written binding for that layout, and maps a
 * tag back to its layout id. A binding is built only when the id and the tag string name the same
 * layout, so a view whose tag was changed or stripped yields null.
 */
package android.databinding;

import android.view.View;

import com.seldavio.www.R;
import com.seldavio.www.databinding.ActivityTowerCraneBinding;
import com.seldavio.www.databinding.ActivityWeatherBinding;

/**
 * What the data binding compiler generates (it needs Gradle), written by hand: the app's two
 * bound layouts and their bindings.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 22;

    public DataBinderMapper() {
    }

    /**
     * Both tests must hold together: an activity_weather id on a view tagged for
     * activity_tower_crane fails both ifs and returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_weather && "layout/activity_weather_0".equals(tag)) {
            return new ActivityWeatherBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.activity_tower_crane && "layout/activity_tower_crane_0".equals(tag)) {
            return new ActivityTowerCraneBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Layouts with several roots are not mapped; every call returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The inverse of the tag checks above; an unknown or null tag gives 0, which is never a valid
     * resource id.
     */
    int getLayoutId(String tag) {
        if ("layout/activity_weather_0".equals(tag)) {
            return R.layout.activity_weather;
        }
        if ("layout/activity_tower_crane_0".equals(tag)) {
            return R.layout.activity_tower_crane;
        }
        return 0;
    }

    /**
     * Only id 0 has a name; every other id gives null.
     */
    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
