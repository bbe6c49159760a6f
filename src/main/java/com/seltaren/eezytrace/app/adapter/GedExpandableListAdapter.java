/*
 * Shows topics as expandable groups, with their documents as children, in two stock Android list
 * layouts. Group and child counts, items and ids are all read on demand from the topic list and
 * from each topic's getActiveAndDownloadedDocuments, so the adapter holds no copy and reflects the
 * topics' current state on every call.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.GedTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents by topic: one group per topic, and as children the documents of the topic that are
 * active and downloaded (the same list the click handler reads).
 */
public class GedExpandableListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mLayoutInflater;
    private final List<GedTopic> mTopics;

    public GedExpandableListAdapter(Context context, List<GedTopic> topics) {
        mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so the list shows no group instead of failing on size.
        mTopics = topics != null ? topics : new ArrayList<GedTopic>();
    }

    @Override
    public int getGroupCount() {
        return mTopics.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Recomputed on every call; it must match the list that getChild indexes into, or a child
        // position would run past that list's end.
        return getGroup(groupPosition).getActiveAndDownloadedDocuments().size();
    }

    @Override
    public GedTopic getGroup(int groupPosition) {
        return mTopics.get(groupPosition);
    }

    @Override
    public GedDocument getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getActiveAndDownloadedDocuments().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from getId, which, with hasStableIds returning true, must stay the same for a
        // topic or document across data changes.
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text1 is reset.
        View view = convertView != null ? convertView
                : mLayoutInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        GedDocument document = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(document.getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child returns true, so the list delivers child clicks to its listener.
        return true;
    }
}
