package com.seltaren.eezytrace.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezyandroidlib.service.LanguageChangedPublished;
import com.seltaren.eezyandroidlib.service.bean.LocalBean;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ProcessusAdapter;
import com.seltaren.eezytrace.app.asynctask.productTracking.CountExpiredProductTrackingByProcessusAsyncTask;
import com.seltaren.eezytrace.app.asynctask.productTracking.CountOrangeProductTrackingByProcesusAsyncTask;
import com.seltaren.eezytrace.app.asynctask.record.CountOnGoingRecordByProcessusAsyncTask;
import com.seltaren.eezytrace.app.asynctask.record.CountStateRecordAsyncTask;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.Pastille;
import com.seltaren.eezytrace.app.widget.SpacesItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumItem;
import com.seltaren.eezytrace.common.enums.EnumRight;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.helper.FirebaseEventHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ProcessusFragment extends Fragment implements View.OnClickListener, TodoEventService.INotification {
    protected View mRootView;
    public Button footerBar;
    private static final Logger mLogger = Logger.getLogger(ProcessusFragment.class);
    private RecyclerView mRecyclerView;
    private ProcessusAdapter adapter;
    private Pastille mPastille;
    private TextView mOnGoingRecordsNumberTextView;
    private TextView mToValidateRecordsNumber;
    private List<Frequence> mMainFrequences;
    private ProcessusAsyncTask asyncTask;
    protected RecordViewBean mRecord;
    protected boolean mIsOnPause = false;
    private RelativeLayout loadingView;
    private List<ProcessusBean> mProcessusList;

    /**
     * Counter tasks are kept in fields so onStop can cancel the ones still running.
     */
    private CountOnGoingRecordByProcessusAsyncTask mCountOnGoingRecordByProcessusAsyncTask;
    private CountStateRecordAsyncTask mCountStateRecordAsyncTask;
    private CountOrangeProductTrackingByProcesusAsyncTask mCountOrangeProductTrackingByProcesusAsyncTask;
    private CountExpiredProductTrackingByProcessusAsyncTask mCountExpiredProductTrackingByProcessusAsyncTask;

    /**
     * Set to true only when the local user holds RIGHT_TABLET_VALIDATE_NC; it gates both the
     * to-validate tile and its counter task.
     */
    private boolean mCanValidate = false;
    /**
     * The subscription is made when the fragment object is built, before any view exists, and it
     * is disposed in onStop.
     */
    private Disposable mDisposableLanguage = LanguageChangedPublished.getInstance().subscribe(new Consumer<LocalBean>() {
        @Override
        public void accept(LocalBean locale) throws Exception {
            // The adapter null check skips events that arrive before initOnActivityCreated has
            // built the adapter; events whose locale is not flagged as updated are ignored.
            if (locale.getUpdated() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    });
    private SpacesItemDecoration mDecoration;

    public static ProcessusFragment newInstance() {
        return new ProcessusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_processus, container, false);

        return mRootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The record must be read before any view setup, because each exception below skips
            // initOnActivityCreated entirely.
            mRecord = RecordHelper.getRecordWithSession(true);
            initOnActivityCreated();

        } catch (SessionException e) {
            // A SessionException is only logged at debug level and the activity stays open, with
            // no grid or listeners set up.
            mLogger.debug(e.getMessage(), e);
            TodoEventService.getInstance().invalidateAll();
        } catch (PlatformException e) {

            // A PlatformException is logged with the global error text, and the host activity is
            // closed after the to-do events are invalidated.
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            TodoEventService.getInstance().invalidateAll();
            getActivity().finish();
        } catch (Exception e) {

            // Any other exception is wrapped in a PlatformException with code 1, and the user is
            // sent back to the connect screen before the activity finishes.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            TodoEventService.getInstance().invalidateAll();
            getActivity().finish();
        }
    }

    /**
     * Protected so subclasses can change the setup; it relies on mRootView, which onCreateView has
     * already inflated.
     */
    protected void initOnActivityCreated() throws PlatformException {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        LinearLayout mToValidateRecordsLayout = (LinearLayout) mRootView.findViewById(R.id.toValidateRecordsLayout);
        mToValidateRecordsNumber = (TextView) mRootView.findViewById(R.id.toValidateRecordsNumber);
        mOnGoingRecordsNumberTextView = (TextView) mRootView.findViewById(R.id.onGoingRecordsNumber);

        loadingView = (RelativeLayout) mRootView.findViewById(R.id.loadingView);
        // The overlay stays visible until ProcessusAsyncTask's onPostExecute hides it, and only if
        // the activity is still alive at that point.
        loadingView.setVisibility(View.VISIBLE);

        // Without a local user, the to-validate layout keeps the visibility it has in the layout
        // file and mCanValidate stays false.
        if (SessionApplication.getInstance().getUserLocal() != null) {
            List<Right> rights = RightDAO.getInstance().findOfUserAndRight(SessionApplication.getInstance().getUserLocal(), EnumRight.RIGHT_TABLET_VALIDATE_NC);
            if (rights != null && !rights.isEmpty()) {
                mToValidateRecordsLayout.setVisibility(View.VISIBLE);
                mCanValidate = true;
            }

        }
        mMainFrequences = FrequenceDAO.getInstance().findByMainAndLimit3();
        mRootView.findViewById(R.id.gedLayout).setOnClickListener(this);
        mRootView.findViewById(R.id.onGoingRecordsLayout).setOnClickListener(this);
        mRootView.findViewById(R.id.toValidateRecordsLayout).setOnClickListener(this);
        mRootView.findViewById(R.id.historyRecordsLayout).setOnClickListener(this);

        // This three-column grid is temporary; setupAdapter replaces it with one sized to the
        // loaded process list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // If the fragment is detached, the adapter stays null and the RecyclerView gets no
        // adapter.
        if (getActivity() != null) {
            adapter = new ProcessusAdapter(getActivity());
        }

        mRecyclerView.setAdapter(adapter);

        // The adapter must exist before this call, because the task's onPostExecute calls
        // adapter.setElements through setupAdapter.
        createListAdapter();
        initFooterBar();


    }

    private void initFooterBar() {
        footerBar = (Button) mRootView.findViewById(R.id.footerBar);
        footerBar.setOnClickListener(this);

    }


    public void disconnectClicked() {
        startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
        TodoEventService.getInstance().invalidateAll();
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPause = true;
        // The listener is removed while paused so the service does not refresh the badge on a
        // hidden screen; onResume adds it again.
        TodoEventService.getInstance().removeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tasks that have not finished are cancelled with interruption, and AsyncTask then skips
        // onPostExecute, so a stopped fragment's views are not touched.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        if (mCountOnGoingRecordByProcessusAsyncTask != null && mCountOnGoingRecordByProcessusAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCountOnGoingRecordByProcessusAsyncTask.cancel(true);
        }
        if (mCountStateRecordAsyncTask != null && mCountStateRecordAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCountStateRecordAsyncTask.cancel(true);
        }
        if (mDisposableLanguage != null) {
            mDisposableLanguage.dispose();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TodoEventService.getInstance().addListener(this);
        if (mIsOnPause) {
            mIsOnPause = false;
        }
    }

    /**
     * The task takes the session profile as it is now; a later profile change does not affect a
     * load that is already running.
     */
    private void createListAdapter() {
        asyncTask = new ProcessusAsyncTask(SessionApplication.getInstance().getProfile());
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-static inner class, so onPostExecute can read and write the fragment's fields and
     * views.
     */
    public class ProcessusAsyncTask extends AsyncTask<Void, Void, List<Processus>> {
        private Profile mProfile;

        public ProcessusAsyncTask(Profile profile) {
            mProfile = profile;

        }

        @Override
        protected List<Processus> doInBackground(Void... params) {
            List<Processus> processusList = null;
            try {
                // With a profile, the processes are filtered by profile id and session section;
                // without one, every process is loaded.
                if (mProfile != null) {
                    processusList = ProcessusDAO.getInstance().findByProfile(mProfile.getId(), SessionApplication.getInstance().getSection());

                } else {
                    processusList = ProcessusDAO.getInstance().findAll();
                }
            } catch (DatabaseException e) {
                mLogger.error("Error during search of processus ", e);
                processusList = null;
            }
            return processusList;
        }

        @Override
        protected void onPostExecute(List<Processus> processusList) {
            super.onPostExecute(processusList);
            // When the activity is gone or finishing, none of the UI work runs and the loading
            // overlay stays on screen.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // mProcessusList must be set before setupAdapter and refreshCounter, which both
                // read it; setupPastille must run before refreshCounter, which calls
                // refreshTodoEventCounter.
                mProcessusList = BeanHelper.toBeanList(processusList, ProcessusBean.class);
                setupAdapter();
                setupPastille();

                loadingView.setVisibility(View.GONE);
                refreshCounter();
            }


        }

    }

    @Override
    public void refreshTodoEventCounter() {
        if (mPastille != null) {
            mPastille.refreshPastilleCounter(mRecyclerView, true, null, null);
        }

    }


    /**
     * Worked examples for the column count: a null list falls back to 9 and gives 3 columns, 0
     * processes give 1, 2 give 2, 4 give a 2x2 grid, and 7 give 3. On XXLARGE or XXXLARGE screens
     * there are always 4 columns.
     */
    private void setupAdapter() {
        // Column count depends on the number of processes and the screen size
        int nbProcessus = 9;
        if (mProcessusList != null) {
            nbProcessus = mProcessusList.size();
        }
        if (nbProcessus <= 0) {
            nbProcessus = 1;
        }
        // screentype is a string resource, so its value depends on which resource qualifiers match
        // the device.
        if (getString(R.string.screentype).equals("XXLARGE") || getString(R.string.screentype).equals("XXXLARGE")) {
            nbProcessus = 4;

        } else if (nbProcessus == 4) {
            nbProcessus = 2;
        } else if (nbProcessus > 4) {
            nbProcessus = 3;
        }
        // The previous decoration is removed first so that repeated calls do not add extra
        // spacing.
        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration);
        }
        mDecoration = new SpacesItemDecoration(4, nbProcessus);
        mRecyclerView.addItemDecoration(mDecoration);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), nbProcessus);

        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter.setElements(mProcessusList);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(mItemClickedHandler);
    }

    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            // The item is read from the RecyclerView's own adapter, and its process is stored in
            // the session before the next screen is opened.
            ProcessusBean item = ((ProcessusAdapter) recyclerView.getAdapter()).getItem(position);
            SessionApplication.getInstance().setProcessus(item.getProcessus());
            // The cast requires the host activity to be a ProcessusActivity; every navigation
            // helper and analytics call in this class relies on the same cast.
            IntentHelper.getTypeRecordsIntent((ProcessusActivity) getActivity(), item, false);

        }
    };

    /**
     * A new Pastille is made on each call, using the to-do stub and the frequences loaded in
     * initOnActivityCreated.
     */
    private void setupPastille() {
        mPastille = new Pastille();
        ViewStub viewStub = (ViewStub) mRootView.findViewById(R.id.toDoRecords_stub);
        mPastille.initPastilleFrequence(viewStub, mMainFrequences);

        if (mRootView.findViewById(R.id.toDo) != null) {
            mRootView.findViewById(R.id.toDo).setOnClickListener(this);
        } else if (mRootView.findViewById(R.id.todoRecordsLayout) != null) {
            mRootView.findViewById(R.id.todoRecordsLayout).setOnClickListener(this);
        }


    }

    private void refreshCounter() {
        // Without a user view bean, no counters are started and the tiles keep their initial
        // values.
        if (SessionApplication.getInstance().getUserViewBean() != null) {

            // The counter tasks run in parallel on the shared thread pool; each writes into the
            // grid or into the text view it was given.
            mCountOnGoingRecordByProcessusAsyncTask = new CountOnGoingRecordByProcessusAsyncTask(mRecyclerView, mOnGoingRecordsNumberTextView, mProcessusList);
            mCountOnGoingRecordByProcessusAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            refreshTodoEventCounter();

            // The to-validate count is only computed for users who hold the validate right, using
            // the session section and profile.
            if (mCanValidate) {
                mCountStateRecordAsyncTask = new CountStateRecordAsyncTask(mToValidateRecordsNumber, SessionApplication.getInstance().getSection(), SessionApplication.getInstance().getProfile(), true, EnumItem.TO_VALIDATE);
                mCountStateRecordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            mCountOrangeProductTrackingByProcesusAsyncTask = new CountOrangeProductTrackingByProcesusAsyncTask(mRecyclerView, mProcessusList);
            mCountOrangeProductTrackingByProcesusAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            mCountExpiredProductTrackingByProcessusAsyncTask = new CountExpiredProductTrackingByProcessusAsyncTask(mRecyclerView, mProcessusList);
            mCountExpiredProductTrackingByProcessusAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    public void documentsClicked() {
        IntentHelper.getDocumentsIntent((ProcessusActivity) getActivity(), -1);
    }

    public void showFailureToValidateRecordsClicked() {
        IntentHelper.getValidationNCIntent((ProcessusActivity) getActivity(), null, true);
    }

    public void showOnGoingRecordsClicked() {
        IntentHelper.getOnGoingRecordsIntent((ProcessusActivity) getActivity());

    }

    public void showToDoTasksClicked() {
        IntentHelper.getToDoTasksIntent((ProcessusActivity) getActivity());

    }

    public void showFinishedRecordsClicked() {
        IntentHelper.getFinishedRecordsIntent((ProcessusActivity) getActivity(), null);

    }


    @Override
    public void onClick(View v) {

        // Clicks are ignored while the activity is detached or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            switch (v.getId()) {
                // Each case sends a "button_click" analytics event with its own label, then calls
                // the matching navigation method.
                case R.id.footerBar:

                    FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "disconnect");

                    disconnectClicked();
                    break;
                case R.id.gedLayout:
                    FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "ged_button");
                    documentsClicked();
                    break;
                case R.id.toValidateRecordsLayout:
                    FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "to_validate_button");
                    showFailureToValidateRecordsClicked();
                    break;
                case R.id.onGoingRecordsLayout:
                    FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "ongoing_button");
                    showOnGoingRecordsClicked();
                    break;
                case R.id.historyRecordsLayout:
                    FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "history_button");
                    showFinishedRecordsClicked();
                    break;
                // Both ids lead to the same to-do screen, because setupPastille registers the
                // listener on whichever one exists.
                case R.id.todoRecordsLayout:
                case R.id.toDo:
                    FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "todo_button");
                    showToDoTasksClicked();
                    break;
                default:
                    break;
            }

        }

    }
}
