/*
 * Shows the record types of one process as a grid of tiles. Each tile has a translated name, an
 * icon, the process colour and three count badges: open to-do events, expired products and
 * orange-list products. The counts arrive separately through the three updateDataInView overloads.
 * Each one finds the tile by type-record id, stores the count on that tile's view bean and asks
 * the RecyclerView to rebind that single position; bindItem then reads the counts back from the
 * bean. The profile list is handed to every view holder at creation, and the process is passed to
 * every bind for its colour.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.AbstractGridViewAdapter;
import com.seltaren.eezytrace.beans.adapter.ExpiredProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.adapter.OrangeProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.LongSparseArraySerializable;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Profile;

import java.io.File;
import java.util.List;

public class TypeRecordsAdapter extends AbstractGridViewAdapter<TypeRecordViewBean> {

    private Context mContext;
    private List<Profile> mProfiles;
    private Processus mProcessus;

    public TypeRecordsAdapter(Context context, Processus processus, List<Profile> profiles) throws PlatformException {
        super(context, R.layout.grid_processus_item);

        mContext = context;
        mProcessus = processus;
        mProfiles = profiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each tile's view comes from grid_typerecord_item, the layout that holds the name, icon,
        // badge and background views looked up in TypeRecordViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_typerecord_item, parent, false);

        return new TypeRecordViewHolder(view, mProfiles);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item comes from the base adapter's list at this position; the holder then does all
        // the view work.
        TypeRecordViewBean typeRecordViewBean = getItem(position);

        ((TypeRecordViewHolder) holder).bindItem(typeRecordViewBean, mProcessus, mContext, position);
    }

    /**
     * Each key of the sparse array is used as a type-record id, and its value is stored on the
     * matching tile's bean. Keys with no matching tile are skipped. For example, with keys 12 and
     * 40 and only type 12 in the grid, one bean is updated and one notifyItemChanged is sent, at
     * type 12's index.
     */
    public void updateDataInView(RecyclerView listView, LongSparseArraySerializable<TodoEventByTypeRecordBean> todoEventByTypeRecordBeans) {
        for (int index = 0; index < todoEventByTypeRecordBeans.size(); index++) {

            Pair<TypeRecordViewBean, Integer> typeRecordViewBean = getItemByTypeRecordId(todoEventByTypeRecordBeans.keyAt(index));
            if (typeRecordViewBean != null) {
                typeRecordViewBean.first.setTodoEventByTypeRecordBean(todoEventByTypeRecordBeans.valueAt(index));
                listView.getAdapter().notifyItemChanged(typeRecordViewBean.second);
            }
        }
    }


    public void updateDataInView(RecyclerView listView, ExpiredProductTrackingByTypeRecordBean expiredListBean) {
        // Nothing happens when the list or its adapter is absent. A null expired count also leaves
        // the tile's previous count in place.
        if (listView != null && listView.getAdapter() != null) {
            Pair<TypeRecordViewBean, Integer> typeRecordViewBean = getItemByTypeRecordId(expiredListBean.getTypeRecordId());
            if (expiredListBean.getCountExpired() != null) {
                if (typeRecordViewBean != null) {
                    typeRecordViewBean.first.setExpiredListCount(expiredListBean.getCountExpired());
                    listView.getAdapter().notifyItemChanged(typeRecordViewBean.second);
                }
            }
        }
    }

    public void updateDataInView(RecyclerView listView, OrangeProductTrackingByTypeRecordBean orangeListBean) {
        // Follows the same flow as the expired-count overload, but stores the orange-list count.
        if (listView != null && listView.getAdapter() != null) {
            Pair<TypeRecordViewBean, Integer> typeRecordViewBean = getItemByTypeRecordId(orangeListBean.getTypeRecordId());
            if (orangeListBean.getCountOrange() != null) {
                if (typeRecordViewBean != null) {
                    typeRecordViewBean.first.setOrangeListCount(orangeListBean.getCountOrange());
                    listView.getAdapter().notifyItemChanged(typeRecordViewBean.second);
                }
            }
        }
    }

    /**
     * A linear search over mElements compares ids with equals and returns both the bean and its
     * index, so callers can change the bean and notify that exact position. The first match wins
     * if ids repeat. The result is null when mElements is null or no id matches.
     */
    private Pair<TypeRecordViewBean, Integer> getItemByTypeRecordId(Long typeRecordId) {

        if (mElements != null) {
            for (int index = 0; index < mElements.size(); index++) {
                TypeRecordViewBean typeRecordViewBean = mElements.get(index);
                if (typeRecordViewBean.getId().equals(typeRecordId)) {
                    return new Pair<>(typeRecordViewBean, index);
                }
            }
        }

        return null;
    }

    /**
     * Binds one tile. The profile list is kept from creation, and each bind receives the process,
     * context and position from the adapter.
     */
    public static class TypeRecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * The tile's root view: its height is the target for bg_view, and its background takes the
         * process colour.
         */
        private final View mainView;

        private final AppCompatTextView name;
        private final ImageView iconImage;
        private final TextView todo;
        private final TextView orangeProducts;
        private final TextView expired;
        private final RelativeLayout bg_view;

        List<Profile> mProfiles;

        public TypeRecordViewHolder(View itemView, List<Profile> profiles) {
            super(itemView);

            mainView = itemView;

            name = (AppCompatTextView) itemView.findViewById(R.id.nameItem);
            iconImage = (ImageView) itemView.findViewById(R.id.iconItem);
            todo = (TextView) itemView.findViewById(R.id.todo);
            expired = (TextView) itemView.findViewById(R.id.expired);
            orangeProducts = (TextView) itemView.findViewById(R.id.orange_products);
            bg_view = (RelativeLayout) itemView.findViewById(R.id.bg_view);

            mProfiles = profiles;

            // After each layout pass, bg_view is made as tall as the whole tile. The early return
            // is needed because setLayoutParams requests another layout, which fires this listener
            // again; without the equality check the two would keep triggering each other.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) bg_view.getLayoutParams();
                    if (params.height == mainView.getHeight()) return;
                    params.height = mainView.getHeight();
                    bg_view.setLayoutParams(params);
                }
            });
        }

        public void bindItem(TypeRecordViewBean typeRecordViewBean, Processus processus, Context context, int position) {
            // The raw type-record name is the fallback when no NAME translation is found.
            name.setText(LocaleHelper.getInstance().getTrad(typeRecordViewBean, EnumParamTranslateFieldName.NAME, typeRecordViewBean.getName()));
            // The position is put into the content description of the background view for
            // accessibility services.
            bg_view.setContentDescription(String.valueOf(position));
            bg_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);


            // The icon is cleared first so a recycled tile does not keep another type's icon when
            // this one has no icon name or its file does not exist.
            iconImage.setImageDrawable(null);
            IconViewBean typeRecordIconBean = typeRecordViewBean.getIcon() != null ? typeRecordViewBean.getIcon() : null;

            if (typeRecordIconBean != null && typeRecordIconBean.getName() != null && !typeRecordIconBean.getName().isEmpty()) {
                File file = FileHelper.getIcon(typeRecordIconBean.getName(), typeRecordIconBean.isInternalAppIcon());

                if (file.exists()) {
                    ImageLoaderHelper.getInstance().loadImage(context, iconImage, file.getAbsolutePath(), typeRecordViewBean.getIcon().getHash());
                }
            }
            String color = processus.getColor();
            // The tile background is only set for a non-empty colour; otherwise the root keeps the
            // background it already had.
            if (color != null && !color.isEmpty()) {
                mainView.setBackgroundColor(Color.parseColor(color));
            }
            // The to-do badge shows only when a count above zero is present. INVISIBLE keeps its
            // space in the layout, while the expired and orange badges below use GONE and give
            // their space up.
            if (typeRecordViewBean.getTodoEventByTypeRecordBean() != null && typeRecordViewBean.getTodoEventByTypeRecordBean().getTodoEventNumber() > 0)
            {
                todo.setText(String.valueOf(typeRecordViewBean.getTodoEventByTypeRecordBean().getTodoEventNumber()));
                todo.setVisibility(View.VISIBLE);
            } else {
                todo.setVisibility(View.INVISIBLE);
            }

            if (typeRecordViewBean.getExpiredListCount() != null && typeRecordViewBean.getExpiredListCount() > 0) {
                // Concatenating with an empty string turns the Integer count into its decimal
                // text, e.g. 7 becomes "7".
                expired.setText(typeRecordViewBean.getExpiredListCount() + "");
                expired.setVisibility(View.VISIBLE);
            } else {
                expired.setVisibility(View.GONE);
            }

            // A null or zero orange-list count hides the badge, so a tile shows it only after an
            // update has stored a positive count.
            if (typeRecordViewBean.getOrangeListCount() != null && typeRecordViewBean.getOrangeListCount() > 0) {
                orangeProducts.setText(typeRecordViewBean.getOrangeListCount() + "");
                orangeProducts.setVisibility(View.VISIBLE);
            } else {
                orangeProducts.setVisibility(View.GONE);
            }
        }
    }
}
