/*
 * Collects the activity, root view and control through chained setters, each returning the
 * builder, then passes them to the TemperatureWidget constructor. Any value left unset is passed
 * as null, and the constructor looks up views on the root view at once.
 */
package com.seltaren.eezytrace.app.widget;

import android.app.Activity;
import android.view.View;

import com.seltaren.eezytrace.beans.record.ControlViewBean;

public class TemperatureWidgetBuilder {
    private Activity activity;
    private View rootView;
    private ControlViewBean control;

    public TemperatureWidgetBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public TemperatureWidgetBuilder setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    public TemperatureWidgetBuilder setControl(ControlViewBean control) {
        this.control = control;
        return this;
    }

    public TemperatureWidget createTemperatureWidget() {
        return new TemperatureWidget(activity, rootView, control);
    }
}
