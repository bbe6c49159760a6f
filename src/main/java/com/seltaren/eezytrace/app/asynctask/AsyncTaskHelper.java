package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ProcessusAdapter;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.common.enums.EnumItem;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.todo.TodoService;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Beaucoup d'AsyncTask dispo pour afficher le nombre de todoList avec certaines critères
 * <li/> Par élement
 * <li/> Par filtre
 * <li/> Par type d'enregistrement
 * <li/> Par fréquence
 * <li/> Par la mobile board
 *
 * @see TodoService
 */

public final class AsyncTaskHelper {


    /**
     * Counts the remaining to-do lists for one type record in the session's current section,
     * limited to the given profiles. It touches no view and only reports the count, with the row
     * position, to its listener.
     */
    public static class ShowTodoListTypeRecordAsyncTask extends AsyncTask<Void, Void, Long> {

        private static final Logger mLogger = Logger.getLogger(ShowTodoListTypeRecordAsyncTask.class);

        private TypeRecord mTypeRecord;
        /**
         * When true, a zero count is still reported to the listener instead of being dropped.
         */
        private boolean mShowAlways;
        private List<Profile> mProfiles;
        private OnTodoListTypeRecordsListener mListTypeRecordsListener;
        /**
         * Not used in the query; it is handed back unchanged so the listener can tell which row
         * the count belongs to.
         */
        private int positionOfProcessusInView;

        public ShowTodoListTypeRecordAsyncTask(TypeRecord typeRecord,
                                               int positionOfProcessusInView,
                                               boolean showAlways,
                                               List<Profile> profiles,
                                               OnTodoListTypeRecordsListener listener) {
            mTypeRecord = typeRecord;
            mShowAlways = showAlways;
            this.mProfiles = profiles;
            this.mListTypeRecordsListener = listener;
            this.positionOfProcessusInView = positionOfProcessusInView;
        }

