/*
 * Displays decoded GS1 barcode elements as key/value rows, with each element's name in keyTextView
 * and its value in valueTextView. Rows are recycled through a KeyValueViewHolder kept in the view
 * tag. Each element's id for the multiple-selection base adapter is its index in the list given to
 * the constructor.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.KeyValueViewHolder;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;

import java.util.List;

/**
 * Adapter for DTO List Lists
 */
public class BarcodeInfoAdapter extends EezyTraceMultipleAdapter<Gs1Element> {

    /**
     * The same list handed to the base class, kept here so ids can be derived by index.
     */
    List<Gs1Element> gs1ElementList;

    public BarcodeInfoAdapter(Context context, List<Gs1Element> dtoList) {
        super(context, R.layout.list_item_key_value, dtoList);
        this.gs1ElementList = dtoList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyValueViewHolder mainViewHolder;
        // A row's first use inflates it and caches both text views in its tag; later reuses read
        // them back instead of searching the view tree again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceLayout, parent, false);
            mainViewHolder = new KeyValueViewHolder();
            mainViewHolder.elementKeyTextView = (TextView) convertView.findViewById(R.id.keyTextView);
            mainViewHolder.elementValueTextView = (TextView) convertView.findViewById(R.id.valueTextView);
            convertView.setTag(mainViewHolder);
        } else {
            mainViewHolder = (KeyValueViewHolder) convertView.getTag();
        }

        Gs1Element gs1Element = getItem(position);
        mainViewHolder.elementKeyTextView.setText(gs1Element.getName());
        mainViewHolder.elementValueTextView.setText(gs1Element.getValue());

        return convertView;
    }

    @Override
    protected Integer getId(Gs1Element gs1Element) {
        // indexOf compares with equals and returns the first match, so equal elements share one id
        // and an element not in the list yields -1.
        return gs1ElementList.indexOf(gs1Element);
    }
}
