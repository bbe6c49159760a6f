/*
 * Extends the shared single-choice list contract for users. The presenter handles the connect
 * click and the section back click. The view answers with the next screen or a return to the
 * section list. It can also show a message when no profile, no tablet or no active section
 * applies, and it can refresh its titles and notifications.
 */
package com.seltaren.eezytrace.mvp.contract;

import com.seltaren.eezyandroidlib.mvp.contract.IListSingleContract;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.mvp.viewbeans.UserToConnectViewBean;

import java.util.HashMap;

/**
 * Contract for the list of users to connect with, on the connect screen.
 */
public interface IUserContract {

    interface IUserView extends IListSingleContract.IListSingleView<UserToConnectViewBean> {

        /**
         * Shows the section name, or the client and site names when there is no section.
         */
        void setTitle(HashMap<EnumInformationTablet, String> titles);

        void initSectionBackButton();

        /**
         * The current section is inactive or unset while active sections exist: a section must be
         * chosen first.
         */
        void sectionCurrentIsInactiveOrNull();

        void noProfilActive();

        /**
         * Opens the next screen once the user is logged in; true when a tablet password is asked.
         */
        void displayNextView(boolean isPassword);

        void redirectionToSection();

        void noTabletActive();
    }

    interface IUserPresenter extends IListSingleContract.IListSinglePresenter<IUserView, UserToConnectViewBean> {

        void refreshView();

        void userConnectClicked();

        void refreshNotification();

        void sectionBackClicked();
    }
}
