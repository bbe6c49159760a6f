/*
 * Feeds a RecyclerView with one image row per control response, loading each picture in the
 * background and passing taps on it to a listener. Responses live in a map keyed by row position:
 * addControlResponse fills it and notifies the change, getItemCount reports its size, and
 * onBindViewHolder fetches the entry for the row. setRecord must be called before a row with a
 * file is bound, since binding reads the record's state, and setPictureListener before a picture
 * is tapped, since both click listeners forward to it.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.asynctask.ImagePathLoader;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IngredientMediasListAdapter extends RecyclerView.Adapter<IngredientMediasListAdapter.ViewHolder> {

    private final Context mContext;
    private Record mCurrentRecord;
    private OnPictureActionsListener mPictureListener;

    /**
     * One listener instance is shared by every row; the view it forwards carries the row position
     * as its tag.
     */
    private View.OnClickListener mModifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPictureListener.onPictureModifyClicked(view);
        }
    };

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private View.OnLongClickListener mDeleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mPictureListener.onPictureLongClicked(view);
            return true;
        }
    };


    /**
     * Maps row position to its response; the map size is the item count.
     */
    Map<Integer, ControlResponse> controlResponseList = new HashMap<>();


    public IngredientMediasListAdapter(Context context) {
        this.mContext = context;
    }

    public void setRecord(Record record) {
        this.mCurrentRecord = record;
    }

    @Override
    public IngredientMediasListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_ingredientlist_media, parent, false);

        return new ViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(IngredientMediasListAdapter.ViewHolder holder, int position) {
        // Rows at or beyond the map size are not bound; a position with no key yields null, which
        // bindWithIngredient handles by clearing the image.
        if (controlResponseList != null && position < controlResponseList.size()) {
            holder.bindWithIngredient(controlResponseList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (controlResponseList != null) {
            return controlResponseList.size();
        } else {
            return 0;
        }
    }

    /**
     * Stores a control response at the given position.
     *
     * @param controlResponse
     */
    public void addControlResponse(ControlResponse controlResponse, int position) {
        // Replaces any response already stored at that position and refreshes that row, or
        // announces the row as inserted when the position had no entry yet.
        boolean isNew = !controlResponseList.containsKey(position);
        controlResponseList.put(position, controlResponse);
        if (isNew) {
            notifyItemInserted(position);
        } else {
            notifyItemChanged(position);
        }
    }

    public void setPictureListener(OnPictureActionsListener listener) {
        mPictureListener = listener;
    }

    public interface OnPictureActionsListener {
        void onPictureLongClicked(View object);

        void onPictureModifyClicked(View view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        public ImageView ingredient_img;

        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ingredient_img = (ImageView) view.findViewById(R.id.ingredient_img);
        }

        /**
         * The file is loaded on the thread-pool executor so several pictures can load in parallel
         * instead of queuing on AsyncTask's serial default, and a null file skips loading. The
         * long-press listener is attached only while the record is neither finished nor being
         * finalized.
         */
        public void bindWithIngredient(ControlResponse controlResponse, int pos) {

            if (controlResponse != null && controlResponse.getFile() != null) {
                ImagePathLoader imagePathLoader = new ImagePathLoader(context, ingredient_img);
                File file = FileHelper.getDataFile(controlResponse.getFile().getPath(), controlResponse.getFile().isInInternalApp());
                if (file != null) {
                    imagePathLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
                }

                ingredient_img.setTag(pos);
                ingredient_img.setOnClickListener(mModifyClickListener);
                if (!mCurrentRecord.isFinished() && !mCurrentRecord.isBeingFinalized()) {
                    ingredient_img.setOnLongClickListener(mDeleteLongClickListener);
                }

            } else {
                // Clearing the bitmap keeps a recycled holder from showing an earlier row's
                // picture.
                ingredient_img.setImageBitmap(null);
            }

        }
    }
}
