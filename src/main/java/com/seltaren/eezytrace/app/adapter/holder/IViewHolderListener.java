/*
 * Empty interface that MultiElementBooleanViewHolder.ViewHolderListener extends.
 */
package com.seltaren.eezytrace.app.adapter.holder;

public interface IViewHolderListener {
}
