/*
 * Declares the two sides of the cash balancing screen. The view exposes the control bean, the
 * numeric pad and the result display. The presenter takes pad clicks, the current element and list
 * updates. The view receives the note, coin and total amounts only as ready-made strings.
 */
package com.seltaren.eezytrace.mvp.contract;

import android.content.Context;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.element.Element;

import java.util.List;

/**
 * Contract for the cash balancing control: notes and coins are counted per element on a numeric
 * pad, and the totals are kept as the response of the control.
 */
public interface ICashBalancingContract {

    interface ICashBalancingView extends IBaseView {

        ControlViewBean getControlViewBean();

        void refreshAdapter();

        /**
         * Shows the notes, coins and total amounts.
         */
        void setResultTextWithState(String notes, String coins, String total);

        void showError(String msgToShow);

        void showError(PlatformException exception);

        void initPad();

        /**
         * Declared to throw PlatformException, so callers must handle a failed update.
         */
        void updateControl(boolean isNode, Double value) throws PlatformException;
    }

    interface ICashBalancingPresenter extends IBasePresenter<ICashBalancingView> {

        /**
         * This overload returns nothing, so its items can only reach the view through the view's
         * callbacks. The overload below returns them directly and throws DatabaseException
         * instead.
         */
        void loadItemsOnScrollAsyncTask(Long supplierId);

        /**
         * The elements (notes and coins) of the control, with the counts already answered.
         */
        List<Element> loadItemsOnScrollAsyncTask() throws DatabaseException;

        /**
         * Pad keys arrive as strings, one per click; erasing has its own call with no argument.
         */
        void numericPadOnitemClick(String numericValue);

        void numericPadOnEraseClick();

        List<ResponseBean> getUpdateResponses(boolean checked, Double numericValue);

        void updateListview(Double maxTolerance, boolean b);

        String getSubtitle(Context ctx);

        String getTitle(Context ctx);

        void setCurentElement(Element mCurrentElement);
    }
}
