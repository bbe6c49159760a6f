/*
 * Splits the connect screen into a view and a presenter. The view swaps the section and user
 * fragments, shows the information and maintenance dialogs and refreshes its footer. The presenter
 * reacts to buttons and the maintenance password. The view takes footer values already prepared: a
 * date, a count as text and a connection state.
 */
package com.seltaren.eezytrace.mvp.contract;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;

import java.util.Date;
import java.util.HashMap;

/**
 * Contract for the connect screen: it hosts the section and user lists, the footer (connection
 * state, last synchronization, records to synchronize) and the maintenance access.
 */
public interface IConnectContract {

    interface IConnectView extends IBaseView {

        /**
         * Shows the users of the current section; true also hides the section list.
         */
        void initUserFragment(boolean hideSectionFragment);

        void initSectionFragment();

        void redirectionToSectionFragment();

        void displayAssistantDialog();

        /**
         * Opens the maintenance console when the password was accepted.
         */
        void displayAssistantActivity(boolean authorizedAccess);

        /**
         * Shows the install button while a downloaded APK waits to be installed.
         */
        void refreshUpdateButton();

        void testConnectionIsStarted();

        void refreshLastSyncDate(Date lastSyncDate);

        /**
         * The count arrives already formatted as text, so the view only displays it.
         */
        void refreshRecordToSync(String countRecordToSync, boolean showMessage);

        /**
         * Each map key says which piece of tablet information its string holds.
         */
        void displayDialogInformationTablet(HashMap<EnumInformationTablet, String> arrayInformation);

        void refreshTestConnectionState(EnumConnectionState connectionState);

        void noTabletActive();
    }

    interface IConnectPresenter extends IBasePresenter<IConnectView> {

        void refreshLastSynchroDate();

        /**
         * Must be called before takeView: forces the user list, and starts the services after an
         * init or a launch of the application.
         */
        void initWithParams(boolean isForce, boolean getInitData);

        void informationTabletButtonClicked(String environment);

        void bannerAssistantClicked();

        /**
         * The outcome of the check reaches the view as the flag given to displayAssistantActivity.
         */
        void checkPasswordAssistantDialog(String password);

        void refreshCountRecordToSync(boolean immediateRefresh);
    }
}
