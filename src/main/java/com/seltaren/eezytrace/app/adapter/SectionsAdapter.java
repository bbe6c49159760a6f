package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.mvp.viewbeans.SectionToConnectViewBean;

import java.util.List;

/**
 * Shows sections to connect to, with an alert icon for those that have an alert event.
 */
public class SectionsAdapter extends EezyTraceSingleAdapter<SectionToConnectViewBean> {

    private final List<SectionToConnectViewBean> mSectionToConnectViewBeans;

    public SectionsAdapter(final Context pContext, final int pResourceLayout, final List<SectionToConnectViewBean> pSectionToConnectViewBeans) {
        super(pContext, pResourceLayout, pSectionToConnectViewBeans);
        mSectionToConnectViewBeans = pSectionToConnectViewBeans;
    }

    @Override
    public SectionToConnectViewBean getItem(final int position) {
        return mSectionToConnectViewBeans.get(position);
    }

    @Override
    public int getCount() {
        return mSectionToConnectViewBeans.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup pParent) {
        ViewHolder viewHolder;

        // We get the layout of this object (if already exists, we reuse it and just change its
        // values)
        if (convertView == null) {
            // If the convertView is null, we inflate the layout and look up its components
            convertView = mLayoutInflater.inflate(mResourceLayout, null);
            viewHolder = new ViewHolder();

            // The photo view is looked up here, but nothing in this adapter sets it.
            viewHolder.sectionPhotoImageView = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.sectionLabelTextView = (TextView) convertView.findViewById(R.id.sectionLabel);
            viewHolder.sectionAlertEvent = (ImageView) convertView.findViewById(R.id.alertEventBySection);

            // The viewHolder is stored in the tag of the layout
            convertView.setTag(viewHolder);
        } else {
            // ViewHolder is getted from the tag of the layout
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Getting element
        final SectionToConnectViewBean sectionToConnectViewBean = getItem(position);

        // Binding of the element in the layout
        if (sectionToConnectViewBean.isAlertEvent()) {
            viewHolder.sectionAlertEvent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sectionAlertEvent.setVisibility(View.GONE);
        }
        // Labels are shown in upper case using the default locale, so the result can differ
        // between languages.
        viewHolder.sectionLabelTextView.setText(sectionToConnectViewBean.getLabel().toUpperCase());
        viewHolder.id = sectionToConnectViewBean.getId();

        return convertView;
    }

    private static class ViewHolder {
        TextView sectionLabelTextView;

        ImageView sectionAlertEvent;

        ImageView sectionPhotoImageView;

        Long id;
    }
}
