/*
 * Builds and starts the node graph that drives the capture of one record, using a TypeRecord as
 * the source of its phases, controls and actions. init first resolves the record bean: it reuses
 * an ongoing record for unique-opening types or creates a new one, and stores it in both the
 * context and the session. It then walks the phases in enum order. It appends pre-record and
 * control phase nodes as children and hangs the success and failure phases off named transitions
 * from the control phase and the pre-record nodes. Each of these phases also receives action nodes
 * and an end node. init then initializes either only the pre-record phase or every child, and
 * execute enters the matching start node.
 */
package com.seltaren.eezytrace.workflow.record;

import android.util.ArraySet;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeAction;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.viewbeans.filter.FilterListViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.filter.FilterViewBean;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.AbstractRecordNode;
import com.seltaren.eezytrace.workflow.EndNode;
import com.seltaren.eezytrace.workflow.WorkflowNode;
import com.seltaren.eezytrace.workflow.record.action.ActionCorrectiveActionNode;
import com.seltaren.eezytrace.workflow.record.action.AlertYourManagerActionNode;
import com.seltaren.eezytrace.workflow.record.action.AnomalySheetActionNode;
import com.seltaren.eezytrace.workflow.record.action.TodoActionNode;
import com.seltaren.eezytrace.workflow.record.action.TypeActionFactory;
import com.seltaren.eezytrace.workflow.record.phase.ControlPhaseNode;
import com.seltaren.eezytrace.workflow.record.phase.PhaseNode;
import com.seltaren.eezytrace.workflow.record.phase.PreFailurePhaseNode;
import com.seltaren.eezytrace.workflow.record.phase.PreRecordPhaseNode;
import com.seltaren.eezytrace.workflow.record.phase.PreSuccessPhaseNode;
import com.seltaren.eezytrace.workflow.record.phase.preRecord.ControlNode;
import com.seltaren.eezytrace.workflow.record.phase.preRecord.FilterNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Workflow for a Record. It uses a TypeRecord for know the control execution order.
 */
public class RecordWorkflow extends WorkflowNode<ExecutionContext> {

    private static final Logger mLogger = Logger.getLogger(RecordWorkflow.class);
	/**
	 * Supplies control order, phase membership, unique-opening behavior and typed actions for
	 * every step of the graph built in init.
	 */
	private final TypeRecord typeRecord;

    /**
     * Default constructor.
     * @param typeRecord @NonNull
     */
	public RecordWorkflow(final TypeRecord typeRecord) {
		this.typeRecord = typeRecord;
	}

