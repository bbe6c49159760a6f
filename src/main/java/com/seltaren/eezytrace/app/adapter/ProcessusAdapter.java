/*
 * Fills a grid of processus tiles, each showing the translated processus label, its icon, its
 * colour and four counters: to-do events, ongoing records, expired products and orange products.
 * The items live in the inherited mElements list. The counters are pushed in through the
 * updateDataInView overloads, which find the tile by processus id with getItemByProcessusId, store
 * the new value on its ProcessusBean and notify only that position. ProcessusViewHolder.bindItem
 * reads those stored values each time the tile is rebound, so a counter appears only after its
 * bean has been updated and its position notified.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.AbstractGridViewAdapter;
import com.seltaren.eezytrace.beans.OngoingByProcessusBean;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.beans.adapter.ExpiredProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.adapter.OrangeProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByProcessusBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.models.core.Icon;

import java.io.File;

/**
 * L'adapter pour la création d'objet {@link ProcessusBean}
 */
public class ProcessusAdapter extends AbstractGridViewAdapter<ProcessusBean> {

    /**
     * Context passed to the image loader when the view holders load icons.
     */
    private Context mContext;

    public ProcessusAdapter(Context context) {
        super(context, R.layout.grid_processus_item);
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_processus_item, viewGroup, false);

