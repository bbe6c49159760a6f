/*
 * Adds item click and long click handling to a RecyclerView by watching rows as they attach and
 * putting one shared click handler and one shared long click handler on each. Each handler maps
 * the tapped row to its adapter position and passes it to the current listener. addTo keeps one
 * support object per list in a static weak map. The setters store a listener, mark that kind as
 * managed and rewire the rows already shown; rows attached later are wired by the attach listener.
 */
package com.seltaren.eezytrace.app.widget.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives a RecyclerView item click and long click listeners, as a ListView has. One support object
 * is kept per RecyclerView: addTo returns the one already attached, so setting a listener again
 * replaces the previous one, and a null listener turns the clicks off.
 */
public class ItemClickSupport {

    /**
     * Support objects by list. Weak keys, so a list that is gone is dropped with its listeners.
     */
    private static final Map<RecyclerView, WeakReference<ItemClickSupport>> sSupports = new WeakHashMap<>();

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /** Set once the matching setter was called: rows are left alone for a kind never set. */
    private boolean mClickManaged;
    private boolean mLongClickManaged;

    /**
     * One handler is shared by every row and reads mOnItemClickListener at click time, so a new
     * non-null listener takes effect without rewiring.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(v);
                // A row being removed has no adapter position any more; its click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) {
                    // The listener's return value decides whether the long click is consumed.
                    return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, position, v);
                }
            }
            // Without a listener or a position, the long click is not consumed and the view goes
            // on as if unhandled.
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // A null listener takes the handler off the rows, so they stop reacting.
            if (mClickManaged) {
                view.setOnClickListener(mOnItemClickListener != null ? mOnClickListener : null);
                view.setClickable(mOnItemClickListener != null);
            }
            if (mLongClickManaged) {
                view.setOnLongClickListener(mOnItemLongClickListener != null ? mOnLongClickListener : null);
                view.setLongClickable(mOnItemLongClickListener != null);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    /**
     * The attach listener is added only here, once per support object, so a list reused through
     * addTo never gets a second one.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Returns the support object of the list, creating it on first use.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        // WeakHashMap is not thread-safe, so the lookup and the insert run under the map's own
        // lock.
        synchronized (sSupports) {
            WeakReference<ItemClickSupport> ref = sSupports.get(view);
            // The value is also a weak reference; an entry whose support object was collected gets
            // a new one.
            ItemClickSupport support = ref != null ? ref.get() : null;
            if (support == null) {
                support = new ItemClickSupport(view);
                sSupports.put(view, new WeakReference<>(support));
            }
            return support;
        }
    }

    /**
     * Returns this, so both setters can be chained after addTo.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        mClickManaged = true;
        refreshAttachedChildren();
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        mLongClickManaged = true;
        refreshAttachedChildren();
        return this;
    }

    /**
     * Rows already on screen are rewired at once; later rows are wired when they attach.
     */
    private void refreshAttachedChildren() {
        // Only the child views currently attached are visited, not every adapter item.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mAttachListener.onChildViewAttachedToWindow(mRecyclerView.getChildAt(i));
        }
    }

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {

        /**
         * Return true to consume the long click.
         */
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