    /**
     * Init model.
     * Pre-Record (with multi-filter management)
     * Control
     * Filter
     * Pre-Success (with multi-filter management)
     * Pre-Failure (with multi-filter management)
     * Start/End Type Action
     * Todo
     * @param context ExecutionContext use to init model.
     * @throws PlatformException
     */
    @Override
	protected void init(ExecutionContext context) throws PlatformException {
        //Calculate controls for each phase
        Map<EnumPhaseTypeControl, List<TypeControl>> controlsByPhase = new HashMap<>();
        // Sorting a copy leaves the TypeRecord's own list order untouched.
        List<TypeControl> typeControlsCopy = new ArrayList<>(typeRecord.getTypeControls());
        Collections.sort(typeControlsCopy, new Comparator<TypeControl>() {
            @Override
            public int compare(TypeControl lhs, TypeControl rhs) {
                // Ascending by position: positions 7 and 3 give 4, so the control at 3 sorts
                // first.
                return lhs.getPosition() - rhs.getPosition();
            }
        });
        // The grouped lists are only used below to test whether a phase has any control at all.
        for(TypeControl typeControl : typeControlsCopy){
             List<TypeControl> controls = controlsByPhase.get(typeControl.getPhase());
            if(controls == null) {
                controls = new ArrayList<>();
                controlsByPhase.put(typeControl.getPhase(), controls);
            }

            controls.add(typeControl);
        }


        mLogger.debug("****************** INIT RECORD START ***************");

		RecordViewBean recordViewBean = context.getRecordViewBean();
		// A bean already set on the context is used as is, and none of the lookup, session update
		// or manual-navigation switch below happens.
		if(recordViewBean == null) {
            //search record "on going"
            if(typeRecord.isUniqueOpening()) {
                try {
                    //Find available record
                    QueryConditionRecord queryConditionOnGoing;
                    final Section currentSection = SessionApplication.getInstance().getSection();

                    final Profile currentProfile = SessionApplication.getInstance().getProfile();
                    // A missing section is passed as null rather than failing; the profile and
                    // tablet are dereferenced directly.
                    queryConditionOnGoing = new QueryConditionRecord(
                                    SessionApplication.getInstance().getProcessusId(),
                                    (currentSection != null ? currentSection.getId() : null),
                                    currentProfile.getId(),
                                    SessionApplication.getInstance().getTablet().getId(),
                                    EnumRecordState.getOnGoingStates());

                    Set<Long> typeRecords = new ArraySet<>();
                    typeRecords.add(typeRecord.getId());
                    queryConditionOnGoing.setFilters(null, null, typeRecords);
                    queryConditionOnGoing.setIsUniqueOpening(true);//Search record with unique manager management

                    final List<Record> records = RecordDAO.getInstance().findByStatesAndProcessusAndProfileOffsetLimit(queryConditionOnGoing, null);
                    // When several ongoing records match, only the first returned is reused.
                    if (records != null && !records.isEmpty()) {
                        recordViewBean = new RecordViewBean();
                        recordViewBean.fill(records.get(0));
                    }
                } catch (DatabaseException e) {
                    // A database error is logged and treated like no match, so a new record is
                    // initialized below.
                    mLogger.error("Error during search records in database.", e);
                }
            }
            // Reached both when nothing matched and when the type is not unique-opening.
            if(recordViewBean == null) {
                recordViewBean = RecordHelper.initRecord(typeRecord, null, null);
            }
            mLogger.debug("****************** INIT RECORD END ***************");

			// Later steps read the bean back from the context, so it must be set before the phase
			// loop.
			context.setRecordViewBean(recordViewBean);

			//Save current record.
			SessionApplication application = SessionApplication.getInstance();
			// The session also exposes the same bean as the current record.
			application.setRecord(recordViewBean);
			
			//First navigation will be in Java (Manual), no with hasNext and hasPrevious! 
			context.setManualNavigation(true);
		}
        AbstractNode<ExecutionContext> controlPhaseNode = null;
        List<AbstractNode<ExecutionContext>> preRecordPhaseNodes = null;
		// The loop relies on the enum declaring PRE_RECORD and CONTROL before PRE_SUCCESS and
		// PRE_FAILURE. Those later phases need controlPhaseNode and preRecordPhaseNodes already
		// set, and are skipped while controlPhaseNode is null.
		for(EnumPhaseTypeControl phase : EnumPhaseTypeControl.values()) {
			//Start: Init TypeAction
			List<TypeAction> startTypeAction = typeRecord.getTypeActionsByPhaseAndMoment(phase, EnumPhaseTypeControl.EnumMoment.START);
            // Any action configured for the START moment of any phase aborts the whole init with
            // code 2.
            if(startTypeAction != null && !startTypeAction.isEmpty()) {
				throw new PlatformException(2, "Start TypeAction is not implement.");
			}

			// Create Section
            WorkflowNode<ExecutionContext> phaseNode = null;
			switch (phase) {
                case PRE_RECORD:
                    // A phase with no controls gets no node; for a type with only control-phase
                    // controls, the workflow starts at the control phase.
                    if(controlsByPhase.get(phase) != null && !controlsByPhase.get(phase).isEmpty()) {
                        // Added as a workflow child, then filled with one node per pre-record
                        // control; the returned nodes later receive success and failure
                        // transitions.
                        PreRecordPhaseNode preRecordPhaseNode = (PreRecordPhaseNode) addChildWithDefaultTransition(new PreRecordPhaseNode(typeRecord, this));
                        phaseNode = preRecordPhaseNode;

                        //Init asociation between preRecordPhase and preSuccess or preFailure
                        preRecordPhaseNodes = addPreRecordChild(preRecordPhaseNode, context.getRecordViewBean());
                    }
                    break;
				case CONTROL:
                    if(controlsByPhase.get(phase) != null && !controlsByPhase.get(phase).isEmpty()) {
                        // Kept so the later success and failure phases, anomaly sheets, corrective
                        // actions and dereferencing actions can point back to it.
                        PhaseNode controlPhase = new ControlPhaseNode(typeRecord, this);
                        controlPhaseNode = controlPhase;
                        phaseNode = (WorkflowNode<ExecutionContext>) addChildWithDefaultTransition(controlPhase);
                    }
                    break;
				case PRE_SUCCESS:
                    // The success phase exists only when a control phase exists. It is not added
                    // as a workflow child, so it is reached only through the named success
                    // transitions.
                    if(controlPhaseNode != null) {
                        PhaseNode preSuccessPhaseNode1 = new PreSuccessPhaseNode(typeRecord, this);
                        phaseNode = preSuccessPhaseNode1;
                        //success (success_without_anomaly_sheet AND success_with_anomaly_sheet )
                        controlPhaseNode.addTransition("success", phaseNode);

                        if(preRecordPhaseNodes != null) {
                            addTransitionForPreRecordNodes(preSuccessPhaseNode1, preRecordPhaseNodes);
                        }

                        //Anomaly sheet
                        if (recordViewBean.isAnomalySheet()) {
                            // Reached from the control phase by success_with_anomaly_sheet. Its
                            // default transition leads to the success phase and back returns to
                            // the control phase. It is added with addChild, not with a default
                            // transition from the previous child.
                            AnomalySheetActionNode anomalySheetNode = new AnomalySheetActionNode(typeRecord);
                            phaseNode.addChild(anomalySheetNode);

                            controlPhaseNode.addTransition("success_with_anomaly_sheet", anomalySheetNode);
                            anomalySheetNode.addDefaultTransition(phaseNode);
                            //back
                            anomalySheetNode.addTransition("back", controlPhaseNode);
                        }

                        //TodoActionNode
                        preSuccessPhaseNode1.addChildWithDefaultTransition(new TodoActionNode());
                    }
					break;
				case PRE_FAILURE:
                    // The failure phase is likewise not a workflow child; it is reached through
                    // failure transitions from the control phase and pre-record nodes.
                    if(controlPhaseNode != null) {
                        PhaseNode preFailurePhaseNode = new PreFailurePhaseNode(typeRecord, this);
                        phaseNode = preFailurePhaseNode;
                        controlPhaseNode.addTransition("failure", phaseNode);

                        if(preRecordPhaseNodes != null) {
                            addTransitionForPreRecordNodes(preFailurePhaseNode, preRecordPhaseNodes);
                        }

                        //Anomaly sheet
                        if (recordViewBean.isAnomalySheet()) {
                            // Unlike the success case, this node is added in sequence inside the
                            // failure phase, with back returning to the control phase.
                            AnomalySheetActionNode anomalySheetNode = new AnomalySheetActionNode(typeRecord);
                            preFailurePhaseNode.addChildWithDefaultTransition(anomalySheetNode);
                            //back
                            anomalySheetNode.addTransition("back", controlPhaseNode);
                        }

                        //ActionCorrectiveActionNode is added if isShowActionCorrectiveInTab is true on the record or its parent.
						//Added in anomaly context or create actionCorrrective context
                        if (recordViewBean.isShowActionCorrectiveInTab() || (recordViewBean.getRecordParent() != null && recordViewBean.getRecordParent().isShowActionCorrectiveInTab())) {
                            // Added when the record, or its parent if present, shows corrective
                            // actions in a tab. Its back transition returns to the control phase.
                            ActionCorrectiveActionNode actionCorrectivePhaseNode = new ActionCorrectiveActionNode();
                            preFailurePhaseNode.addChildWithDefaultTransition(actionCorrectivePhaseNode);
                            //back
                            actionCorrectivePhaseNode.addTransition("back", controlPhaseNode);
                        }

                        //AlertYourManagerActionNode is added if isShowActionCorrectiveInTab is false.
                        //In standard context or create anomalySheet context
                        if (!recordViewBean.isAnomalySheet() && !recordViewBean.isShowActionCorrectiveInTab() && (recordViewBean.getRecordParent() == null || !recordViewBean.getRecordParent().isShowActionCorrectiveInTab())) {
                            // Only when no anomaly sheet and no corrective tab apply. Example:
                            // anomaly sheet false, record flag false and no parent adds the alert;
                            // a parent with the flag set suppresses it.
                            preFailurePhaseNode.addChildWithDefaultTransition(new AlertYourManagerActionNode(typeRecord));
                        }

                        //TodoActionNode
                        preFailurePhaseNode.addChildWithDefaultTransition(new TodoActionNode());
                    }
					break;
				default:
					phaseNode = null;
					break;
			}

			// Every phase that got a node receives its END-moment actions and then an end node,
			// after any children added in the switch.
			if(phaseNode != null) {

				//Create child for TypeAction
				List<TypeAction> typeActionList = typeRecord.getTypeActionsByPhaseAndMoment(phase, EnumPhaseTypeControl.EnumMoment.END);
				// Actions are appended in the order the TypeRecord returns them, and the EndNode
				// is appended after all of them.
				for(TypeAction typeAction: typeActionList) {
					AbstractNode actionNode = createActionNode(typeAction);
					phaseNode.addChildWithDefaultTransition(actionNode);

					// A quantity-check action can step back to its own phase.
					if(typeAction.getActionType().compareTo(EnumTypeAction.INSTANCE_QUANTITY_CHECK) == 0) {
						actionNode.addTransition("back", phaseNode);
					}
					//Case deref. : back to the control phase
					if(controlPhaseNode != null && typeAction.getActionType().compareTo(EnumTypeAction.LS_DEREFERENCEMENT) == 0) {
						// A dereferencing action steps back to the control phase when one exists;
						// without a control phase it gets no back transition.
						actionNode.addTransition("back", controlPhaseNode);
					}
				}

                // Create End node
                phaseNode.addChildWithDefaultTransition(new EndNode<ExecutionContext>());
			}
		}

        //Set if must start in preRecord phase or control phase
        if(context.getRecordViewBean() == null || context.getRecordViewBean().isInPreRecordPhase()) {
            //Init only node preRecordPhase
            for (AbstractNode node : children) {
                // In pre-record mode only PreRecordPhaseNode children are initialized; the control
                // phase is left uninitialized.
                if (node instanceof PreRecordPhaseNode) {
                    context.initNode(node);
                    //Force to display first control
                    if(context.getCustomTab() != null && context.getCustomTab().getCountOfTabs() > 0) {
                        // Applied only when the tab widget exists and already has tabs.
                        context.getCustomTab().forceFirstScreenDisplay(true);
                    }
                }
            }
        }
        else {

            //Init all nodes.
            for(AbstractNode node: children){
                // A record already past pre-record gets every child initialized.
                context.initNode(node);
            }
        }
	}

