/*
 * Extends the shared single-choice list contract for sections. The view also shows the client and
 * site titles and hands over to the user list. The presenter adds the connect click and a
 * notification refresh.
 */
package com.seltaren.eezytrace.mvp.contract;

import com.seltaren.eezyandroidlib.mvp.contract.IListSingleContract;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.mvp.viewbeans.SectionToConnectViewBean;

import java.util.HashMap;

/**
 * Contract for the list of sections on the connect screen.
 */
public interface ISectionContract {

    interface ISectionView extends IListSingleContract.IListSingleView<SectionToConnectViewBean> {

        /**
         * Shows the client and site names.
         */
        void setTitle(HashMap<EnumInformationTablet, String> titles);

        /**
         * The section is chosen: the users of the section are shown.
         */
        void displayUserFragment();

        void noTabletActive();
    }

    interface ISectionPresenter extends IListSingleContract.IListSinglePresenter<ISectionView, SectionToConnectViewBean> {

        void sectionConnectClicked();

        void refreshNotification();
    }
}