        return new ProcessusViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
       ((ProcessusViewHolder)viewHolder).bindItem(getItem(i), i);
    }

    /**
     * Mise à jour de l'adapteur à partir de la liste de résultats
     */
    public void updateDataInView(RecyclerView recyclerView, LongSparseArray<TodoEventByProcessusBean> resultList) {

        // For each processus id in the result array, a tile is refreshed only when it exists and
        // its to-do count is new or has changed. For example, a stored count of 2 and an incoming
        // count of 2 leave the tile alone, while an incoming 3 replaces the bean's to-do data and
        // notifies that position.
        for (int i = 0; i< resultList.size(); i++) {
            Pair<ProcessusBean,Integer> pairInfos = getItemByProcessusId(resultList.keyAt(i));
            TodoEventByProcessusBean todoEventByProcessusBean = resultList.valueAt(i);
            if(pairInfos != null && (pairInfos.first.getTodoEventByProcessusBean() == null || pairInfos.first.getTodoEventByProcessusBean().getTodoEventNumber() != todoEventByProcessusBean.getTodoEventNumber())) {
                pairInfos.first.setTodoEventByProcessusBean(resultList.valueAt(i));
                recyclerView.getAdapter().notifyItemChanged(pairInfos.second);
            }
        }
    }

    /**
     * Mise à jour des données liées au processus
     */
    public void updateDataInView(RecyclerView recyclerView, OngoingByProcessusBean onGoingRec) {
        // Searches the adapter attached to recyclerView rather than this instance, so the tile is
        // found there. A null ongoing count is ignored, which keeps the previous number.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ProcessusAdapter processusAdapter = (ProcessusAdapter) recyclerView.getAdapter();
            Pair<ProcessusBean,Integer> pairInfos = processusAdapter.getItemByProcessusId(onGoingRec.getProcessusId());
            if(onGoingRec.getCountOngoing() != null && pairInfos != null) {
                pairInfos.first.setOnGoingNumber(onGoingRec.getCountOngoing());
                recyclerView.getAdapter().notifyItemChanged(pairInfos.second);
            }
        }
    }
    /**
     * Mise à jour des données liées au processus
     */
    public void updateDataInView(RecyclerView recyclerView, ExpiredProductTrackingByTypeRecordBean  expired) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The record type id of the expired summary is used as the processus id to find the
            // tile. A null count leaves the tile unchanged.
            Pair<ProcessusBean, Integer> pairInfos = getItemByProcessusId(expired.getTypeRecordId());
            if ( expired.getCountExpired() != null && pairInfos != null) {
                pairInfos.first.setExpiredListCount(expired.getCountExpired());
                recyclerView.getAdapter().notifyItemChanged(pairInfos.second);
            }
        }
    }

    /**
     * Mise à jour des données liées au processus
     */
    public void updateDataInView(RecyclerView recyclerView, OrangeProductTrackingByTypeRecordBean  orange) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Same lookup as for expired products, but it stores the orange count instead.
            Pair<ProcessusBean, Integer> pairInfos = getItemByProcessusId(orange.getTypeRecordId());
            if ( orange.getCountOrange() != null && pairInfos != null) {
                pairInfos.first.setOrangeListCount(orange.getCountOrange());
                recyclerView.getAdapter().notifyItemChanged(pairInfos.second);
            }
        }
    }

    /**
     *
     * @param id l'id du processus recherché
     * @return l'item et sa position, ou null
     */
    private Pair<ProcessusBean,Integer> getItemByProcessusId(Long id){
        // Linear scan of the grid items. It returns the first processus whose id equals the given
        // one, together with its position, which the callers pass to notifyItemChanged.
        if (mElements != null) {
            for (int i = 0; i < mElements.size(); i++) {
                ProcessusBean processusBean = mElements.get(i);
                if (processusBean.getProcessus().getId().equals(id)) {
                    return new Pair<>(processusBean, i);
                }
            }
        }
        return null;
    }

    public class ProcessusViewHolder extends RecyclerView.ViewHolder {

        private final View mainView;
        private final AppCompatTextView name;
        private final ImageView iconImage;
        private final TextView onGoingRec;
        private final TextView todo;
        private final RelativeLayout bg_view;
        private final TextView expired;
        private final TextView orangeProducts;


        public ProcessusViewHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            name = itemView.findViewById(R.id.nameItem);
            iconImage = itemView.findViewById(R.id.iconItem);
            onGoingRec = itemView.findViewById(R.id.ongoingRecord);
            todo = itemView.findViewById(R.id.todo);
            bg_view = itemView.findViewById(R.id.bg_view);
            expired = itemView.findViewById(R.id.expired);
            orangeProducts = itemView.findViewById(R.id.orange_products);
        }


        public void bindItem(ProcessusBean processusBean, int i) {

            // The tile's content description is its position as text, for example "0" for the
            // first tile.
            bg_view.setContentDescription(String.valueOf(i));
            bg_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

            // The displayed label is the processus LABEL field as translated by LocaleHelper.
            String translation = LocaleHelper.getInstance().getTrad(processusBean.getProcessus(), EnumParamTranslateFieldName.LABEL);
            name.setText(translation);

            // An icon with a null or empty name, or a file that is missing on disk, leaves
            // iconImage empty.
            iconImage.setImageDrawable(null);
            Icon icon = null;
            if(processusBean.getProcessus().getIcon() != null) {
                icon = processusBean.getProcessus().getIcon();
            }
            if (icon != null) {
                if (icon.getName() != null && !"".equals(icon.getName())) {
                    File pictureFile = FileHelper.getIcon(icon.getName(), icon.isInInternalApp());
                    // FileHelper resolves the icon name to a local file. The image loader receives
                    // that file's absolute path together with the icon hash.
                    if(pictureFile.exists()) {
                        ImageLoaderHelper.getInstance().loadImage(mContext, iconImage, pictureFile.getAbsolutePath(), processusBean.getProcessus().getIcon().getHash());
                    }
                }
            }
            // A non-empty colour must be in a form Color.parseColor accepts, such as #RRGGBB, or
            // that call throws. A null or empty colour leaves the background untouched.
            String color = processusBean.getProcessus().getColor();
            if(color != null && !"".equals(color)) {
                mainView.setBackgroundColor(Color.parseColor(color));
            }

            // The to-do badge is made INVISIBLE rather than GONE, so its space stays reserved in
            // the layout, while the other three badges collapse when empty.
            if(processusBean.getTodoEventByProcessusBean() != null && processusBean.getTodoEventByProcessusBean().getTodoEventNumber() > 0) {
                todo.setText(String.valueOf(processusBean.getTodoEventByProcessusBean().getTodoEventNumber()));
                todo.setVisibility(View.VISIBLE);
            } else {
                todo.setVisibility(View.INVISIBLE);
            }

            // Each remaining counter is shown only when it is set and above zero. For example, 3
            // ongoing records show "3", while null or 0 hides the badge.
            if(processusBean.getOnGoingNumber() != null &&processusBean.getOnGoingNumber() > 0) {
                onGoingRec.setText(Long.toString(processusBean.getOnGoingNumber()));
                onGoingRec.setVisibility(View.VISIBLE);
            } else {
                onGoingRec.setVisibility(View.GONE);
            }

            if(processusBean.getExpiredListCount() != null &&processusBean.getExpiredListCount() > 0) {
                expired.setText(""+ processusBean.getExpiredListCount());
                expired.setVisibility(View.VISIBLE);
            } else {
                expired.setVisibility(View.GONE);
            }

            if(processusBean.getOrangeListCount() != null &&processusBean.getOrangeListCount() > 0) {
                orangeProducts.setText(""+ processusBean.getOrangeListCount());
                orangeProducts.setVisibility(View.VISIBLE);
            } else {
                orangeProducts.setVisibility(View.GONE);
            }

        }

    }
}
