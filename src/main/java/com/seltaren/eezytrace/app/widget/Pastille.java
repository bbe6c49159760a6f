package com.seltaren.eezytrace.app.widget;

import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ProcessusAdapter;
import com.seltaren.eezytrace.app.adapter.TypeRecordsAdapter;
import com.seltaren.eezytrace.beans.todo.todoEventCache.LongSparseArraySerializable;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByProcessusBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByTypeRecordBean;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for filling pastille.
 */
public class Pastille {

    /** Pastille with frequence. */
    private List<PastilleFrequence> mPastilleFrequences;

    /** Pastille with no frequence. */
    private TextView mToDoRecordsNumber;

    /**
     * Views are bound later by initPastilleFrequence, which must be called before
     * refreshPastilleCounter.
     */
    public Pastille() {

    }

    /**
     * Refresh the counters of the pastille.
     *
     * @param recyclerView
     * @param closed
     * @param mapTodoEvent
     * @param mapTypeRecord
     */
    public void refreshPastilleCounter(RecyclerView recyclerView, boolean closed, Long mapTodoEvent,
                                       LongSparseArraySerializable<TodoEventByTypeRecordBean> mapTypeRecord) {

        // Without a user view bean in the session the refresh is skipped and the counters keep
        // their last text.
        if (SessionApplication.getInstance().getUserViewBean() != null) {

            // The frequency list exists only after an init with a non-empty list, so it decides
            // the path. On that path recyclerView and mapTodoEvent are not passed on, so no
            // adapter is updated.
            if (mPastilleFrequences != null) {

                for (PastilleFrequence pastilleFrequence : mPastilleFrequences) {
                    setNumToDoRecords(pastilleFrequence, closed, null, null, mapTypeRecord);
                }

            } else {

                // Single-counter path: the caller's count and maps are handed on for the counter
                // text and the adapter update.
                setNumToDoRecords(null, closed, mapTodoEvent, recyclerView, mapTypeRecord);
            }
        }

    }

    /**
     * Init the pastille with frequence.
     *
     * @param view
     * @param listFrequencies
     */
    public void initPastilleFrequence(ViewStub view, List<Frequence> listFrequencies) {

        // Pastille with no frequence
        if (listFrequencies == null || listFrequencies.isEmpty()) {

            // A null or empty list selects the single-counter layout, binding only
            // mToDoRecordsNumber.
            view.setLayoutResource(R.layout.pastille_single_on_going_records_layout);

            // A ViewStub replaces itself when inflated and can be inflated only once, so a second
            // call on the same stub fails.
            View v = view.inflate();

            mToDoRecordsNumber = v.findViewById(R.id.toDoRecordsNumber);

        } else {
            // Pastille with frequence

            view.setLayoutResource(R.layout.pastille_on_going_records_layout);

            View v = view.inflate();

            TextView toDoRecordsNumber;
            TextView textView;

            // Recreated on each call with frequencies, so it holds only the counters of the latest
            // list.
            mPastilleFrequences = new ArrayList<>();
            PastilleFrequence pastilleFrequence;

            // Only the first three frequencies get a row; each row's label is set, the row is made
            // visible and its counter is paired with the frequency. Example: with four
            // frequencies, rows one to three are filled, and the fourth frequency gets no counter
            // and is never refreshed.
            for (int i = 0; i < listFrequencies.size(); i++) {

                switch (i) {

                    case 0:
                        toDoRecordsNumber = v.findViewById(R.id.toDoRecordsNumberOne);
                        textView = v.findViewById(R.id.toDoRecordsTextOne);
                        textView.setText(listFrequencies.get(i).getLabelShort());
                        ((LinearLayout) v.findViewById(R.id.toDoRecordsLayoutOne)).setVisibility(View.VISIBLE);

                        pastilleFrequence = new Pastille.PastilleFrequence(toDoRecordsNumber, listFrequencies.get(i));
                        mPastilleFrequences.add(pastilleFrequence);
                        break;

                    case 1:
                        toDoRecordsNumber = v.findViewById(R.id.toDoRecordsNumberTwo);
                        textView = v.findViewById(R.id.toDoRecordsTextTwo);
                        textView.setText(listFrequencies.get(i).getLabelShort());
                        ((LinearLayout) v.findViewById(R.id.toDoRecordsLayoutTwo)).setVisibility(View.VISIBLE);

                        pastilleFrequence = new Pastille.PastilleFrequence(toDoRecordsNumber, listFrequencies.get(i));
                        mPastilleFrequences.add(pastilleFrequence);
                        break;

                    case 2:
                        toDoRecordsNumber = v.findViewById(R.id.toDoRecordsNumberThree);
                        textView = v.findViewById(R.id.toDoRecordsTextThree);
                        textView.setText(listFrequencies.get(i).getLabelShort());
                        ((LinearLayout) v.findViewById(R.id.toDoRecordsLayoutThree)).setVisibility(View.VISIBLE);

                        pastilleFrequence = new Pastille.PastilleFrequence(toDoRecordsNumber, listFrequencies.get(i));
                        mPastilleFrequences.add(pastilleFrequence);
                        break;
                    default:
                        // all others frequencies are ignored

                }
            }

        }

    }

