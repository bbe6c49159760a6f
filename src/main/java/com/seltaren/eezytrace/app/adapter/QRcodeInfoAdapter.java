/*
 * Lists key and value pairs, one row each, reusing the barcode info row layout and its key and
 * value holder. The pair list can be swapped with setResultList.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.KeyValueViewHolder;

import java.util.List;

public class QRcodeInfoAdapter extends BaseAdapter {

    Context mContext;
    /**
     * May be null; getCount then reports 0 rows.
     */
    List<InstanceKeyData> mInstanceData;

    public QRcodeInfoAdapter(Context context, List<InstanceKeyData> instanceKeyData) {
        mContext = context;
        mInstanceData = instanceKeyData;
    }

    @Override
    public int getCount() {
        if(mInstanceData != null) return mInstanceData.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mInstanceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This reuses the key and value view holder of BarcodeInfoAdapter.
        KeyValueViewHolder holder;
        // Views are inflated only when none is recycled; the holder is kept in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_item_barcode_info, parent, false);
            holder = new KeyValueViewHolder();
            holder.elementValueTextView = (TextView) convertView.findViewById(R.id.codbare_value);
            holder.elementKeyTextView = (TextView) convertView.findViewById(R.id.codbare_key);
            convertView.setTag(holder);
        } else {
            holder = (KeyValueViewHolder) convertView.getTag();
        }
        InstanceKeyData instanceData = mInstanceData.get(position);
        holder.elementKeyTextView.setText(instanceData.getKey());
        holder.elementValueTextView.setText(instanceData.getValue());
        return convertView;
    }

    /**
     * The list is replaced without notifying, so callers call notifyDataSetChanged to redraw it.
     */
    public void setResultList(List<InstanceKeyData> instanceKeyData){
        mInstanceData = instanceKeyData;
    }

    /**
     * A mutable key and value pair shown as one row.
     */
    public static class InstanceKeyData{
        String key;
        String value;

        public InstanceKeyData(String key, String value){
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
