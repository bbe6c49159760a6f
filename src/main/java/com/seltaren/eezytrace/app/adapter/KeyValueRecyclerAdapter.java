/*
 * Shows key/value rows in a RecyclerView, where each value is either a plain string wrapper or a
 * string with a secondary string. Every row is inflated from the subtext layout. At bind time the
 * view holder picks the value kind with instanceof and shows or hides the sub-value text to match.
 * onBindViewHolder skips a null list, an out-of-range position and a null pair. In those cases the
 * recycled holder keeps whatever it last showed. setResultList only swaps the list reference and
 * does not notify the RecyclerView.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;

import java.util.List;

public class KeyValueRecyclerAdapter extends RecyclerView.Adapter<KeyValueRecyclerAdapter.ViewHolder> {

    /**
     * Marks a value that is shown alone, with the sub-value line hidden.
     */
    public static class ValueString {
        String value;

        public ValueString(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Marks a value that is shown with a second line of text beneath it.
     */
    public static class ValueStringWithSubString {
        String value;
        String subValue;

        public ValueStringWithSubString(String value, String subValue) {
            this.value = value;
            this.subValue = subValue;
        }

        public String getValue() {
            return value;
        }

        public String getSubValue() {
            return subValue;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView elementKeyTextView;
        public TextView elementValueTextView;
        public TextView elementSubValueTextView;
        private Context context;

        public ViewHolder(View view, Context context) {
            super(view);

            this.context = context;

            elementKeyTextView = (TextView) view.findViewById(R.id.keyTextView);
            elementValueTextView = (TextView) view.findViewById(R.id.valueTextView);
            elementSubValueTextView = (TextView) view.findViewById(R.id.subValueTextView);
        }


        /**
         * The key text is always set. A value of any other type matches neither branch, so the
         * value and sub-value views keep what an earlier bind left in them.
         */
        public void bindValue(Pair<String, Object> pair) {
            elementKeyTextView.setText(pair.first);

            if(pair.second instanceof ValueString) {
                elementValueTextView.setText(((ValueString)pair.second).getValue());

                // A recycled holder may last have shown a sub-value row, so the gravity and the
                // sub-value visibility are both reset here.
                elementValueTextView.setGravity(Gravity.CENTER_VERTICAL);
                elementSubValueTextView.setVisibility(View.GONE);
            } else if(pair.second instanceof ValueStringWithSubString) {
                elementValueTextView.setText(((ValueStringWithSubString)pair.second).getValue());
                elementValueTextView.setGravity(Gravity.BOTTOM);

                elementSubValueTextView.setText(((ValueStringWithSubString)pair.second).getSubValue());
                // This must be made visible again, because a holder last bound to a plain value
                // left it GONE.
                elementSubValueTextView.setVisibility(View.VISIBLE);

                elementValueTextView.setGravity(Gravity.TOP);
            }
        }
    }

    private Context mContext;
    private List<Pair<String, Object>> mPairs;

    public KeyValueRecyclerAdapter(Context context, List<Pair<String, Object>> pairs) {
        this.mContext = context;
        this.mPairs = pairs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View view;

        // One layout serves both value kinds, and bindValue decides which views are shown.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_key_value_subtext, viewGroup, false);

        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // - get element from your dataSet at this position
        // - replace the contents of the view with that element
        if (null != mPairs) {
            if (position < mPairs.size()) {
                Pair<String, Object> pair = mPairs.get(position);

                // When the pair is null the row is not rebound and keeps its previous content.
                if (pair != null) {
                    viewHolder.bindValue(pair);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as no rows, which matches the null guard in onBindViewHolder.
        return mPairs != null ? mPairs.size() : 0;
    }


    public void setResultList(List<Pair<String, Object>> pairs) {
        mPairs = pairs;
    }


    /**
     * Every position reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }


}
