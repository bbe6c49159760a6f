package com.seltaren.eezytrace.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.activities.widget.EezyTitleBarLayout;
import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezyandroidlib.service.LanguageChangedPublished;
import com.seltaren.eezyandroidlib.service.bean.LocalBean;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.TypeRecordsAdapter;
import com.seltaren.eezytrace.app.asynctask.productTracking.CountExpiredProductTrackingByTypeRecordAsyncTask;
import com.seltaren.eezytrace.app.asynctask.productTracking.CountOrangeProductTrackingByTypeRecordAsyncTask;
import com.seltaren.eezytrace.app.asynctask.record.CountStateRecordAsyncTask;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.Pastille;
import com.seltaren.eezytrace.app.widget.SpacesItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.LongSparseArraySerializable;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumItem;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumRight;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.FirebaseEventHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeRecordFragment extends EezyTraceRecordMainFragment implements OnClickListener, TodoEventService.INotification {
	private static final Logger mLogger = Logger.getLogger(TypeRecordFragment.class);

	/**
	 * Read from the session in initOnActivityCreated. Its id drives the type record query and its
	 * translated label becomes the title.
	 */
	private Processus mProcessus;
	private boolean mDisplayViewsForMainProcessus;
	/**
	 * Becomes true once the user is found to hold the tablet NC validation right and never goes
	 * back to false; setNumberTovalidateRecord queries the right again only while it is still
	 * false.
	 */
	private boolean mCanValidate;
	protected RecyclerView mRecyclerView;
	/**
	 * Stays null until the first successful load. It is then passed to the count tasks and to the
	 * history and validation screens.
	 */
	private List<TypeRecordViewBean> mTypeRecordBeans;
	private TypeRecordAsyncTask mAsynckTask;
	private LinearLayout mToValidateRecordsLayout;
	private List<Frequence> mMainFrequences;
	private Pastille mPastille;

	TypeRecordsAdapter adapter;
	SpacesItemDecoration decoration;
	private TextView mNbOnGoingRecordsTextView;
	private TextView mNbTovalidateRecordsTextView;
	private CountStateRecordAsyncTask mCountOngoingStateRecordAsyncTask;
	private CountStateRecordAsyncTask mCountTovalidateStateRecordAsyncTask;
	private CountExpiredProductTrackingByTypeRecordAsyncTask mCountExpiredProductTrackingByTypeRecordAsyncTask;
	private CountOrangeProductTrackingByTypeRecordAsyncTask mCountOrangeProductTrackingByTypeRecordAsyncTask;

	/**
	 * Counts handed over by newInstance; null means no precomputed value. clearNumberValues resets
	 * all three so that later refreshes fall back to database counts.
	 */
	private Long mTodoEventNumber;
	private LongSparseArraySerializable<TodoEventByTypeRecordBean> mTodoEventByTypeRecordBeans;
	private Long mOngoingNumber;

	private RelativeLayout loadingView;
	// rafraichit la liste lors d'un changement de langue
	private Disposable mDisposableLanguage = LanguageChangedPublished.getInstance().subscribe(new Consumer<LocalBean>() {
		@Override
		public void accept(LocalBean bean) throws Exception {
			// Only beans flagged as updated redraw the grid. The adapter is null until
			// initOnActivityCreated, so events arriving earlier are ignored.
			if (bean.getUpdated()) {
				if (adapter != null) adapter.notifyDataSetChanged();
			}
		}
	});

	/**
	 * Crée une instance du fragment
	 * @param pProcessusBean processus affiché, avec ses compteurs
	 * @param pDisplayViewsForMainProcessus affichage des vues du menu principal
	 * @return le fragment
	 */
	public static TypeRecordFragment newInstance(final ProcessusBean pProcessusBean, final boolean pDisplayViewsForMainProcessus) {
		final TypeRecordFragment typeRecordFragment = new TypeRecordFragment();

		final Bundle args = new Bundle();

		// Each count travels with a HAS_ flag because a Bundle cannot hold a null long. onCreate
		// reads the value only when the flag is true, which keeps "absent" distinct from zero.
		final boolean hasTodoEvent = pProcessusBean.getTodoEventByProcessusBean() != null;
		args.putBoolean("HAS_TODO_EVENT", hasTodoEvent);
		if (hasTodoEvent) {
			args.putLong("TODO_EVENT_BY_PROCESSUS", pProcessusBean.getTodoEventByProcessusBean().getTodoEventNumber());
			// Stored as a Serializable; onCreate casts it back to LongSparseArraySerializable.
			args.putSerializable("TODO_EVENT_BY_TYPE_RECORD", pProcessusBean.getTodoEventByProcessusBean().getTodoEventByTypeRecordBeans());
		}
		final boolean hasOngoing = pProcessusBean.getOnGoingNumber() != null;
		args.putBoolean("HAS_ONGOING", hasOngoing);
		if (hasOngoing) {
			args.putLong("ONGOING_BY_PROCESSUS", pProcessusBean.getOnGoingNumber());
		}
		// dans le cas ou c'est le menu principal de l'appli
		args.putBoolean("DISPLAY_VIEWS_FOR_MAIN_PROCESSUS", pDisplayViewsForMainProcessus);

		typeRecordFragment.setArguments(args);
		return typeRecordFragment;
	}

	/**
	 * Forces the next setNumberOnGoingRecord and badge refresh to use live counts instead of
	 * values captured when the fragment was created.
	 */
	private void clearNumberValues() {
		mTodoEventNumber = null;
		mTodoEventByTypeRecordBeans = null;
		mOngoingNumber = null;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, every flag stays false and every count stays null, so all counters
		// come from background queries.
		if (getArguments() != null) {
			mDisplayViewsForMainProcessus = getArguments().getBoolean("DISPLAY_VIEWS_FOR_MAIN_PROCESSUS");
			boolean hasTodoEvent = getArguments().getBoolean("HAS_TODO_EVENT");
			// on recompte en arrière plan les todo event
			if (mDisplayViewsForMainProcessus) {
				// Only main-menu mode asks the service for the per-process recount; this method
				// does not read its result.
				TodoEventService.getInstance().countTotalByProcessusTodoEventRemaining();
			}
			if(hasTodoEvent){
				mTodoEventNumber = getArguments().getLong("TODO_EVENT_BY_PROCESSUS");
				mTodoEventByTypeRecordBeans = (LongSparseArraySerializable<TodoEventByTypeRecordBean>) getArguments().getSerializable("TODO_EVENT_BY_TYPE_RECORD");
			}
			final boolean hasOnGoing = getArguments().getBoolean("HAS_ONGOING");
			if(hasOnGoing){
				mOngoingNumber = getArguments().getLong("ONGOING_BY_PROCESSUS");
			}
		}



	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_typerecord;
	}

	@Override
	protected String getTitleFragment() throws PlatformException {
		// No fragment title; the title bar is filled in initOnActivityCreated from the process.
		return null;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {

	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// Resets the session's tab record state each time the list is built; onResume repeats this
		// after a pause.
		SessionApplication.getInstance().clearTabRecord(getActivity());

		mToValidateRecordsLayout = mRootView.findViewById(R.id.toValidateRecordsLayout);
		mNbOnGoingRecordsTextView = mRootView.findViewById(R.id.onGoingRecordsNumber);
		mNbTovalidateRecordsTextView = mRootView.findViewById(R.id.toValidateRecordsNumber);

		// recherche du processus
		mProcessus = SessionApplication.getInstance().getProcessus();
		//recherche de l'accode a la NC
		List<Right> rightsAccessNC = RightDAO.getInstance().findOfUserAndRight(SessionApplication.getInstance().getUserLocal(), EnumRight.RIGHT_TABLET_VALIDATE_NC);
		// Any matching right shows the to-validate tile and sets mCanValidate. A null or empty
		// list leaves both unchanged, and setNumberTovalidateRecord will try again later.
		if (rightsAccessNC != null && !rightsAccessNC.isEmpty()) {
			mToValidateRecordsLayout.setVisibility(View.VISIBLE);
			mCanValidate = true;
		}
		// On récupère les fréquences principales et on les met dans le layout

		mMainFrequences = FrequenceDAO.getInstance().findByMainAndLimit3();

		if (mDisplayViewsForMainProcessus) {
			// Gestion ged
			mRootView.findViewById(R.id.gedLayout).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.gedLayout).setOnClickListener(this);
		}

		// Title
		final EezyTitleBarLayout title = mRootView.findViewById(R.id.titleShadowLayout);
		// Color and icon are optional per process id; a null result keeps the title bar's existing
		// look.
		Integer color = UIHelper.getProcessusColor(SessionApplication.getInstance().getProcessusId());
		if(color != null)
			title.setBackgroundColor(color);
		Drawable drawable = UIHelper.getProcessusIcon(SessionApplication.getInstance().getProcessusId());
		if(drawable != null) {
			title.setIconTitleDrawable(drawable);
			title.setIconTitleVisibility(View.VISIBLE);
		}
		if(mProcessus != null) {
			title.setNameTitle(LocaleHelper.getInstance().getTrad(mProcessus, EnumParamTranslateFieldName.LABEL));
		}

		loadingView = mRootView.findViewById(R.id.loadingView);
		// The overlay stays visible until TypeRecordAsyncTask.onPostExecute hides it, which
		// happens even when the query returned null.
		loadingView.setVisibility(View.VISIBLE);


		mRecyclerView = mRootView.findViewById(R.id.recyclerView);

		// Provisional three-column grid; setupAdapter replaces it with a layout manager sized to
		// the number of loaded type records.
		GridLayoutManager layoutManager
				= new GridLayoutManager(getActivity(), 3);

		mRecyclerView.setLayoutManager(layoutManager);

		// The adapter receives either a one-element list holding the session profile or null when
		// no profile is set.
		List profiles = null;
		if(SessionApplication.getInstance().getProfile() != null) {
			profiles = Collections.singletonList(SessionApplication.getInstance().getProfile());
		}

		adapter = new TypeRecordsAdapter(getActivity(), mProcessus, profiles);
		mRecyclerView.setAdapter(adapter);

		// The adapter is attached before the load starts, so the grid exists but stays empty until
		// the result arrives.
		createListAdapter();

		// Bouton des niveaux de finitions

		mRootView.findViewById(R.id.onGoingRecordsLayout).setOnClickListener(this);
		mToValidateRecordsLayout.setOnClickListener(this);
		mRootView.findViewById(R.id.historyRecordsLayout).setOnClickListener(this);
	}


	/**
	 * Reopens the process selection screen and finishes the current activity. The null check
	 * ignores clicks that arrive after the fragment has detached.
	 */
	private OnClickListener mBackClickedHandler = new OnClickListener() {
		public void onClick(View pView) {
			if (getActivity() != null) {
				getActivity().startActivity(IntentHelper.getProcessusIntent(getActivity()));
				getActivity().finish();
			}
		}
	};

	@Override
	public void initFooterBar(){

		// Main-menu mode anchors layoutContent above the disconnect button so the two do not
		// overlap. Otherwise the standard footer offers only a back button.
		if(mDisplayViewsForMainProcessus){
			final Button disconnectBtn = mRootView.findViewById(R.id.footerBarDisconnect);
			disconnectBtn.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.findViewById(R.id.layoutContent).getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, disconnectBtn.getId());
			mRootView.findViewById(R.id.layoutContent).setLayoutParams(layoutParams);
			disconnectBtn.setOnClickListener(mOnDisconnectClickedHandler);
		}else{
			mFooterBar = new FooterBar(getActivity(), mRootView);
			// Go back
			mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
			mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));

			//aucun bouton suivant
			mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.mIsOnPause = true;
		// Unregistering stops the service from calling refreshTodoEventCounter on a paused
		// fragment. Clearing the counts makes the counters come from the database after resume.
		TodoEventService.getInstance().removeListener(this);
		clearNumberValues();
	}

	@Override
	public void onResume() {
		super.onResume();
		TodoEventService.getInstance().addListener(this);
		// Runs only when coming back from a pause, because initOnActivityCreated already cleared
		// the tab record on first display.
		if(mIsOnPause) {
			SessionApplication.getInstance().clearTabRecord(getActivity());
			mIsOnPause = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops the session copy of the list, then interrupts each task that has not finished.
		SessionApplication.getInstance().setTypeRecordList(null);


		if (mAsynckTask != null && mAsynckTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAsynckTask.cancel(true);
		}
		if (mCountOngoingStateRecordAsyncTask != null && mCountOngoingStateRecordAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCountOngoingStateRecordAsyncTask.cancel(true);
		}
		if (mCountTovalidateStateRecordAsyncTask != null && mCountTovalidateStateRecordAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCountTovalidateStateRecordAsyncTask.cancel(true);
		}
		if (mCountExpiredProductTrackingByTypeRecordAsyncTask != null && mCountExpiredProductTrackingByTypeRecordAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCountExpiredProductTrackingByTypeRecordAsyncTask.cancel(true);
		}
		// The language subscription is created with the fragment object and ended here.
		if(mDisposableLanguage != null) {
			mDisposableLanguage.dispose();
		}
	}

	/**
	 * Queries the type records for the process, the session profile and the section. Any exception
	 * is logged and yields null; a null process or profile also throws inside the try and ends up
	 * in the generic branch. As an inner class, it reads and writes the fragment's fields
	 * directly.
	 */
	public class TypeRecordAsyncTask extends AsyncTask<Void, Void, List<TypeRecord>> {

		@Override
		protected List<TypeRecord> doInBackground(Void... args) {
			try {
				// recherche des records du processus
				return TypeRecordDAO.getInstance().findByProfileAndProcessus(mProcessus.getId(), SessionApplication.getInstance().getProfile().getId(), SessionApplication.getInstance().getSection());
			} catch (DatabaseException e) {
				mLogger.error("Error during search TypeRecords ", e);
			} catch (Exception e){
				mLogger.error("Error findByProfileAndProcessus ", new PlatformException(1, "Error findByProfileAndProcessus", e));
			}
			return null;
		}

		protected void onPostExecute(List<TypeRecord> pListRecord) {
			super.onPostExecute(pListRecord);
			try {

				// On a null result the grid is not rebuilt, but the badge setup, the loading
				// overlay and the counters still run. The count tasks then receive
				// mTypeRecordBeans as it was before, possibly null.
				if (pListRecord != null) {
					mTypeRecordBeans = BeanHelper.toBeanList(pListRecord, TypeRecordViewBean.class);
					// The session gets its own ArrayList, so adding to or removing from it does
					// not change mTypeRecordBeans.
					SessionApplication.getInstance().setTypeRecordList(new ArrayList<>(mTypeRecordBeans));
					setupAdapter();
				}

				setupPastille();
				loadingView.setVisibility(View.GONE);
				// On refresh les compteurs
				refreshCounter();
			} catch (PlatformException ex) {
				mLogger.error("Error during search of type records ", ex);
			}
		}

	}

	/**
	 * Each call creates a new task because an AsyncTask can be executed only once.
	 */
	private void createListAdapter() {
		// on lance la requête de recherche des type record
		mAsynckTask = new TypeRecordAsyncTask();
		mAsynckTask.execute();
	}

	@Override
	public void refreshTodoEventCounter() {
		if (mPastille != null) {
			mPastille.refreshPastilleCounter(mRecyclerView, false, null, null);
		}
	}



    /**
     * Picks the grid column count from the number of beans. On XXLARGE or XXXLARGE screens it is
     * always 4. On other screens, 0 records give 1, 2 give 2, 3 give 3, 4 give 2 (a 2x2 grid) and
     * 7 give 3.
     */
    private void setupAdapter() throws PlatformException {
		int size = mTypeRecordBeans.size();
		int columnCount = 1;
    	if (size > 0)
    		columnCount = size;
		if(getString(R.string.screentype).equals("XXLARGE") || getString(R.string.screentype).equals("XXXLARGE")){
			columnCount = 4;
		}else {
			if (size == 4)
				columnCount = 2;
			else if (size > 4)
				columnCount = 3;
		}
		// The old decoration is removed first; otherwise spacing would stack on every reload.
		if(decoration != null){
			mRecyclerView.removeItemDecoration(decoration);
			decoration = null;
		}
		decoration = new SpacesItemDecoration(4, columnCount);
		mRecyclerView.addItemDecoration(decoration);
		GridLayoutManager layoutManager
				= new GridLayoutManager(getActivity(), columnCount);

		mRecyclerView.setLayoutManager(layoutManager);
		adapter.setElements(mTypeRecordBeans);
		// The click handler is attached again on every reload.
		ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(mItemClickedHandler);
	}

	private void setupPastille() {
		mPastille = new Pastille();
		final ViewStub todoStub = (ViewStub) mRootView.findViewById(R.id.toDoRecords_stub);

		mPastille.initPastilleFrequence(todoStub,mMainFrequences);
		if(mRootView.findViewById(R.id.toDo) != null) {


			mRootView.findViewById(R.id.toDo).setOnClickListener(this);
		}else if(mRootView.findViewById(R.id.todoRecordsLayout) != null){
			mRootView.findViewById(R.id.todoRecordsLayout).setOnClickListener(this);
		}
	}

	/**
	 * Starts every counter refresh. The badge counts and the preloaded ongoing count appear at
	 * once; the others arrive from background tasks.
	 */
	private void refreshCounter() {

		// On rafraichit le compteur de brouillon
		setNumberOnGoingRecord();
		//On rafraichit le compteur des todoEvents
		if (mPastille != null) {
				mPastille.refreshPastilleCounter(mRecyclerView, false, mTodoEventNumber, mTodoEventByTypeRecordBeans);
		}
		// On rafraichit le compteur des éléments à valider
		setNumberTovalidateRecord();
		// On rafraichit les dates de validité
		mCountExpiredProductTrackingByTypeRecordAsyncTask = new CountExpiredProductTrackingByTypeRecordAsyncTask(mRecyclerView, mTypeRecordBeans);
		mCountExpiredProductTrackingByTypeRecordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// On rafraichit les dates qui bientot expirées
		mCountOrangeProductTrackingByTypeRecordAsyncTask = new CountOrangeProductTrackingByTypeRecordAsyncTask(mRecyclerView, mTypeRecordBeans);
		mCountOrangeProductTrackingByTypeRecordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setNumberOnGoingRecord() {
		// The preloaded ongoing count is used only while not paused. Otherwise a background count
		// of ONGOING records for the section and profile writes into the text view.
		if(!mIsOnPause && mOngoingNumber != null){
			mNbOnGoingRecordsTextView.setText(String.valueOf(mOngoingNumber));
		} else {
			mCountOngoingStateRecordAsyncTask = new CountStateRecordAsyncTask(mNbOnGoingRecordsTextView, SessionApplication.getInstance().getSection(), SessionApplication.getInstance().getProfile(),true, EnumItem.ONGOING);
			mCountOngoingStateRecordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void setNumberTovalidateRecord() {
		// si le droit n'a pas encore été trouvé, on vérifie à nouveau les droits de l'utilisateur
		if(!mCanValidate && !mIsOnPause) {
			// recherche de l'accode a la NC
			List<Right> rightsAccessNC = null;
			try {
				rightsAccessNC = RightDAO.getInstance().findOfUserAndRight(SessionApplication.getInstance().getUserLocal(), EnumRight.RIGHT_TABLET_VALIDATE_NC);
			} catch (DatabaseException e) {
				mLogger.error("Error during Right for current user.", e);
			}
			if (rightsAccessNC != null && !rightsAccessNC.isEmpty()) {
				mCanValidate = true;
			}
		}
		// Every refresh with the right shows the tile and starts a new TO_VALIDATE count.
		if(mCanValidate) {
			mToValidateRecordsLayout.setVisibility(View.VISIBLE);
			mCountTovalidateStateRecordAsyncTask = new CountStateRecordAsyncTask(mNbTovalidateRecordsTextView, SessionApplication.getInstance().getSection(), SessionApplication.getInstance().getProfile(), true, EnumItem.TO_VALIDATE);
			mCountTovalidateStateRecordAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}


	// ----------------------
	// HANDLERS
	// ----------------------

	public void onClick(View pView) {
		// Clicks are ignored once the activity is gone or finishing. Each branch logs a Firebase
		// "button_click" event with its own name before navigating, and casts the host to
		// ProcessusActivity, so the host must be one.
		if(getActivity() != null && !getActivity().isFinishing()) {
			switch (pView.getId()) {
				case R.id.toValidateRecordsLayout: {
					FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "tr_to_validate_button");
					showFailureToValidateRecordsClicked();
					break;
				}
				case R.id.onGoingRecordsLayout: {
					FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "tr_ongoing_button");
					showOnGoingRecordsClicked();
					break;
				}
				case R.id.todoRecordsLayout:
				case R.id.toDo: {
					FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "tr_todo_button");
					showToDoTasksClicked();
					break;
				}
				case R.id.gedLayout: {
					FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "ged_button");
					documentsClicked();
					break;
				}
				case R.id.historyRecordsLayout: {
					FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "tr_history_button");
					showFinishedRecordsClicked();
					break;
				}
			}
		}
	}

	public void documentsClicked() {
		IntentHelper.getDocumentsIntent((ProcessusActivity) getActivity(),-1);
	}

	public void showFailureToValidateRecordsClicked() {
		// The loaded bean list goes to the validation screen; it is still null if the load has not
		// completed.
		IntentHelper.getValidationNCIntent((ProcessusActivity) getActivity(), (ArrayList<TypeRecordViewBean>) mTypeRecordBeans, true);
	}

	public void showOnGoingRecordsClicked() {
		IntentHelper.getOnGoingRecordsIntent((ProcessusActivity) getActivity());
	}

	public void showToDoTasksClicked() {
		IntentHelper.getToDoTasksIntent((ProcessusActivity) getActivity());
	}

	public void showFinishedRecordsClicked() {
		IntentHelper.getFinishedRecordsIntent((ProcessusActivity) getActivity(), (ArrayList<TypeRecordViewBean>) mTypeRecordBeans);
	}

	public void disconnectClicked() {
		startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
		TodoEventService.getInstance().invalidateAll();
		getActivity().finish();
	}

	@Override
	public void refreshRecordValue(RecordViewBean mRecord) {
		// Only stores the record in the inherited field; nothing is redrawn.
		this.mRecord = mRecord;
	}

	// ----------------------
	// ItemClickedListener

	// ----------------------

	private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
		@Override
		public void onItemClicked(RecyclerView recyclerView, int position, View v) {
			// On passe au onclick sur le type record
			TypeRecordViewBean viewBean = ((TypeRecordsAdapter) mRecyclerView.getAdapter()).getItem(position);

			try {
				// On passe au page suivante: typecontrol
				TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(viewBean.getId());
				SessionApplication.getInstance().setTypeRecord(typeRecord);
				mLogger.debug(" **********   CLICK ON TYPE RECORD TO DISPLAY LIST **************");
				//si le type record n'a aucun type control, afficher une erreur
				if (typeRecord.getTypeControls() == null || typeRecord.getTypeControls().isEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
				} else {
					// The preloaded counts are cleared before leaving, so they are not shown again
					// on return.
					clearNumberValues();
					// The format decides the screen: MULTI_INPUT and CHECKLIST have their own
					// screens, and any other format opens the default record screen.
					if (typeRecord.getFormat().compareTo(EnumTypeRecordFormat.MULTI_INPUT) == 0) {
						IntentHelper.getMultiRecordIntent((ProcessusActivity) getActivity(), typeRecord);
					} else if (typeRecord.getFormat().compareTo(EnumTypeRecordFormat.CHECKLIST) == 0) {
						IntentHelper.getCheckListRecordIntent((ProcessusActivity) getActivity());
					} else {
						IntentHelper.getRecordIntent((ProcessusActivity) getActivity());
					}
				}
			} catch (DatabaseException pDatabaseException) {
				mLogger.error(getActivity(), "Error during search of type record", pDatabaseException);
			}
		}
	};

	// ----------------------
	// LISTENER
	// ----------------------
	/**
	 * Listener lors du clique sur le bouton de déconnexion
	 */
	private OnClickListener mOnDisconnectClickedHandler = new OnClickListener() {
		public void onClick(View pView) {
			// Logs the analytics event, then disconnects.
			FirebaseEventHelper.getInstance().sendEvent(((ProcessusActivity) getActivity()).getFirebaseAnalytics(), "button_click", "disconnect");
			disconnectClicked();
		}
	};
}
