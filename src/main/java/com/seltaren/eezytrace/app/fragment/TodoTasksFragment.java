package com.seltaren.eezytrace.app.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ToDoTasksAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainSimpleFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.viewbeans.todoevent.TodoEventViewBean;
import com.seltaren.eezytrace.service.todo.TodoEventBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * This fragment shows the list of to-do events.
 *
 */
@SuppressWarnings("CheckStyle")
public class TodoTasksFragment extends EezyTraceMainSimpleFragment
        implements TodoEventService.INotification {

    /**
     * Set in initUI; createListAdapter gives it a new adapter and animation executor on each
     * rebuild.
     */
    private ExpandableStickyListHeadersListView mListView;
    /**
     * Read by the item click listener to map a tapped position back to its view bean.
     */
    private ToDoTasksAdapter mToDoAdapter;

    /**
     * Pool original view height
     */
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<>();


    /**
     * Create a new instance of the Todo list Fragment
     *
     * @return A new instance of fragment Todo
     */
    public static TodoTasksFragment newInstance() {
        return new TodoTasksFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initOnCreateView() throws PlatformException {
        initUI();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // nothing to do
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means refreshTodoEventCounter only arrives
        // while the fragment is resumed; changes made during a pause are picked up by the rebuild
        // below instead.
        TodoEventService.getInstance().addListener(this);

        // The flag is set in onPause, so the list is rebuilt only when returning from a pause;
        // otherwise the adapter built in initUI is kept.
        if (mIsOnPause) {
            createListAdapter();
            mIsOnPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPause = true;
        TodoEventService.getInstance().removeListener(this);
    }

    /**
     * allow to initialize all graphical elements
     */
    protected void initUI() throws PlatformException {

        //textview that contains the Title of the screen
        final TextView processusTitle = mRootView.findViewById(R.id.processusTitle);
        // The processus label is prefixed only when a processus is in the session; otherwise the
        // title is just the to-do records string.
        if (SessionApplication.getInstance().getProcessus() != null) {
            processusTitle.setText(
                    UIHelper.getProcessusLabel(SessionApplication.getInstance().getProcessusId())
                            + " - " + getString(R.string.title_to_do_records));
        } else {
            processusTitle.setText(getString(R.string.title_to_do_records));
        }

        // initialise list
        mListView = mRootView.findViewById(R.id.todoTask_list);
        mListView.setOnHeaderClickListener(mHeaderClickListener);
        mListView.setOnItemClickListener(mItemClickListener);
        createListAdapter();
    }

    /**
     * A new adapter is created over the service's current list instead of updating the old one, so
     * each call replaces the list contents and also sets the animation executor again.
     */
    private void createListAdapter() {
        mToDoAdapter = new ToDoTasksAdapter(getActivity(), getItemLayoutId(),
                TodoEventService.getInstance().getTodoEventToDisplay());

        mListView.setAdapter(mToDoAdapter);
        mListView.setAnimExecutor(new AnimationExecutor());

        // define empty view
        if (TodoEventService.getInstance().getTodoEventToDisplay().isEmpty()) {
            mRootView.findViewById(R.id.todo_task_empty_view_layout).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.todo_task_empty_view_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Any change reported by the service rebuilds the whole list.
     */
    @Override
    public void refreshTodoEventCounter() {
        createListAdapter();
    }


    /**
     * @return item layout
     */
    protected int getItemLayoutId() {
        return R.layout.listitem_todotask;
    }

    private StickyListHeadersListView.OnHeaderClickListener mHeaderClickListener =
            new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
                                          long headerId, boolean currentlySticky) {
                    // Tapping a header toggles its section between collapsed and expanded.
                    if (mListView.isHeaderCollapsed(headerId)) {
                        mListView.expand(headerId);
                    } else {
                        mListView.collapse(headerId);
                    }
                }
            };

    /**
     * Simple listener helper interface is called when any item of the list is selected.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // Only the tablet-side id is taken from the view bean; the full event is reloaded from
            // the database.
            final TodoEventViewBean lTodoEventViewBean =
                    (TodoEventViewBean) mToDoAdapter.getItem(position);

            if (lTodoEventViewBean != null) {

                TodoEvent todoEvent = null;

                try {
                    todoEvent =
                            TodoEventDAO.getInstance()
                                    .findById(lTodoEventViewBean.getIdOnTablet());
                } catch (DatabaseException e) {
                    mLogger.error("Error during find TodoEvent by idOnTablet.", e);
                }

                if (todoEvent != null) {
                    final TodoEventBean lTodoEvent = new TodoEventBean(todoEvent);

                    //Initialize the todoEvent in the session
                    SessionApplication.getInstance().setTodoEventBean(lTodoEvent);

                    //Get the typeRecord from the database by its id
                    try {
                        // If this lookup fails the error is logged, the session keeps its previous
                        // type record, and the control check below still uses the bean's own type
                        // record.
                        TypeRecord typeRecordDB = TypeRecordDAO.getInstance()
                                .findById(lTodoEvent.getTypeRecord().getId());
                        //Initialize the type record in the session
                        SessionApplication.getInstance().setTypeRecord(typeRecordDB);
                    } catch (DatabaseException lDatabaseException) {
                        mLogger.error(
                                getActivity(),
                                "Error during search of type record",
                                lDatabaseException);
                    }

                    // Only a type record with at least one control is opened; null or empty
                    // controls show a long toast and log an error instead.
                    if (lTodoEvent.getTypeRecord().getTypeControls() != null
                            && lTodoEvent.getTypeRecord().getTypeControls().size() > 0) {
                        //the typerecord contains controls, so we can build the data entry GUI
                        IntentHelper.getRecordIntent(
                                (ProcessusActivity) getActivity());
                    } else {
                        //the typerecord does not contain any controls, that is not normal
                        final Toast toast = Toast.makeText(getActivity(),
                                getString(R.string.error_login_tab_record), Toast.LENGTH_LONG);
                        toast.show();
                        //then we log error
                        try {
                            // Thrown and caught at once so the logger receives a PlatformException
                            // carrying code 50 and the message.
                            throw new PlatformException(
                                    50,
                                    getString(R.string.error_login_tab_record));
                        } catch (PlatformException lPlatformException) {
                            mLogger.error("null type record", lPlatformException);
                        }
                    }
                }
            } else {
                //the selected item is null
                try {
                    // Same logging pattern, with code 63, for a position that gave no view bean.
                    throw new PlatformException(
                            63,
                            "null type record:");
                } catch (PlatformException lPlatformException) {
                    mLogger.error("null type record", lPlatformException);
                }
            }
        }
    };

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_todotasks;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        // The visible title is written by initUI on processusTitle rather than returned here.
        return null;
    }

    /**
     * Animates the expand and collapse of list sections by resizing the target view
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        @Override
        public void executeAnim(final View target, final int animType) {
            // Requests that change nothing are skipped: expanding a visible view or collapsing one
            // already hidden.
            if (ExpandableStickyListHeadersListView.ANIMATION_EXPAND == animType
                    && target.getVisibility() == View.VISIBLE) {
                return;
            }

            if (ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType
                    && target.getVisibility() != View.VISIBLE) {
                return;
            }

            // The first height seen for a view is reused for every later animation, since a
            // collapsed row's height is not its full size; the weak keys let an entry vanish once
            // its view is no longer referenced.
            if (mOriginalViewHeightPool.get(target) == null) {
                mOriginalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = mOriginalViewHeightPool.get(target);
            // For a 120 px row, collapse animates 120 to 0 and expand animates 0 to 120, each over
            // 200 ms.
            float animStartY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND
                    ? 0f : viewHeight;
            float animEndY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND
                    ? viewHeight : 0f;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
            animator.setDuration(200);
            // Made visible before starting so the row is drawn while it shrinks or grows.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end visibility matches the final state, and the height parameter goes
                    // back to the full size so a GONE row keeps its real height for the next
                    // expand.
                    if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            // Each frame truncates the animated float to whole pixels, so 59.7 becomes 59, and
            // requests a layout so the list moves with the row.
            animator.addUpdateListener(animation -> {
                lp.height =
                        ((Float) animation.getAnimatedValue()).intValue();
                target.setLayoutParams(lp);
                target.requestLayout();
            });
            animator.start();
        }
    }
}
