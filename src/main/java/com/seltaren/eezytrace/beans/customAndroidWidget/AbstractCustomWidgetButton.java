/*
 * Base for the three button widgets: a RelativeLayout that inflates a subclass-chosen layout into
 * itself at construction and, in initView, builds a selected/unselected background from the bean's
 * COLOR attribute. Subclasses find their child views in an initOnCreateView override and colour
 * them with mColorStates. updateView only calls setSelected, and the subclasses' setSelected
 * overrides pass that state to their children, so background and children switch together.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetAttributeBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

import java.util.List;

public abstract class AbstractCustomWidgetButton extends RelativeLayout implements ICustomWidget<CustomWidgetBean> {


    protected RelativeLayout mRelativeLayout;
    /**
     * State sets for the subclasses' ColorStateList: row 0 matches not selected and row 1 matches
     * selected, so a colours array pairs index 0 with unselected and index 1 with selected.
     */
    protected int[][] mColorStates = {{-android.R.attr.state_selected},
            {android.R.attr.state_selected}};

    public AbstractCustomWidgetButton(Context context) {
        super(context);
        initOnCreateView();
    }

    public AbstractCustomWidgetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOnCreateView();
    }

    public AbstractCustomWidgetButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOnCreateView();
    }

    /**
     * Runs inside every constructor, before subclass field initialisers run. A subclass field
     * assigned in an override must therefore have no initialiser, or it would be reset once this
     * constructor returns.
     */
    protected void initOnCreateView() {
        mRelativeLayout = (RelativeLayout) inflate(getContext(), getInflateRessource(), this);
    }

    @Override
    public void initView(CustomWidgetBean customWidget, ViewGroup parent) {

        String color = null;
        List<CustomWidgetAttributeBean> customWidgetAttributeBeans = customWidget.getCustomWidgetAttributeBeans();
        // With several COLOR attributes the last one wins.
        for (CustomWidgetAttributeBean customWidgetAttributeBean : customWidgetAttributeBeans) {

            switch (customWidgetAttributeBean.getEnumTypeWidgetAttribute()) {

                case COLOR:
                    color = customWidgetAttributeBean.getStringValue();
                    break;
            }
        }
        if (color != null) {

            Context context = EezyTraceApplication.getInstance().getContext();
            StateListDrawable stateListDrawable = new StateListDrawable();

            // mutate() gives this view its own drawable state, so setting stroke and fill here
            // doesn't change other users of the same resource. For a colour such as #FF0000,
            // unselected shows a 4 px red outline and selected a red fill with the same outline.
            // Color.parseColor throws on a string it can't parse.
            GradientDrawable unselecteDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.widget_cardview_button_unselected).mutate();
            unselecteDrawable.setStroke(4, Color.parseColor(color));

            GradientDrawable selectedDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.widget_cardview_button_selected).mutate();
            selectedDrawable.setStroke(4, Color.parseColor(color));
            selectedDrawable.setColor(Color.parseColor(color));

            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unselecteDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

            mRelativeLayout.setBackground(stateListDrawable);
        }
    }

    @Override
    public void initListeners(CustomWidgetBean customWidget, ICustomWidgetContract.ICustomWidgetPresenter presenter) {
    }

    @Override
    public void updateView(CustomWidgetBean customWidget) {
        setSelected(customWidget.isSelected());
    }

    protected abstract int getInflateRessource();
}
