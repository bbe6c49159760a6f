package com.seltaren.eezyandroidlib.mvp.contract;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;

/**
 * List view contract for single selection, loading items in pages by offset.
 */
public interface IListSingleContract {

    /**
     * X is the bean type shown in each row.
     */
    interface IListSingleView<X extends AbstractBean> extends IBaseView {

        /**
         * To add in list of X
         **/
        void addItem(X item);

        /**
         * To refresh the list adapter
         **/
        void refreshAdapter();

        /**
         * To update offset from presenter
         **/
        void updateOffset(Long newOffset);

        /**
         * Called when no item is selected
         **/
        void noItemSelected();

    }

    /**
     * T is the view type and X the selectable bean type.
     */
    interface IListSinglePresenter<T, X extends AbstractBean> extends IBasePresenter<T> {

        /**
         * Used by view to get stored total count items in presenter
         */
        long getCountTotalElements();

        /**
         * Used by view's adapter to load items to end of list on scrolled
         */
        void loadItemsOnScrollAsyncTask(Long currentOffset);

        /**
         * Used by view's adapter to handle item selection
         */
        void itemSelected(X tableItem);


    }

}
