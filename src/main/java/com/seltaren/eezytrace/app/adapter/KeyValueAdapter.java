/*
 * Binds a list of string key/value pairs to list rows. Each row is inflated from the key/value
 * layout and shows the pair's first value as the key and its second as the value. Rows are
 * recycled through a holder stored as the view's tag, so the two text views are looked up only
 * once per inflated row.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.KeyValueViewHolder;

import java.util.List;

public class KeyValueAdapter extends BaseAdapter {

    private Context mContext;
    private List<Pair<String, String>> mPairs;

    public KeyValueAdapter(Context context, List<Pair<String, String>> pairs) {
        this.mContext = context;
        this.mPairs = pairs;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps getItem and getView from being called at
        // all.
        return mPairs != null ? mPairs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPairs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyValueViewHolder keyValueViewHolder;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_key_value, parent, false);
            keyValueViewHolder = new KeyValueViewHolder();
            keyValueViewHolder.elementKeyTextView = (TextView) view.findViewById(R.id.keyTextView);
            keyValueViewHolder.elementValueTextView = (TextView) view.findViewById(R.id.valueTextView);
            view.setTag(keyValueViewHolder);
        } else {
            // A recycled view already carries the holder it was given when it was inflated above,
            // so the cast holds for views that came from this method.
            keyValueViewHolder = (KeyValueViewHolder) view.getTag();
        }

        // Despite its name, this holds the whole pair; its first value is the key and its second
        // is the value.
        Pair key = mPairs.get(position);

        keyValueViewHolder.elementKeyTextView.setText((String)key.first);
        keyValueViewHolder.elementValueTextView.setText((String)key.second);

        return view;
    }

    public void setResultList(List<Pair<String, String>> pairs) {
        // Only the reference is swapped. BaseAdapter refreshes its views only after
        // notifyDataSetChanged, which this method does not call.
        mPairs = pairs;
    }

}