        protected Long doInBackground(Void... params) {
            // Starts at 0, so a null type record (no query at all) or a PlatformException gives 0
            // rather than null.
            Long result = 0L;
            try {
                if (mTypeRecord != null) {
                    // The section is read from SessionApplication when the task runs on the
                    // background thread, not when the task is constructed.
                    result = TodoService.getInstance().countRemainingTodoList(mTypeRecord, mProfiles, SessionApplication.getInstance().getSection());
                }
            } catch (PlatformException e) {
                mLogger.error("Error during search number of todo", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {
            // A cancelled task still goes on with a count of 0. The listener therefore still hears
            // from it when mShowAlways is true.
            if (isCancelled()) {
                countTodo = 0L;
            }
            // Example: a count of 0 with mShowAlways false calls nothing; a count of 3 calls
            // onGetTodoListTypeRecords(3, position).
            if (countTodo != null && (countTodo > 0 || mShowAlways)) {
                if (mListTypeRecordsListener != null) {
                    mListTypeRecordsListener.onGetTodoListTypeRecords(countTodo, positionOfProcessusInView);
                }
            }
        }

        /**
         * Called on the UI thread with the count and the position given to the task's constructor.
         */
        public interface OnTodoListTypeRecordsListener {
            void onGetTodoListTypeRecords(Long countTodo, int positionItemInView);
        }
    }

    /**
     * Counts items for one processus, or for none, with the query chosen by comparing mEnumItem
     * with EnumItem names. The result goes into a TextView.
     */
    public static class ShowCountNumberAsyncTask extends AsyncTask<Processus, Void, Long> {
        private static final Logger mLogger = Logger.getLogger(ShowCountNumberAsyncTask.class);
        /**
         * Held weakly so a pending count does not keep the view alive.
         */
        private final WeakReference<TextView> mTextView;
        private boolean mShowAlways;
        private Frequence mFrequence;
        private Profile mProfile;
        /**
         * The record states used only by the TO_VALIDATE query; only the second constructor sets
         * it, so it is null otherwise.
         */
        private EnumRecordState[] state;
        /**
         * Must equal the name() of an EnumItem constant; an empty or unmatched value leaves the
         * count at 0 with no query.
         */
        private String mEnumItem;
        private Processus mCurrentProcessus = null;

        public ShowCountNumberAsyncTask(TextView textView, Profile profile, boolean showAlways, String enumItem) {
            mTextView = new WeakReference<TextView>(textView);
            this.mShowAlways = showAlways;
            this.mEnumItem = enumItem;
            this.mProfile = profile;
        }

        /**
         * The only constructor that sets the states, which the TO_VALIDATE query needs.
         */
        public ShowCountNumberAsyncTask(TextView textView, Profile profile, boolean showAlways, EnumRecordState[] state, String enumItem) {
            mTextView = new WeakReference<TextView>(textView);
            this.mShowAlways = showAlways;
            this.state = state;
            this.mEnumItem = enumItem;
            this.mProfile = profile;
        }

        /**
         * Forces mShowAlways to true, so even a zero count is displayed.
         */
        public ShowCountNumberAsyncTask(Profile profile, TextView textView, String enumItem) {
            mTextView = new WeakReference<TextView>(textView);
            mShowAlways = true;
            this.mEnumItem = enumItem;
            this.mProfile = profile;
        }

        /**
         * The only constructor that sets the frequency. With any other constructor,
         * TO_DO_FREQUENCE passes a null frequency, which is the same call TO_DO makes.
         */
        public ShowCountNumberAsyncTask(Profile profile, TextView textView, String enumItem, Frequence frequence) {
            mTextView = new WeakReference<TextView>(textView);
            mShowAlways = true;
            this.mEnumItem = enumItem;
            this.mFrequence = frequence;
            this.mProfile = profile;
        }

        protected Long doInBackground(Processus... params) {
            Long id = null;
            Long profileId;
            // The processus argument is optional: with no argument, an empty array or a null first
            // element, the id and processus stay null and are passed to the queries as null.
            if (params != null && params.length > 0 && params[0] != null) {
                mCurrentProcessus = params[0];
                id = params[0].getId();
            }
            else {
                mCurrentProcessus = null;
            }
            Long count = 0l;
            try {
                if (!TextUtils.isEmpty(mEnumItem)) {
                    // A missing profile becomes a null profile id for the RecordDAO queries.
                    if (mProfile != null) {
                        profileId = mProfile.getId();
                    }
                    else {
                        profileId = null;
                    }
                    if (mEnumItem.equals(EnumItem.TO_DO.name())) {
                        count = TodoService.getInstance().countRemainingTodoEventByFrequence(mCurrentProcessus, mProfile, null);
                    }
                    else if (mEnumItem.equals(EnumItem.TO_DO_FREQUENCE.name())) {
                        count = TodoService.getInstance().countRemainingTodoEventByFrequence(mCurrentProcessus, mProfile, mFrequence);
                    }
                    else if (mEnumItem.equals(EnumItem.TO_VALIDATE.name())) {
                        // Counts records for the processus and profile on the current tablet,
                        // restricted to the states given at construction. The tablet is read from
                        // SessionApplication at run time.
                        count = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(id, profileId, null, null, null, SessionApplication.getInstance().getTablet().getId(), state);
                    }
                    else if (mEnumItem.equals(EnumItem.ONGOING.name())) {
                        // Same query as TO_VALIDATE, but with the fixed set returned by
                        // EnumRecordState.getOnGoingStates() instead of the caller's states.
                        count = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(id, profileId, null, null, null, SessionApplication.getInstance().getTablet().getId(), EnumRecordState.getOnGoingStates());
                    }
                }
            }
            catch (DatabaseException e) {
                mLogger.error("Error during search number of records of processus ", e);
            }
            catch (PlatformException e) {
                mLogger.error("Error during search number of records of processus :", e);
            }
            return count;
        }

        @Override
        protected void onPostExecute(Long count) {
            // Unlike the to-do list tasks, a cancelled task here leaves the view completely
            // untouched, keeping its previous text and visibility.
            if (this.isCancelled() == true) {
                return;
            }

            if (mTextView != null) {
                TextView tv = mTextView.get();
                if (tv != null) {
                    // The view is hidden before the check. Example: a count of 0 with mShowAlways
                    // false leaves it invisible, while a count of 5 shows "5".
                    tv.setVisibility(TextView.INVISIBLE);
                    if (count != null) {
                        if (mShowAlways || count > 0) {
                            tv.setText(String.valueOf(count));
                            tv.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Counts ongoing records for the processus inside a ProcessusBean, for the profile and current
     * tablet. The result is pushed into one RecyclerView row through ProcessusAdapter.
     */
    public static class ShowCountOnGoingListNumberAsyncTask extends AsyncTask<ProcessusBean, Void, Long> {
        private static final Logger mLogger = Logger.getLogger(ShowCountNumberAsyncTask.class);
        private final WeakReference<RecyclerView> mRecyclerView;
        private Profile mProfile;
        private String mEnumItem;
        private ProcessusBean mCurrentProcessusBean;
        /**
         * -1 means no row; onPostExecute then skips the update.
         */
        private int mPositionOfProcessusInView = -1;

        public ShowCountOnGoingListNumberAsyncTask(Profile profile, RecyclerView recyclerView, int positionOfProcessusInView, String enumItem) {
            mRecyclerView = new WeakReference<RecyclerView>(recyclerView);
            this.mPositionOfProcessusInView = positionOfProcessusInView;
            this.mEnumItem = enumItem;
            this.mProfile = profile;
        }

        @Override
        protected Long doInBackground(ProcessusBean... params) {
            Long profileId;
            Long id = null;
            if (params != null) {
                // Only the first bean is used; its processus id becomes the query's processus
                // criterion.
                mCurrentProcessusBean = params[0];
                id = params[0].getProcessus().getId();
            }
            Long count = 0l;
            try {
                if (!TextUtils.isEmpty(mEnumItem)) {
                    if (mProfile != null) {
                        profileId = mProfile.getId();
                    }
                    else {
                        profileId = null;
                    }
                    // ONGOING is the only item name handled here; any other name leaves the count
                    // at 0.
                    if (mEnumItem.equals(EnumItem.ONGOING.name())) {
                        count = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(id, profileId, null, null, null, SessionApplication.getInstance().getTablet().getId(), EnumRecordState.getOnGoingStates());
                    }
                }
            }
            catch (DatabaseException e) {
                mLogger.error("Error during search number of records in Processus", e);
            }
            return count;
        }

        @Override
        protected void onPostExecute(Long onGoingCount) {
            // A cancelled task updates nothing.
            if (this.isCancelled() == true) {
                return;
            }
            RecyclerView recyclerView;

            if (mRecyclerView != null && (recyclerView = mRecyclerView.get()) != null) {
                // The row is updated only when a bean was received, a real position was given and
                // the list's adapter is a ProcessusAdapter.
                if (mCurrentProcessusBean != null && mPositionOfProcessusInView != -1 && recyclerView.getAdapter() instanceof ProcessusAdapter) {
                    ProcessusAdapter adapter = (ProcessusAdapter) recyclerView.getAdapter();
                    // This task supplies only the ongoing count, as the second argument, and
                    // leaves the first null. FindByProfileAndProcessusAsyncTask fills the first
                    // argument and leaves the second null for the same kind of row.
                    ProcessusAdapter.updateDataInView(null, onGoingCount, recyclerView, mPositionOfProcessusInView);
                }
            }

        }
    }

    /**
     * Chercher le nombre de todoListe remaining pour une fréquence dans la mobileBoard
     */
    public static class ShowTodoListFrequenceAsyncTask extends AsyncTask<Void, Void, Long> {
        private static final Logger mLogger = Logger.getLogger(ShowTodoListFrequenceAsyncTask.class);
        /**
         * Held weakly; the reference itself is always created in the constructor, so only its
         * target can be null.
         */
        private final WeakReference<TextView> mTextView;
        private Frequence mFrequence;
        private Section mSection;
        private TypeRecord mTypeRecord;
        private boolean mShowAlways;
        /**
         * The row position this count was started for; null turns off the tag comparison in
         * onPostExecute.
         */
        private Integer mPosition;
        private List<Profile> mProfiles;

        public ShowTodoListFrequenceAsyncTask(TextView textView, Frequence frequence, TypeRecord typeRecord, boolean showAlways, Integer position, Section section, List<Profile> profiles) {
            mTextView = new WeakReference<TextView>(textView);
            this.mFrequence = frequence;
            this.mShowAlways = showAlways;
            this.mPosition = position;
            this.mSection = section;
            this.mTypeRecord = typeRecord;
            this.mProfiles = profiles;
        }

        protected Long doInBackground(Void... params) {
            // Starts at 0, so a null frequency (no query) or a failed query yields 0.
            Long result = 0l;
            try {
                if (mFrequence != null) {
                    // Counts remaining to-do lists for the frequency, narrowed by type record,
                    // section and profiles.
                    result = TodoService.getInstance().countRemainingTodoList(mFrequence, mTypeRecord, mSection, mProfiles);
                }
            }
            catch (PlatformException e) {
                mLogger.error("Error during search number of todo", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {
            // A cancelled task writes 0, which becomes visible only when mShowAlways is true.
            if (isCancelled() == true) {
                countTodo = 0l;
            }

            TextView tv = mTextView.get();
            if (tv != null) {
                // Hidden first, so every path that does not reach setText leaves the view
                // invisible.
                tv.setVisibility(TextView.INVISIBLE);
                // La vue peut avoir été recyclée : on vérifie sa position via le tag
                int position = (Integer) tv.getTag();
                // Example: a task started for position 4 whose view is now tagged 7 writes
                // nothing, and the view stays hidden; with a null mPosition the count is always
                // written.
                if (mPosition == null || mPosition.compareTo(position) == 0) {
                    if (countTodo != null) {
                        // Example: a count of 0 with mShowAlways false stays hidden; a count of 2
                        // shows "2".
                        if (countTodo > 0 || mShowAlways) {
                            tv.setText(String.valueOf(countTodo));
                            tv.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chercher le nombre de todoliste remaining pour un filtre dans la mobileBoard
     */
    public static class ShowTodoListFilterAsyncTask extends AsyncTask<Void, Void, Long> {

        private static final Logger mLogger = Logger.getLogger(ShowTodoListFilterAsyncTask.class);

        /**
         * Held weakly so a count that finishes late does not keep the row's view alive.
         */
        private final WeakReference<TextView> mTextView;
        private Filter mFilter;
        private boolean mShowAlways;
        private Integer mPosition;
        private TypeRecord mTypeRecord;
        private List<Profile> mProfiles;

        public ShowTodoListFilterAsyncTask(TextView textView, Filter filterBean, TypeRecord typeRecord, boolean showAlways, Integer position, List<Profile> profiles) {
            mTextView = new WeakReference<TextView>(textView);
            this.mFilter = filterBean;
            this.mShowAlways = showAlways;
            this.mPosition = position;
            this.mTypeRecord = typeRecord;
            this.mProfiles = profiles;
        }

        /**
         * Unlike the frequency, zone, surface and element tasks, the filter query takes no
         * section.
         */
        protected Long doInBackground(Void... params) {
            Long result = 0l;
            try {
                if (mFilter != null) {
                    // Counts remaining to-do lists for the filter, narrowed by type record and
                    // profiles; a null filter skips the query and yields 0.
                    result = TodoService.getInstance().countRemainingTodoList(mFilter, mTypeRecord, mProfiles);
                }
            }
            catch (PlatformException e) {
                mLogger.error("Error during search number of todo", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {
            // A cancelled task writes 0, which becomes visible only when mShowAlways is true.
            if (isCancelled() == true) {
                countTodo = 0l;
            }
            TextView tv = mTextView.get();
            if (tv != null) {
                tv.setVisibility(TextView.INVISIBLE);
                // La vue peut avoir été recyclée : on vérifie sa position via le tag
                int position = (Integer) tv.getTag();
                // Writes only when no position was given or the view's tag still equals the
                // position the task started for.
                if (mPosition == null || mPosition.compareTo(position) == 0) {
                    if (countTodo != null) {
                        if (countTodo > 0 || mShowAlways) {
                            tv.setText(String.valueOf(countTodo));
                            tv.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Afficher le nombre de todoListe remaining pour une zone dans la mobileBoard
     */
    public static class ShowTodoListZoneAsyncTask extends AsyncTask<Void, Void, Long> {
        /**
         * Same display rules as the frequency task, but the count comes from the zone query.
         */
        private static final Logger mLogger = Logger.getLogger(ShowTodoListZoneAsyncTask.class);

        private final WeakReference<TextView> mTextView;
        private Zone mZone;
        private boolean mShowAlways;
        private Integer mPosition;
        private Section mSection;
        private TypeRecord mTypeRecord;
        private List<Profile> mProfiles;

        public ShowTodoListZoneAsyncTask(TextView textView, Zone zoneBean, TypeRecord typeRecord, boolean showAlways, Integer position, Section enumSection, List<Profile> profiles) {
            mTextView = new WeakReference<TextView>(textView);
            this.mZone = zoneBean;
            this.mShowAlways = showAlways;
            this.mPosition = position;
            this.mSection = enumSection;
            this.mTypeRecord = typeRecord;
            this.mProfiles = profiles;
        }

        protected Long doInBackground(Void... params) {
            Long result = 0l;
            try {
                if (mZone != null) {
                    // Uses countRemainingTodoEventFromZone rather than a countRemainingTodoList
                    // overload; a null zone skips the query and yields 0.
                    result = TodoService.getInstance().countRemainingTodoEventFromZone(mZone, mTypeRecord, mSection, mProfiles);
                }
            }
            catch (PlatformException e) {
                mLogger.error("Error during search number of todo", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {
            // A cancelled task writes 0, which becomes visible only when mShowAlways is true.
            if (isCancelled() == true) {
                countTodo = 0l;
            }

            TextView tv = mTextView.get();
            if (tv != null) {
                tv.setVisibility(TextView.INVISIBLE);
                // The tag is unboxed to an int and compared with the position given at
                // construction.
                int position = (Integer) tv.getTag();
                if (mPosition == null || mPosition.compareTo(position) == 0) {
                    if (countTodo != null) {
                        if (countTodo > 0 || mShowAlways) {
                            tv.setText(String.valueOf(countTodo));
                            tv.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chercher le nombre de todoListe restants pour une surface dans la mobileBoard
     */
    public static class ShowTodoListSurfaceAsyncTask extends AsyncTask<Void, Void, Long> {
        /**
         * Unlike the frequency, filter, zone and element tasks, this task has no position field.
         * It writes to its view without any tag check.
         */
        private static final Logger mLogger = Logger.getLogger(ShowTodoListSurfaceAsyncTask.class);

        private final WeakReference<TextView> mTextView;
        private Section mSection;
        private boolean mShowAlways;
        private Surface mSurface;
        private TypeRecord mTypeRecord;
        private List<Profile> mProfiles;

        public ShowTodoListSurfaceAsyncTask(TextView textView, Surface surfaceBean, TypeRecord typeRecord, boolean showAlways, Section enumSection, List<Profile> profiles) {
            mTextView = new WeakReference<TextView>(textView);
            this.mSurface = surfaceBean;
            this.mShowAlways = showAlways;
            this.mSection = enumSection;
            this.mTypeRecord = typeRecord;
            this.mProfiles = profiles;
        }

        protected Long doInBackground(Void... params) {
            Long result = 0l;
            try {
                if (mSurface != null) {
                    // Counts remaining to-do lists for the surface, narrowed by type record,
                    // section and profiles; a null surface yields 0.
                    result = TodoService.getInstance().countRemainingTodoList(mSurface, mTypeRecord, mSection, mProfiles);
                }
            }
            catch (PlatformException e) {
                mLogger.error("Error during search number of todo", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {
            // A cancelled task writes 0, which becomes visible only when mShowAlways is true.
            if (isCancelled() == true) {
                countTodo = 0l;
            }

            TextView tv = mTextView.get();
            if (tv != null) {
                // Hidden first; shown again only for a positive count, or for any non-null count
                // when mShowAlways is true.
                tv.setVisibility(TextView.INVISIBLE);
                if (countTodo != null) {
                    if (countTodo > 0 || mShowAlways) {
                        tv.setText(String.valueOf(countTodo));
                        tv.setVisibility(TextView.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Chercher le nombre de todoListe restants pour un processus et un profil
     */
    public static class FindByProfileAndProcessusAsyncTask extends AsyncTask<ProcessusBean, Void, Long> {
        /**
         * Counts remaining to-do events for the processus in a ProcessusBean and a profile. The
         * count is pushed into one RecyclerView row of a ProcessusAdapter.
         */
        private static final Logger mLogger = Logger.getLogger(ShowTodoListSurfaceAsyncTask.class);
        private Profile mProfile;
        private final WeakReference<RecyclerView> mRecyclerView;
        private ProcessusBean mCurrentProcessusBean;
        /**
         * -1 means no row, and onPostExecute then returns without updating.
         */
        private int mPosition;

        public FindByProfileAndProcessusAsyncTask(Profile profile, RecyclerView recyclerView, int position) {
            this.mProfile = profile;
            mRecyclerView = new WeakReference<RecyclerView>(recyclerView);
            this.mPosition = position;
        }

        @Override
        protected Long doInBackground(ProcessusBean... params) {
            // Requires at least one bean; only the first is used.
            mCurrentProcessusBean = params[0];
            // Starts at null, not 0, so a failed query reaches the row as a null count.
            Long result = null;
            try {
                // A null frequency is passed, the same call ShowCountNumberAsyncTask makes for
                // TO_DO.
                result = TodoService.getInstance().countRemainingTodoEventByFrequence(mCurrentProcessusBean.getProcessus(), mProfile, null);
            }
            catch (PlatformException e) {
                // The log message carries the processus id and the profile to identify which count
                // failed.
                mLogger.error("Error during search typeRecords of process : " + mCurrentProcessusBean.getProcessus().getId() + " and profile : " + mProfile, e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {

            RecyclerView recyclerView = null;
            // The conditions are checked left to right and stop at the first true one. The
            // recycler view is taken from the weak reference only after that reference is known to
            // be non-null, and the assignment inside the condition is what the branch below uses.
            if (isCancelled() == true || mCurrentProcessusBean == null || mRecyclerView == null || (recyclerView = mRecyclerView.get()) == null || recyclerView.getAdapter() == null || mPosition == -1) {
                return;
            }
            else if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ProcessusAdapter) {
                ProcessusAdapter adapter = (ProcessusAdapter) recyclerView.getAdapter();
                // Supplies the to-do count as the first argument and leaves the ongoing slot null,
                // the reverse of ShowCountOnGoingListNumberAsyncTask.
                ProcessusAdapter.updateDataInView(countTodo, null, recyclerView, mPosition);
            }
        }
    }

    /**
     * Chercher le nombre de todoListe restants pour un élément dans la mobileBoard
     */
    public static class ShowTodoListElementAsyncTask extends AsyncTask<Void, Void, Long> {
        /**
         * Same display rules as the frequency task, but the count comes from the element query.
         */
        private static final Logger mLogger = Logger.getLogger(ShowTodoListElementAsyncTask.class);

        private final WeakReference<TextView> mTextView;
        private Element mElement;
        private boolean mShowAlways;
        private Integer mPosition;
        private Section mSection;
        private TypeRecord mTypeRecord;
        private List<Profile> mProfiles;

        public ShowTodoListElementAsyncTask(TextView textView, Element element, TypeRecord typeRecord, boolean showAlways, Integer position, Section section, List<Profile> profiles) {
            mTextView = new WeakReference<TextView>(textView);
            this.mElement = element;
            this.mShowAlways = showAlways;
            this.mPosition = position;
            this.mSection = section;
            this.mTypeRecord = typeRecord;
            this.mProfiles = profiles;
        }

        protected Long doInBackground(Void... params) {
            Long result = 0l;
            try {
                if (mElement != null) {
                    // Counts remaining to-do lists for the element, narrowed by type record,
                    // section and profiles; a null element yields 0.
                    result = TodoService.getInstance().countRemainingTodoList(mElement, mTypeRecord, mSection, mProfiles);
                }
            }
            catch (PlatformException e) {
                mLogger.error("Error during search number of todo", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long countTodo) {
            // A cancelled task writes 0, which becomes visible only when mShowAlways is true.
            if (isCancelled() == true) {
                countTodo = 0l;
            }

            TextView tv = mTextView.get();
            if (tv != null) {
                tv.setVisibility(TextView.INVISIBLE);
                int position = (Integer) tv.getTag();
                // Example: a task for position 1 whose view is now tagged 1 writes its count; if
                // the tag is 3 instead, the view stays hidden.
                if (mPosition == null || mPosition.compareTo(position) == 0) {
                    if (countTodo != null) {
                        if (countTodo > 0 || mShowAlways) {
                            tv.setText(String.valueOf(countTodo));
                            tv.setVisibility(TextView.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
