/*
 * Lists either text responses or product tracking pictures, depending on which constructor is
 * used. The Activity constructor sets only the text list, and the FragmentActivity constructor
 * sets only the picture list. getItemCount follows the text list when it is set, otherwise the
 * pictures. Each row gets a one-based label: text rows show "Commentaire n" as title with the text
 * as value, and picture rows show "Image n" as value only.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.models.core.File;

import java.util.List;

public class ProductTrackingTextResponsesListAdapter extends RecyclerView.Adapter<ProductTrackingTextResponsesListAdapter.ViewHolder> {

    private List<String> mTextResponses;
    private List<File> mProductTrackingPictures;
    private final Context mContext;

    public ProductTrackingTextResponsesListAdapter(Activity activity, List<String> textResponses ) {
        mContext = activity;
        mTextResponses = textResponses;
    }

    public ProductTrackingTextResponsesListAdapter(FragmentActivity activity, List<File> productTrackingPictures) {
        mProductTrackingPictures = productTrackingPictures;
        mContext = activity;
    }

    @NonNull
    @Override
    public ProductTrackingTextResponsesListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.product_tracking_text_response_item, viewGroup, false);
        return new ProductTrackingTextResponsesListAdapter.ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductTrackingTextResponsesListAdapter.ViewHolder viewHolder, int i) {
        // A null text at a position leaves that row unbound.
        if (mTextResponses != null && i < mTextResponses.size()) {
            String textResponse = mTextResponses.get(i);
            if (textResponse != null) {
                viewHolder.bindTextResponse(textResponse, i);
            }
        }
        if (mProductTrackingPictures != null && i < mProductTrackingPictures.size()) {
            viewHolder.bindImageNumber(i);
        }
    }

    @Override
    public int getItemCount() {
        // The text list takes precedence, and with neither list set the adapter is empty.
        if (mTextResponses != null) {
            return mTextResponses.size();
        } else if (mProductTrackingPictures != null) {
            return mProductTrackingPictures.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public TextView textResponseValue;
        public TextView textResponseTitle;

        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            textResponseTitle = view.findViewById(R.id.text_response_title);
            textResponseValue = view.findViewById(R.id.text_response_value);
        }

        public void bindTextResponse(String textResponse, int index) {
            // Numbering is one-based, so index 0 gives "Commentaire 1".
            textResponseTitle.setText("Commentaire " + (index + 1) );
            textResponseValue.setText(textResponse);
        }

        public void bindImageNumber(int index) {
            // Only the value view is written for picture rows; for example, index 2 shows "Image
            // 3".
            textResponseValue.setText("Image " + (index + 1));
        }
    }
}
