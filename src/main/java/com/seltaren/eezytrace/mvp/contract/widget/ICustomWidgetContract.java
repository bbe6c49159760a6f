/*
 * Contract for a custom widget screen. The presenter is told which widget was clicked. The view
 * receives response lists, a result color and result text, component rendering calls, title,
 * subtitle and description text, and a progress bar toggle.
 */
package com.seltaren.eezytrace.mvp.contract.widget;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;
import com.seltaren.eezytrace.beans.ColorResultState;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetComponentBean;

import java.util.List;

public interface ICustomWidgetContract {

    interface ICustomWidgetView extends IBaseView {

        void updateControl(List<ResponseBean> responseBeanList);
        void changeColorResultState(ColorResultState colorResultState);
        void changeTextResultState(String resultText);

        /**
         * The component and the list of widgets for it arrive in one call, so the view can redraw
         * both together rather than through separate updates.
         */
        void updateWidgetUi(CustomWidgetComponentBean customWidgetComponent, List<CustomWidgetBean> responseCustomWidgetList);
        void displayComponentUi(CustomWidgetComponentBean customWidgetComponent);

        void showTitle(String text);
        void showDescription(String text);
        void showSubtitle(String text);
        void displayProgressBar(boolean enableProgressBar);
    }

    interface ICustomWidgetPresenter extends IBasePresenter<ICustomWidgetView> {

        void widgetClicked(CustomWidgetBean customWidgetBean);
    }
}
