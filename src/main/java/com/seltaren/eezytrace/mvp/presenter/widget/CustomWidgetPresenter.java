/*
 * Drives a control screen made of custom widget components. When a CustomWidgetFragment is
 * attached, it shows the control's translated texts, streams its components from
 * CustomWidgetService into the view, and requests the result text and colour. A button click
 * toggles that widget, clears other selections in single-choice components, hands the response
 * beans to the view and shows a colour preview. A one-shot ControlViewBeanPublished subscription
 * then swaps in the published control and refreshes its result state. Work runs on the io
 * scheduler and returns on the Android main thread.
 */
package com.seltaren.eezytrace.mvp.presenter.widget;

import android.annotation.SuppressLint;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.fragment.control.widget.CustomWidgetFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ColorResultState;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.customAndroidWidget.CustomWidgetFactory;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetComponentBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;
import com.seltaren.eezytrace.mvp.service.ControlViewBeanPublished;
import com.seltaren.eezytrace.mvp.service.widget.CustomWidgetService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class CustomWidgetPresenter
        extends AbstractPresenter
        implements ICustomWidgetContract.ICustomWidgetPresenter {

    //*****************
    //* ATTRIBUTES    *
    //*****************
    private static final Logger mLogger = Logger.getLogger(CustomWidgetPresenter.class);

    /**
     * Set through CustomWidgetPresenter_MembersInjector, not the constructor, so it is null until
     * that injection runs.
     */
    @Inject
    CustomWidgetService injectCustomWidgetService;

    private ICustomWidgetContract.ICustomWidgetView mCustomWidgetView;
    /**
     * Taken from the fragment in start and replaced when a published bean with the same uuid
     * arrives; the result-state lookups read whatever value it holds at call time.
     */
    private ControlViewBean mControlViewBean;
    private RecordViewBean mRecordViewBean;
    /**
     * Components in the order they were displayed; only created in start when the control has
     * widget components, and searched by getCustomWidgetComponent to find a clicked widget's
     * owner.
     */
    private List<CustomWidgetComponentBean> mCustomWidgetComponentBeans;
    /**
     * The ControlViewBeanPublished subscription from the latest button click; at most one is kept
     * alive at a time.
     */
    private Disposable mDisposable;


    //*****************
    //* CONSTRUCTOR   *
    //*****************
    @Inject
    public CustomWidgetPresenter() {
    }


    //*****************
    //* PRIVATE FUNC  *
    //*****************
    @SuppressLint("CheckResult")
    @Override
    protected void start() {
        // For any other view type nothing is set up, so the control and record beans stay null.
        if (mCustomWidgetView instanceof CustomWidgetFragment) {
            //load controlBean from fragment
            mControlViewBean = ((CustomWidgetFragment) mCustomWidgetView).getControlViewBean();
            mRecordViewBean = ((CustomWidgetFragment) mCustomWidgetView).getRecordViewBean();

            //show control name and subtitle
            mCustomWidgetView.showTitle(LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME, mControlViewBean.getTitle()));
            mCustomWidgetView.showSubtitle(LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE, mControlViewBean.getSubtitle()));
            //show description if the control type has one
            if (mControlViewBean.getTypeControl().getDescription() != null &&
                    !mControlViewBean.getTypeControl().getDescription().trim().isEmpty()) {
                mCustomWidgetView.showDescription(LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.DESCRIPTION, mControlViewBean.getDescription()));
            }

            //add controlBean components and widget
            if (mControlViewBean.getWidgetComponentViewBeans() != null && !mControlViewBean.getWidgetComponentViewBeans().isEmpty()) {
                // Created before loading starts so that onNext has a list to append to.
                mCustomWidgetComponentBeans = new ArrayList<>();
                if(mCustomWidgetView != null)
                {
                    // Hidden again in loadComponentUi's onComplete.
                    mCustomWidgetView.displayProgressBar(true);
                }

                // Loading is asynchronous; the two result-state requests below start right away
                // and do not wait for the components.
                loadComponentUi();

                //set result icon
                changeTextResultState();
                changeColorResultState();
            }
        }
    }


    //*****************
    //* OVERRIDE FUNC *
    //*****************
    @Override
    public void takeView(ICustomWidgetContract.ICustomWidgetView view) {
        mCustomWidgetView = view;
        start();
    }

    @Override
    public void dropView() {
        // Disposing first stops a later published control from refreshing state for a view that is
        // gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mCustomWidgetView = null;
    }

    @Override
    public void widgetClicked(CustomWidgetBean customWidgetBean) {
        // Only buttons react; a null type or any other type is ignored.
        EnumTypeWidget type = CustomWidgetFactory.getTypeWidget(customWidgetBean);
        if (type != null) {
            switch (type) {
                case BUTTON:
                    widgetButtonClicked(customWidgetBean);
                    break;
                default:
                    break;
            }
        }
    }

    private CustomWidgetComponentBean getCustomWidgetComponent(CustomWidgetBean customWidgetBean)
    {
        CustomWidgetComponentBean customWidgetComponent = null;
        // Matches by uuid over the loaded components, and the labelled break stops at the first
        // component that contains it; returns null if none does, e.g. a click on a widget whose
        // component was never recorded.
        outerloop:
        for (CustomWidgetComponentBean componentBean : mCustomWidgetComponentBeans) {
            for (CustomWidgetBean widgetBean : componentBean.getCustomWidgetBeans()) {
                if (widgetBean.getUuid().equals(customWidgetBean.getUuid())) {
                    customWidgetComponent = componentBean;
                    break outerloop;
                }
            }
        }
        return customWidgetComponent;
    }

    @SuppressLint("CheckResult")
    private void widgetButtonClicked(CustomWidgetBean customWidgetBean) {
        CustomWidgetComponentBean componentBean = getCustomWidgetComponent(customWidgetBean);

        if (componentBean == null) {
            mLogger.error("Error : customWidgetBean clicked has no father (CustomWidgetComponent).",
                    new PlatformException(120, "Error : customWidgetBean clicked has no father (CustomWidgetComponent)."));
        } else {
            // Toggled first so that the response beans and the colour preview below use the new
            // state.
            customWidgetBean.setSelected(!customWidgetBean.isSelected());
            try {
                // Cancels the subscription from an earlier click so only one waits for a published
                // control.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                //subscribe to ControlViewBeanPublished to update the result state once the control is saved
                mDisposable = ControlViewBeanPublished.getInstance().subscribe(new Consumer<ControlViewBean>() {
                    @Override
                    public void accept(ControlViewBean controlViewBean) throws Exception {
                        // Controls with other uuids are ignored; the first match replaces
                        // mControlViewBean, refreshes colour and text from it, and ends the
                        // subscription, so later publications go unseen until the next click.
                        if (mControlViewBean.getUuid().equals(controlViewBean.getUuid())) {
                            //set new controlBean
                            mControlViewBean = controlViewBean;
                            //change result (status icon and text)
                            changeColorResultState();
                            changeTextResultState();
                            //dispose
                            mDisposable.dispose();
                        }
                    }
                });
                List<ResponseBean> listResponseBeans = null;
                // Response beans for the clicked widget alone, built with its new selected value.
                listResponseBeans = injectCustomWidgetService.getResponseBeans(componentBean, Collections.singletonList(customWidgetBean), customWidgetBean.isSelected());
                List<CustomWidgetBean> listCustomWidgetBeans = new ArrayList<>();

                // Single-choice example: if A is selected and B is clicked, B becomes selected,
                // and if the service returns A it is deselected and its response beans are added.
                if (!componentBean.isMulti()) {
                    //unselect the other custom widget
                    listCustomWidgetBeans = injectCustomWidgetService.getOtherCustomWidgetSelectedInComponent(componentBean, customWidgetBean);
                    if (!listCustomWidgetBeans.isEmpty()) {
                        for (CustomWidgetBean customWidgetBeanSelected : listCustomWidgetBeans) {
                            customWidgetBeanSelected.setSelected(false);
                        }
                        // Deselected widgets get response beans built with null instead of a
                        // selection value; addAll needs the list returned for the clicked widget
                        // to be modifiable.
                        listResponseBeans.addAll(injectCustomWidgetService.getResponseBeans(componentBean, listCustomWidgetBeans, null));
                    }
                }
                // The view gets the deselected widgets plus the clicked one; for a multi-choice
                // component that is the clicked widget alone.
                listCustomWidgetBeans.add(customWidgetBean);

                if (mCustomWidgetView != null) {
                    mCustomWidgetView.updateWidgetUi(componentBean, listCustomWidgetBeans);
                }

                // A colour preview from the clicked widget before the control is published; the
                // subscription above later replaces it with the published control's colour.
                changeColorResultStateBeforeSaveResponse(customWidgetBean);

                if (mCustomWidgetView != null) {
                    mCustomWidgetView.updateControl(listResponseBeans);
                }

            } catch (DatabaseException e) {
                // By this point the toggle and the new subscription are already in place even
                // though the view was not updated.
                mLogger.error("Error during getResponseBeans for save controlResponse.", e);
            }

        }
    }

    @SuppressLint("CheckResult")
    private void loadComponentUi() {
        // Components for the current record and control are shown and recorded one by one as they
        // arrive.
        injectCustomWidgetService.getCustomWidgetComponentBeans(mRecordViewBean, mControlViewBean, mControlViewBean.getWidgetComponentViewBeans())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<CustomWidgetComponentBean>() {
                    @Override
                    public void onNext(CustomWidgetComponentBean componentBean) {
                        // Components arriving after dropView are neither shown nor recorded, so
                        // clicks on their widgets find no owner.
                        if (mCustomWidgetView != null) {
                            mCustomWidgetView.displayComponentUi(componentBean);
                            mCustomWidgetComponentBeans.add(componentBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLogger.error("Error during load custom widget component.", new PlatformException(1, "Error during load custom widget component.", e));
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        mLogger.warn("onComplete()");
                        if (mCustomWidgetView != null) {
                            mCustomWidgetView.displayProgressBar(false);
                        }
                        dispose();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void changeColorResultStateBeforeSaveResponse(CustomWidgetBean customWidgetBean) {
        // The preview colour comes from mControlViewBean and the clicked widget, not from a
        // published control.
        injectCustomWidgetService.getColorResultStateBeforeSaveResponse(mControlViewBean, customWidgetBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ColorResultState>() {
                    @Override
                    public void onSuccess(ColorResultState colorResultState) {
                        if (mCustomWidgetView != null) {
                            mCustomWidgetView.changeColorResultState(colorResultState);
                        }
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLogger.error("Error during search Color Result State before save response.", new PlatformException(1, "Error during search Color Result State before save response.", e));
                        dispose();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void changeColorResultState() {
        // Reads mControlViewBean when called, so after the swap in the subscription it reflects
        // the published control.
        injectCustomWidgetService.getColorResultState(mControlViewBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ColorResultState>() {
                    @Override
                    public void onSuccess(ColorResultState colorResultState) {
                        if (mCustomWidgetView != null) {
                            mCustomWidgetView.changeColorResultState(colorResultState);
                        }
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLogger.error("Error during search Color Result State.", new PlatformException(1, "Error during search Color Result State.", e));
                        dispose();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void changeTextResultState() {
        injectCustomWidgetService.getTextResultState(mControlViewBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String text) {
                        if (mCustomWidgetView != null) {
                            // An empty text is passed as null, so the view gets null when there is
                            // no result text.
                            mCustomWidgetView.changeTextResultState(text.isEmpty() ? null : text);
                        }
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLogger.error("Error during search Text Result State.", new PlatformException(1, "Error during search Text Result State.", e));
                        dispose();
                    }
                });
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        return null;
    }
}