	/**
	 * With no children the workflow leaves at once. Otherwise it starts at the control phase when
	 * the record exists and is past pre-record, and falls back to the first child in any other
	 * case.
	 */
	@Override
	protected void execute(ExecutionContext context) throws PlatformException {
		//Override execute method to handle the first node
		if (children.isEmpty()) {
			leave(context);
		} else {
            AbstractNode startNode = null;
			// Example: a type with pre-record and control phases and a record no longer in
			// pre-record enters the control phase directly, skipping the pre-record nodes.
			if (context.getRecordViewBean() != null && !context.getRecordViewBean().isInPreRecordPhase()) {
                for (AbstractNode node : children) {
                    if (node instanceof ControlPhaseNode) {
                        startNode = node;
                        break;
                    }
                }
            }
            // Also covers a record past pre-record whose type has no control phase.
            if(startNode == null) {
                startNode = children.get(0);
            }
			startNode.enter(context);
		}
	}

	/**
	 * A new factory is created per call; any PlatformException it raises propagates out of init.
	 */
	private AbstractRecordNode createActionNode(final TypeAction typeAction) throws PlatformException {
        TypeActionFactory typeActionFactory = new TypeActionFactory();
        return typeActionFactory.getInstanceWithCode(typeAction);
	}

    /**
     * A present bean drives the build from its stored pre-record controls; only a null bean falls
     * back to the TypeRecord's configured controls.
     */
    private List<AbstractNode<ExecutionContext>> addPreRecordChild(final PreRecordPhaseNode phaseNode, RecordViewBean recordViewBean) {
        if(recordViewBean != null) {
            return addPreRecordChildFromRecordViewBean(phaseNode, recordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD));
        } else {
            return addPreRecordChildFromTypeRecord(phaseNode, typeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false));
        }
    }

    /**
     * Builds the pre-record nodes from an existing bean and returns each FilterNode and
     * ControlNode added, in order, for the success and failure wiring.
     */
    private List<AbstractNode<ExecutionContext>> addPreRecordChildFromRecordViewBean(final PreRecordPhaseNode phaseNode, List<ControlViewBean> controlViewBeanList) {
        List<AbstractNode<ExecutionContext>> addedPreRecordNodes = new ArrayList<>();
        // Only the very first node added, filter or control, is built with true. Example: controls
        // A (two active filters) and B give FilterNode(A, true), ControlNode(A, false),
        // ControlNode(B, false).
        boolean optionalFilter = true;

        for(ControlViewBean controlViewBean : controlViewBeanList) {
            FilterViewBean filterViewBean = null;
            FilterListViewBean filterListViewBean = controlViewBean.getFilterListViewBean();
            // An absent or inactive filter list means no filter step and a null filter for the
            // control.
            if (filterListViewBean != null && filterListViewBean.isActive()) {
                int nb = filterListViewBean.getActiveFilterViewBeans().size();

                // With several active filters the choice is left to a FilterNode placed before the
                // control, and the control itself gets a null filter.
                if (nb > 1) {//more of 1 filter active
                    //add Choice of filter
                    FilterNode filterNode = new FilterNode(typeRecord, phaseNode, controlViewBean.getTypeControl(), optionalFilter);
                    addedPreRecordNodes.add(phaseNode.addChildWithDefaultTransition(filterNode));
                    optionalFilter = false;
                } else if(nb == 1){
                    // Exactly one active filter is applied directly, so no choice node is needed.
                    filterViewBean = filterListViewBean.getFirstFilterViewBean();
                }
            }

            Filter filter = null;
            // The single filter is reloaded by id; a database error is logged and the control is
            // built with a null filter.
            if(filterViewBean != null) {
                try {
                    //init filter
                    filter = FilterDAO.getInstance().findById(filterViewBean.getId());
                } catch (DatabaseException e) {
                    mLogger.error("Error during search Filter in PreRecordChild (init workflow).", e);
                }
            }

            //Init current Instance
			try {
				// Restores the session's current instance from an INSTANCE response already stored
				// on the control. A later control with such a response overwrites an earlier one,
				// and a lookup failure is only logged.
				Object response = ControlHelper.getResponse(controlViewBean, EnumTypeResponse.INSTANCE);
				if(response != null) {
					Instance instance = (Instance)((Map)response).get("instance_resp");
					if(instance != null) {
						SessionApplication.getInstance().setCurrentInstance(instance);
					}
				}

			} catch (PlatformException e) {
				mLogger.error("Error during search Instance response in PreRecordChild (init workflow).", e);
			}

            // The control node is added whether or not a filter was resolved.
            ControlNode controlNode = new ControlNode(this.typeRecord, phaseNode, controlViewBean.getTypeControl(), filter, optionalFilter);
            addedPreRecordNodes.add(phaseNode.addChildWithDefaultTransition(controlNode));
            optionalFilter = false;
        }

        return addedPreRecordNodes;
    }

    /**
     * Same build as above for a record without a bean, resolving filters from the database instead
     * of from the bean.
     */
    private List<AbstractNode<ExecutionContext>> addPreRecordChildFromTypeRecord(final PreRecordPhaseNode phaseNode, List<TypeControl> typeControlList) {
        List<AbstractNode<ExecutionContext>> addedPreRecordNodes = new ArrayList<>();
        FilterList filterList;
        List<Filter> filters;
        boolean optionalFilter = true;

        for(TypeControl typeControl: typeControlList) {
            Filter filter = null;
            filterList = typeControl.getFilterList();
            // Controls without a filter list skip the database lookups and get a null filter.
            if(filterList != null) {
                try {
                    // The list is re-resolved to its active form; a null result or a database
                    // error leaves the filter null and still adds the control node.
                    filterList = FilterListDAO.getInstance().findByFilterListActive(filterList);
                    if (filterList != null) {
                        filters = FilterDAO.getInstance().findByFilterList(filterList);
                        if (filters != null) {
                            // Two or more filters add a choice node; exactly one is applied
                            // directly; zero adds nothing but the control.
                            if (filters.size() > 1) {//more of 1 filter active
                                //add Choice of filter
                                FilterNode filterNode = new FilterNode(typeRecord, phaseNode, typeControl, optionalFilter);
                                addedPreRecordNodes.add(phaseNode.addChildWithDefaultTransition(filterNode));
                                optionalFilter = false;
                            } else if (filters.size() == 1) {
                                filter = filters.get(0);//One only filter
                            }
                        }
                    }
                } catch (DatabaseException e) {
                    mLogger.error("Error during search FilterList/Filter on typeControl in PreRecordChild (init workflow).", e);
                }
            }

            // optionalFilter is true here only if no earlier node was added in this call.
            ControlNode controlNode = new ControlNode(typeRecord, phaseNode, typeControl, filter, optionalFilter);
            addedPreRecordNodes.add(phaseNode.addChildWithDefaultTransition(controlNode));
            optionalFilter = false;
        }

        return addedPreRecordNodes;
	}

    /**
     * Every FilterNode and ControlNode entry that the builders return receives the transition.
     * Any other target phase type throws with code 2.
     */
    private void addTransitionForPreRecordNodes(final PhaseNode node, final List<AbstractNode<ExecutionContext>> preRecordNodes) throws PlatformException {
		// The transition names match those the control phase uses, so pre-record nodes and the
		// control phase lead to the same success and failure phases.
		if(node instanceof PreSuccessPhaseNode){
            PreSuccessPhaseNode successNode = (PreSuccessPhaseNode)node;
            for(AbstractNode subNode: preRecordNodes){
                subNode.addTransition("success", successNode);
            }
		}else if(node instanceof PreFailurePhaseNode){
            PreFailurePhaseNode failureNode = (PreFailurePhaseNode)node;
            for(AbstractNode subNode: preRecordNodes){
                subNode.addTransition("failure", failureNode);
            }
		}else{
			throw new PlatformException(2,
					"Transition from PreRecordNode to "+node.getClass().getName() + " is not implement.");
		}
	}
}
