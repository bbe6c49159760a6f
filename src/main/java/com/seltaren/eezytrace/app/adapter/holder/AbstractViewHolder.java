package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common RecyclerView holder carrying a modification flag, false until set.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    protected boolean mAuthorizedModification = false;

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Function to check if modification is authorized or not
     *
     * @return the result of the condition
     */
    public boolean isAuthorizedModification() {
        return mAuthorizedModification;
    }

    /**
     * Set whether modification is authorized
     *
     * @param authorizedModification the new value
     */
    public void setAuthorizedModification(boolean authorizedModification) {
        mAuthorizedModification = authorizedModification;
    }

}
