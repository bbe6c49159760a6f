package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.asynctask.AsyncTaskHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.List;

public class ElementListBarcodeScannerAdapter<T extends AbstractAuditedDataComponentEntity> extends EezyTraceSingleAdapter<T> {

    // The section
    private Section mSection;

    private static final Logger mLogger = Logger.getLogger(ElementListBarcodeScannerAdapter.class);

    /**
     * Starts as the same list object given to the constructor, then is swapped for each filter
     * result.
     */
    private List<? extends AbstractAuditedDataComponentEntity> mFilteredList;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ElementFilter mElementFilter;

    // typeRecord
    private TypeRecord mTypeRecord;

    // Record
    private RecordViewBean mRecord;

    // number ThreadRunning
    private int numberThread = 0;

    private List<Profile> mProfiles;

    public ElementListBarcodeScannerAdapter(Context context, int resource, List<T> objects,TypeRecord typeRecord, RecordViewBean record, Integer currentPosition, List<Profile> listActiveProfile) {
        super(context, resource, objects);

        mFilteredList = objects;
        mSection = SessionApplication.getInstance().getSection();

        // TypeRecord
        mTypeRecord = typeRecord;

        // Record
        mRecord = record;

        // The current position selected
        if (currentPosition != null) this.mSelectedPosition = currentPosition;

        // list of active profile for this record type
        mProfiles = listActiveProfile;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A row view is inflated only when none is recycled, and its holder is cached in the view
        // tag for later binds.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceLayout, parent, false);
            holder = new ViewHolder();
            holder.objectNameTextView = (TextView) convertView.findViewById(R.id.elementName);
            holder.objectCodeBarTextView = (TextView) convertView.findViewById(R.id.elementCodeBar);
            holder.todo = (TextView) convertView.findViewById(R.id.todo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items must be AbstractAuditedDataProductEntity instances for this cast, which supplies
        // getLabel and getBarcode.
        AbstractAuditedDataProductEntity object = (AbstractAuditedDataProductEntity) getItem(position);

        // Display Todo List
        if(mRecord == null || (!mRecord.isFinished() && !mRecord.isBeingFinalized())){

            try {
                Integer currentPos = null;
                // The tag stores the last position a task was started for on this row, so repeated
                // binds of the same position and entity do not start a new task.
                if (holder.todo.getTag() != null) currentPos = (Integer)holder.todo.getTag();
                // Thread.interrupted also clears the interrupt flag of the calling thread. On a
                // first bind, the tag is null and holder.id is 0, so a task starts. If the row
                // moves from position 3 to 7, then 3 != 7 and a new task starts. A rebind at 7
                // with the same entity id starts nothing.
                if(!Thread.interrupted() && (currentPos == null || currentPos.intValue() != position || holder.id != object.getId())){
                    // The tag is set before the task starts, so the next bind already sees this
                    // position.
                    holder.todo.setTag((Integer)position);
                    executeAsyncTasks(object, holder, position);
                }
            } catch (InterruptedException e) {
                // executeAsyncTasks declares InterruptedException, and it is only logged, so the
                // row still gets its texts below.
                mLogger.debug(mContext, "error while executing asyncTask");
            }
        }

        holder.objectNameTextView.setText(object.getLabel());
        holder.objectCodeBarTextView.setText(object.getBarcode());

        // The id is stored after the check above, so the next bind compares against the entity
        // shown now.
        holder.id = object.getId();

        // Change background color if item selected
        if (this.mSelectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            convertView.setSelected(true);
            holder.objectNameTextView.setEnabled(false);
        } else {
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector);
            convertView.setSelected(false);
            holder.objectNameTextView.setEnabled(true);
        }

        return convertView;
    }

    @Override
    public T getItem(int position) {
        // This is an unchecked cast from the wildcard list back to T.
        return (T) mFilteredList.get(position);
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    /**
     * Does list contains element passed in parameters
     */
    public boolean containsElement(String private_identifier) {

        // The check runs against mElements, so a filtered-out entity still counts. Case is
        // ignored, so "abc" matches a label of "ABC".
        for (AbstractAuditedDataComponentEntity e : this.mElements) {
            if (e.getLabel().equalsIgnoreCase(private_identifier))
                return true;
        }

        return false;


    }

    private static class ViewHolder{
        TextView objectNameTextView;
        TextView objectCodeBarTextView;
        TextView todo;
        long id;
    }

    @Override
    public Filter getFilter() {
        if (mElementFilter == null) {
            mElementFilter = new ElementFilter<T>();
        }
        return mElementFilter;
    }


    /**
     * Filter runs performFiltering off the UI thread and publishResults on it.
     */
    private class ElementFilter<T> extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults results = new Filter.FilterResults();

            // A null or empty query returns mElements itself rather than a copy.
            if (charSequence != null && charSequence.length() > 0) {
                List<AbstractAuditedDataComponentEntity> tempList = new ArrayList();

                for (AbstractAuditedDataComponentEntity elt : mElements) {
                    // This is a case-insensitive substring match: the query "ab" keeps a label
                    // "Cabin".
                    if (elt.getLabel().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        tempList.add(elt);
                    }
                }

                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = mElements.size();
                results.values = mElements;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, Filter.FilterResults results) {
            // Replacing the list changes what getItem and getCount return, and
            // notifyDataSetChanged makes the list redraw with it.
            mFilteredList = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Starts the todo list task matching the entity type.
     */
    private synchronized void executeAsyncTasks(AbstractAuditedDataComponentEntity object, ViewHolder holder, int position) throws InterruptedException {

       // Any other runtime type starts no task. The serial executor runs the tasks one at a time,
       // in the order they were submitted.
       if(object instanceof Element)
            new AsyncTaskHelper.ShowTodoListElementAsyncTask(holder.todo, (Element) object, mTypeRecord,  false, position, mSection, mProfiles).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        else if(object instanceof Zone)
            new AsyncTaskHelper.ShowTodoListZoneAsyncTask(holder.todo, (Zone) object,mTypeRecord, false, position, mSection, mProfiles).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        else if(object instanceof Frequence)
            new AsyncTaskHelper.ShowTodoListFrequenceAsyncTask(holder.todo, (Frequence) object, mTypeRecord,  false, position,mSection, mProfiles).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }




}