    /**
     * Display the number of records to do in the pastille and update the adapter.
     *
     * @param frequence
     * @param closed
     * @param mapTodoEvent
     * @param recyclerView
     * @param mapTypeRecord
     */
    private void setNumToDoRecords(PastilleFrequence frequence, boolean closed, Long mapTodoEvent,
                                   RecyclerView recyclerView, LongSparseArraySerializable<TodoEventByTypeRecordBean> mapTypeRecord) {

        // Pastille with Frequence

        if (frequence != null && frequence.getFrequence().getId() == null) {
            // A frequency without an id has no count to query, so its counter keeps whatever text
            // it already shows.
            return;
        }

        // With an id, the frequency counter is filled. Otherwise the single counter is filled from
        // one of three sources. Closed uses the global remaining count. Open with a caller count
        // shows that count and pushes mapTypeRecord to a TypeRecordsAdapter with no positive
        // check. Open without a count uses the per-processus remaining count. Example: closed
        // false and mapTodoEvent 5 shows "5".
        if (frequence != null && frequence.getFrequence().getId() != null) {

            // Closed selects the remaining count for the frequency, otherwise the count on
            // processus; both are shown through displayTodoEvent with the same flag.
            if (closed) {
                Long value = TodoEventService.getInstance().countTotalTodoEventRemainingByFrequence(
                        frequence.getFrequence().getId());

                // set the value
                TodoEventService.getInstance().displayTodoEvent(value, true, frequence.getTextView());

            } else {

                Long value = TodoEventService.getInstance().countTotalTodoEventOnProcessusByFrequence(
                        frequence.getFrequence().getId());

                // set the value
                TodoEventService.getInstance().displayTodoEvent(value, true, frequence.getTextView());
            }

        } else {

            // Pastille with out frequence

            if (closed) {
                // Closed without a frequency uses the global remaining count.
                Long value = TodoEventService.getInstance().countTotalTodoEventRemaining();
                // A null result leaves the counter text unchanged. A value of 0 is still written
                // as "0", but the adapter branch below needs a positive count, so the rows then
                // stay as they were.
                if (value != null) {

                    // set the value
                    mToDoRecordsNumber.setText(String.valueOf(value));

                    // update adapter
                    if (value > 0 && recyclerView != null && recyclerView.getAdapter() != null
                            && recyclerView.getAdapter() instanceof ProcessusAdapter) {

                        // Only a ProcessusAdapter is refreshed here, with the per-processus map
                        // fetched from the service.
                        LongSparseArray<TodoEventByProcessusBean> mapTodoEventRemaining = TodoEventService
                                .getInstance().getTodoEventByProcessus();
                        // A null map from the service skips the adapter update.
                        if (mapTodoEventRemaining != null) {

                            ((ProcessusAdapter) recyclerView.getAdapter()).updateDataInView(recyclerView,
                                    mapTodoEventRemaining);

                        }
                    }

                }
            }
            else {

                // TYPE RECORD
                if (mapTodoEvent != null) {
                    // set the value
                    mToDoRecordsNumber.setText(String.valueOf(mapTodoEvent));

                    // update adapter
                    if (mapTypeRecord != null && recyclerView != null && recyclerView.getAdapter() != null
                            && recyclerView.getAdapter() instanceof TypeRecordsAdapter) {

                        ((TypeRecordsAdapter) recyclerView.getAdapter()).updateDataInView(recyclerView,
                                mapTypeRecord);

                    }

                } else {
                    // PROCESSUS
                    // Get the records remaining !
                    Long value = TodoEventService.getInstance().countTotalByProcessusTodoEventRemaining();
                    // Null leaves the counter unchanged. As in the closed case, only a positive
                    // count refreshes the adapter, here with the service's per-type-record map and
                    // only when the list shows a TypeRecordsAdapter.
                    if (value != null) {

                        // set the value
                        mToDoRecordsNumber.setText(String.valueOf(value));

                        // update adapter
                        if (value > 0 && recyclerView != null && recyclerView.getAdapter() != null
                                && recyclerView.getAdapter() instanceof TypeRecordsAdapter) {

                            LongSparseArraySerializable<TodoEventByTypeRecordBean> mapTodoTypeRecordRemaining = TodoEventService
                                    .getInstance().getTodoEventByTypeRecords();
                            if (mapTodoTypeRecordRemaining != null) {

                                ((TypeRecordsAdapter) recyclerView.getAdapter()).updateDataInView(recyclerView,
                                        mapTodoTypeRecordRemaining);
                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * Pastille with frequence.
     */
    public class PastilleFrequence {

        /**
         * Counter view of one frequency row, bound in initPastilleFrequence.
         */
        private TextView  mTextView;

        /**
         * Frequency whose id selects the counts; a null id makes refreshes skip this counter.
         */
        private Frequence mFrequence;

        PastilleFrequence(TextView textView, Frequence frequence) {

            mTextView = textView;
            mFrequence = frequence;

        }

        public Frequence getFrequence() {
            return mFrequence;
        }

        public TextView getTextView() {
            return mTextView;
        }

    }

}
