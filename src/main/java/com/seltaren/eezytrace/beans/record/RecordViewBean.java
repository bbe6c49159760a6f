package com.seltaren.eezytrace.beans.record;

import com.seltaren.eezytrace.beans.viewbeans.audited.ProcessusViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetComponentViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * View bean for a Record. fill() copies an entity into the bean, create() and update() write the
 * bean back, and the boolean helpers classify the record from its current state and controls.
 */
public class RecordViewBean extends AbstractViewDataBean<Record> {
	private final static Logger mLogger = Logger.getLogger(RecordViewBean.class);

	/**
	 * When false, update() leaves the entity's controls untouched. create() sets it to false on
	 * the parent bean while building the parent record.
	 */
	private boolean needToFillChildrenData = true;
	private RecordState state;
	private TypeRecordViewBean mTypeRecordViewBean;
	private ProcessusViewBean mProcessusViewBean;

	// ************************************************************************************************************************
	// ************************************************** METIER VARIABLES
	// ************************************************************
	// ************************************************************************************************************************

	private Date creationDate = new GregorianCalendar().getTime();
	protected Date endDate;
	private Long validateBy;
	private Frequence frequence;
	private Supplier supplier;
	private Zone zone;
	private Double startTemperature;
	private Element element;
	private Meals meals;
	private Residual residual;
	private Thing thing;
	private Feedstock feedstock;
	private Recipe recipe;
	private Ingredient ingredient;
	private Long controlTime;
	private Double stopTemperature;
	private Filter filter;
	private Filter filterSupplier;
	private List<AnomalySheet> anomalySheets;
	private NCInterne ncInterne;
	private List<NCInterne> ncInternes;
	private List<ControlViewBean> controls = new ArrayList<>();
	/**
	 * Defaults to the JVM zone ID. fill() replaces it with the entity's value, which may be null.
	 */
	private String timeZone = TimeZone.getDefault().getID();
	private RecordViewBean recordParent;
	private String recordParentUuid;
	private String label;
	private Tablet tablet;
	private Site site;
	private String title;
	private String description;
	private EnumTypeRecordFormat format;
	private int recordCreationVersion;
	private User visa;
	private Instance instance;
	private boolean controllable;
	private Long mCategoryId;
	private boolean isShowSummary;
	private boolean isShowActionCorrectiveInTab;
	private boolean isAnomalySheet;
	private boolean isToValidateOnNC;
	private String ncMessage;
	private Section section;
	private boolean isOnGoing;
	private boolean isFinishedOnSuccess;
	private boolean uniqueOpening;
	private boolean isMultiFormat;

	/**
	 * Set on a parent bean before it is filled. It makes the parent copy only a few fields of its
	 * own parent, so fill() stops after two levels instead of walking the whole ancestor chain.
	 */
	private boolean hasAlreadyFather;

	public RecordViewBean() {
	}

	/**
	 * Builds a fresh bean from a tablet and a type record. The site is taken from the tablet, and
	 * the display flags and the NC message are copied from the type so the record keeps them even
	 * if the type later changes.
	 */
	public RecordViewBean(Tablet tablet, TypeRecord typeRecord, EnumRecordVersion enumRecordVersion) {
		this();
		this.tablet = tablet;
		this.site = tablet.getSite();
		this.title = typeRecord.getName();
		this.description = typeRecord.getDescription();
		this.format = typeRecord.getFormat();
		this.recordCreationVersion = enumRecordVersion.getId();
		this.controllable = typeRecord.isControllable();
		this.mCategoryId = typeRecord.getCategory();
		this.isShowSummary = typeRecord.isShowSummary();
		this.isShowActionCorrectiveInTab = typeRecord.isShowActionCorrectiveInTab();
		this.isAnomalySheet = typeRecord.isAnomalySheet();
		this.isToValidateOnNC = typeRecord.isToValidateOnNC();
		this.ncMessage = typeRecord.getNcMessage();
		mTypeRecordViewBean = new TypeRecordViewBean(typeRecord);
		// A processus bean is only built for non-controllable types, so getProcessusViewBean()
		// returns null for controllable ones.
		if (!typeRecord.isControllable()) {
			mProcessusViewBean = new ProcessusViewBean(typeRecord.getProcessus());
		}
		this.uniqueOpening = typeRecord.isUniqueOpening();
		this.isMultiFormat = typeRecord.isMultiFormat();
	}

	public static Logger getmLogger() {
		return mLogger;
	}

	@Override
	protected Record newInstance() throws PlatformException {
		return new Record();
	}

	/**
	 * Loads the bean from a persisted record. The type record is reloaded through the DAO rather
	 * than read from the entity. A PlatformException is logged and swallowed, so the bean may be
	 * left partly filled with no error reaching the caller.
	 */
	@Override
	public void fill(Record entity) {
		super.fill(entity);
		try {
			this.title = entity.getTitle();

			// The entity's type record must be non-null here, otherwise this throws a
			// NullPointerException, which is not caught.
			TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(entity.getTypeRecord().getId());
			mTypeRecordViewBean = new TypeRecordViewBean(typeRecord);
			if (!typeRecord.isControllable()) {
				mProcessusViewBean = new ProcessusViewBean(typeRecord.getProcessus());
			}

			this.section = entity.getSection();
			this.site = entity.getSite();
			this.tablet = entity.getTablet();
			this.state = entity.getState();
			this.description = entity.getDescription();
			this.endDate = entity.getEndDate();

			// Only the validating user's id is kept. update() does not write it back.
			if (entity.getValidateBy() != null) {
				this.validateBy = entity.getValidateBy().getId();
			}

			this.supplier = entity.getSupplier();
			this.zone = entity.getZone();
			this.meals = entity.getMeals();
			this.thing = entity.getThing();
			this.residual = entity.getResidual();
			this.element = entity.getElement();
			this.frequence = entity.getFrequence();
			this.ingredient = entity.getIngredient();
			this.controlTime = entity.getControlTime();
			this.startTemperature = entity.getStartTemperature();
			this.stopTemperature = entity.getStopTemperature();
			this.feedstock = entity.getFeedstocks();
			this.format = entity.getFormat();
			this.creationDate = entity.getCreationDate();
			this.filter = entity.getFilter();
			this.filterSupplier = entity.getFilterSupplier();
			this.isOnGoing = entity.isOnGoing();
			this.recipe = entity.getRecipe();
			this.isFinishedOnSuccess = entity.isFinishedOnSuccess();
			this.recordCreationVersion = entity.getRecordCreationVersion();

			// The lists are copied, so later changes to the bean's list do not reach the entity's
			// collection. A null list stays null.
			if (entity.getAnomalySheets() != null) {
				anomalySheets = new ArrayList<AnomalySheet>(entity.getAnomalySheets());
			} else {
				anomalySheets = null;
			}

			if (entity.getNcInternes() != null) {
				ncInternes = new ArrayList<NCInterne>(entity.getNcInternes());
			} else {
				ncInternes = null;
			}

			this.ingredient = entity.getIngredient();

			// The parent bean is rebuilt on every fill. Only its UUID is stored directly on this
			// bean.
			if (entity.getRecordParent() != null) {
				recordParent = new RecordViewBean();
				recordParentUuid = entity.getRecordParentUuid();
				// A bean that is itself a parent gets a fully filled parent, while a grandparent
				// only gets its type, tablet id, UUID and three display flags. For example,
				// filling record C with parent B and grandparent A fills B completely and gives B
				// a shallow A.
				if (!hasAlreadyFather) {
					fillParentRecord(entity.getRecordParent());
				} else {
					recordParent.setTypeRecordViewBean(new TypeRecordViewBean(entity.getRecordParent().getTypeRecord()));
					recordParent.setIdOnTablet(entity.getRecordParent().getIdOnTablet());
					recordParent.setUuid(entity.getRecordParent().getUuid());
					recordParent.setShowActionCorrectiveInTab(Boolean.TRUE.equals(entity.getRecordParent().getShowActionCorrectiveInTab()));
					recordParent.setShowSummary(Boolean.TRUE.equals(entity.getRecordParent().getShowSummary()));
					recordParent.setToValidateOnNC(Boolean.TRUE.equals(entity.getRecordParent().getToValidateOnNC()));
				}

			} else {
				recordParent = null;
				recordParentUuid = null;
			}

			// This holds the controls that are not matched in the loop below. Whatever is left
			// after the loop was dropped from the record and is removed.
			List<ControlViewBean> controlsFromRecordCopy = new ArrayList<>(controls);
			ControlViewBean control;

			if (!entity.getControls().isEmpty()) {
				for (Control controlEntity : entity.getControls()) {
					// Existing beans are matched by type control id, not by UUID, and are filled
					// in place, so references held elsewhere stay valid. If the entity has two
					// controls of the same type, both fill the same bean.
					control = this.getControlByTypeControl(controlEntity.getTypeControl());
					if (control == null) {
						control = new ControlViewBean();
						controls.add(control);
					} else {
						controlsFromRecordCopy.remove(control);
					}
					control.fill(controlEntity);
				}

				for (ControlViewBean controlBean : controlsFromRecordCopy) {
					// the control is no longer present in the record
					controls.remove(controlBean);
				}
			} else {
				// A record with no controls empties the list. getControls() on the entity must not
				// return null.
				controls.clear();
			}

			this.ncInterne = entity.getNcInterne();
			this.instance = entity.getInstance();
			this.controllable = entity.isControllable();
			this.timeZone = entity.getTimeZone();

			// Each display flag below is taken from the record when it is set. If it is null and
			// the record predates version 3, the flag falls back to the type record's value. If it
			// is null and the record is version 3 or later, the bean's current value is kept,
			// which is the constructor or default value on a fresh bean.
			boolean isBeforeVersion3 = EnumRecordVersion.isBeforeVersion_3(entity.getRecordCreationVersion());

			if (entity.getShowSummary() != null) {
				isShowSummary = entity.getShowSummary();
			} else {
				if (isBeforeVersion3) {
					// on est dans le cas ou le record a été crée avant que les
					// popup soient versionnés => on prend ce qui se trouve sur le
					// type
					this.isShowSummary = typeRecord.isShowSummary();
				}
			}

			if (entity.getShowActionCorrectiveInTab() != null) {
				isShowActionCorrectiveInTab = entity.getShowActionCorrectiveInTab();
			} else {
				if (isBeforeVersion3) {
					isShowActionCorrectiveInTab = typeRecord.isShowActionCorrectiveInTab();
				}
			}

			if (entity.getAnomalySheetBoolean() != null) {
				isAnomalySheet = entity.getAnomalySheetBoolean();
			} else {
				if (isBeforeVersion3) {
					isAnomalySheet = typeRecord.isAnomalySheet();
				}
			}

			if (entity.getToValidateOnNC() != null) {
				isToValidateOnNC = entity.getToValidateOnNC();
			} else {
				if (isBeforeVersion3) {
					isToValidateOnNC = typeRecord.isToValidateOnNC();
				}
			}

			if (entity.getNcMessage() != null) {
				ncMessage = entity.getNcMessage();
			} else {
				if (isBeforeVersion3) {
					ncMessage = typeRecord.getNcMessage();
				}
			}

			this.mCategoryId = typeRecord.getCategory();

			this.uniqueOpening = entity.isUniqueOpening();
			this.isMultiFormat = entity.isMultiFormat();

		} catch (PlatformException e) {
			mLogger.error("Error during treate record", e);
		}

	}

	/**
	 * Builds a new entity from the bean. The type record and the parent are created through their
	 * own beans. Business links such as zone, supplier and controls are only written by update().
	 */
	@Override
	public Record create() throws PlatformException {
		Record entity = super.create();

		if (mTypeRecordViewBean != null) {
			entity.setTypeRecord(mTypeRecordViewBean.create());
		}

		entity.setSection(section);
		entity.setSite(site);
		entity.setTablet(tablet);

		// The parent is created without touching its children's controls, so saving a child never
		// rewrites the parent's controls. Afterwards the parent's flag is set to this bean's own
		// flag value.
		if (recordParent != null) {
			boolean needToFill = this.needToFillChildrenData;
			recordParent.setNeedToFillChildrenData(false);

			Record parent = recordParent.create();
			entity.setRecordParent(parent);

			recordParent.setNeedToFillChildrenData(needToFill);

			// The parent UUID is taken from the created parent entity rather than from
			// recordParentUuid, so the two always match on the entity.
			entity.setRecordParentUuid(parent.getUuid());
		} else {
			entity.setRecordParent(null);
			entity.setRecordParentUuid(null);
		}

		entity.setControllable(controllable);
		entity.setTimeZone(timeZone);
		entity.setShowSummary(isShowSummary);
		entity.setAnomalySheet(isAnomalySheet);
		entity.setShowActionCorrectiveInTab(isShowActionCorrectiveInTab);
		entity.setNcMessage(ncMessage);
		entity.setToValidateOnNC(isToValidateOnNC);
		entity.setMultiFormat(isMultiFormat);
		entity.setUniqueOpening(uniqueOpening);
		entity.setRecordCreationVersion(recordCreationVersion);
		entity.setTitle(title);

		entity.setFormat(format);
		entity.setDescription(description);
		entity.setState(state);

		return entity;
	}

	/**
	 * Writes the bean's values onto an existing entity. Controls are merged only when
	 * needToFillChildrenData is true.
	 */
	@Override
	public Record update(Record entity) throws PlatformException {
		super.update(entity);

		entity.setControlTime(controlTime);
		entity.setCreationDate(creationDate);
		entity.setEndDate(endDate);
		entity.setFilter(filter);
		entity.setFilterSupplier(filterSupplier);
		entity.setFrequence(frequence);
		entity.setRecipe(recipe);
		entity.setState(state);
		entity.setVisa(visa);
		entity.setSupplier(supplier);
		entity.setZone(zone);
		entity.setMeals(meals);
		entity.setThing(thing);
		entity.setResidual(residual);
		entity.setFeedstocks(feedstock);
		entity.setElement(element);
		entity.setIngredient(ingredient);
		entity.setStartTemperature(startTemperature);
		entity.setStopTemperature(stopTemperature);
		entity.setAnomalySheets(anomalySheets);
		entity.setNcInternes(ncInternes);

		// Controls are matched by UUID. Matches are updated in place, and unmatched beans become
		// new Control entities linked back to this record. Entity controls that no bean matches
		// are kept. Every entity control and every bean needs a non-null UUID.
		if (needToFillChildrenData) {
			/* CONTROLS */
			if (controls != null && !controls.isEmpty()) {
				for (ControlViewBean controlBean : controls) {
					boolean isControlFound = false;
					for (Control control : entity.getControls()) {
						if (control.getUuid().compareTo(controlBean.getUuid()) == 0) {
							controlBean.update(control);
							isControlFound = true;
							break;
						}
					}

					if (!isControlFound) {
						Control control = controlBean.create();
						control.setRecord(entity);
						entity.getControls().add(control);
					}
				}
			} else {
				// An empty or null bean list clears every control on the entity.
				entity.getControls().clear();
			}
		}

		entity.setInstance(instance);

		return entity;

	}

	/**
	 * The flag must be set before fill() so that the parent stops the recursion at its own parent.
	 */
	private void fillParentRecord(Record recordParent) {
		this.recordParent.hasAlreadyFather = true;
		this.recordParent.fill(recordParent);
	}

	/**
	 * 
	 * @param phase
	 *            la phase recherchee
	 * @return les controles de la fiche ayant la phase donnee, tries par position
	 */
	public List<ControlViewBean> getControlsByPhase(EnumPhaseTypeControl phase) {
		List<ControlViewBean> listToReturn = new ArrayList<ControlViewBean>();
		for (ControlViewBean controlViewBean : controls) {
			if (controlViewBean.getPhase() == phase) {
				listToReturn.add(controlViewBean);
			}

		}

		Collections.sort(listToReturn, new Comparator<ControlViewBean>() {
			@Override
			public int compare(ControlViewBean control1, ControlViewBean control2) {
				return Integer.valueOf(control1.getPosition().intValue()).compareTo(control2.getPosition());
			}
		});
		return listToReturn;
	}

	/**
	 * Returns the first bean whose type control id equals the given one, or null. Every bean must
	 * have a type control with a non-null id.
	 */
	public ControlViewBean getControlByTypeControl(TypeControl typeControl) {
		for (ControlViewBean controlBean : controls) {
			if (controlBean.getTypeControl().getId().equals(typeControl.getId())) {
				return controlBean;
			}
		}
		return null;
	}

	/**
	 * @return saisies obligatoires non effectuees
	 */
	public List<ControlViewBean> getUnfinishedObligatoryControls() {
		List<ControlViewBean> listControlsUncheckedObligatory = new ArrayList<ControlViewBean>();

		List<ControlViewBean> listControlsWithInvalidValues = getControlsByPhase(EnumPhaseTypeControl.CONTROL);

		for (ControlViewBean controlBean : listControlsWithInvalidValues) {
			if (controlBean.isFinished() == false && controlBean.isMandatory()) {
				listControlsUncheckedObligatory.add(controlBean);
			} else if (controlBean.isFinished() == false && controlBean.getWidgetComponentViewBeans() != null) {
				for (WidgetComponentViewBean widgetComponent : controlBean.getWidgetComponentViewBeans()) {
					if (widgetComponent.isMandatory()) {
						listControlsUncheckedObligatory.add(controlBean);
						break;
					}
				}
			}
		}

		return listControlsUncheckedObligatory;
	}

	/**
	 * Returns the first linked object that is set, checked in this fixed order: feedstock, meals,
	 * zone, residual, frequence, thing, recipe, ingredient, element. Returns null when none is
	 * set. Supplier is not part of this order.
	 */
	public AbstractAuditedDataComponentEntity getJoinedElement() {
		AbstractAuditedDataComponentEntity entity = this.feedstock;
		if (entity == null) {
			entity = this.meals;

			if (entity == null) {
				entity = this.zone;

				if (entity == null) {
					entity = this.residual;

					if (entity == null) {
						entity = this.frequence;

						if (entity == null) {
							entity = this.thing;

							if (entity == null) {
								entity = this.recipe;

								if (entity == null) {
									entity = this.ingredient;

									if (entity == null) {
										entity = this.element;
									}
								}
							}
						}
					}
				}
			}
		}

		return entity;
	}

	public boolean hasUnfinishedObligatoryControls() {
		return !getUnfinishedObligatoryControls().isEmpty();
	}

	public boolean hasAnomalySheet() {
		if (getAnomalySheets() != null && !getAnomalySheets().isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean hasNcInterne() {
		return getNcInternes() != null && !getNcInternes().isEmpty();

	}

	/**
	 * This and the state checks below compare state ids against the listed enum states. The state
	 * must be non-null, otherwise a NullPointerException is thrown. Despite the field of the same
	 * name, this result comes from the state, not from the value copied in fill().
	 */
	public boolean isOnGoing() {
		EnumRecordState[] statesInProgress = EnumRecordState.getOnGoingStates();
		boolean isOnGoing = false;
		for (EnumRecordState inProgressState : statesInProgress) {
			if (this.state.getId() == inProgressState.getId()) {
				isOnGoing = true;
				break;
			}
		}
		return isOnGoing;
	}

	public boolean isFinishedOnFailureMajor() {
		EnumRecordState[] statesFailureMajor = EnumRecordState.getFinishedOnFailureMajorStates();
		boolean isFailureMajor = false;
		for (EnumRecordState failureMajorState : statesFailureMajor) {
			if (this.state.getId() == failureMajorState.getId()) {
				isFailureMajor = true;
				break;
			}
		}
		return isFailureMajor;
	}

	public boolean isFinishedOnFailureMinor() {
		EnumRecordState[] statesFailureMinor = EnumRecordState.getFinishedOnFailureMinorStates();
		boolean isFailureMinor = false;
		for (EnumRecordState failureMinorState : statesFailureMinor) {
			if (this.state.getId() == failureMinorState.getId()) {
				isFailureMinor = true;
				break;
			}
		}
		return isFailureMinor;
	}

	public boolean isFinishedInHistory() {
		EnumRecordState[] statesInHistory = EnumRecordState.getFinishedInHistoryStates();
		boolean isFinishedInHistory = false;
		for (EnumRecordState failureMinorState : statesInHistory) {
			if (this.state.getId() == failureMinorState.getId()) {
				isFinishedInHistory = true;
				break;
			}
		}
		return isFinishedInHistory;
	}

	/**
	 * This is computed from the state and does not read the isFinishedOnSuccess field filled from
	 * the entity.
	 */
	public boolean isFinishedOnSuccess() {
		EnumRecordState[] statesInHistory = EnumRecordState.getFinishedOnSuccessStates();
		boolean isFinishedOnSuccess = false;
		for (EnumRecordState failureMinorState : statesInHistory) {
			if (this.state.getId() == failureMinorState.getId()) {
				isFinishedOnSuccess = true;
				break;
			}
		}
		return isFinishedOnSuccess;
	}

	public boolean isFinished() {
		EnumRecordState[] statesFinished = EnumRecordState.getFinishedStates();
		boolean isFinished = false;
		for (EnumRecordState finishedState : statesFinished) {
			if (this.state.getId() == finishedState.getId()) {
				isFinished = true;
				break;
			}
		}
		return isFinished;
	}

	public boolean isToValidate() {
		EnumRecordState[] statesInProgress = EnumRecordState.getFailureToValidateStates();
		boolean isToValidate = false;
		for (EnumRecordState inProgressState : statesInProgress) {
			if (this.state.getId() == inProgressState.getId()) {
				isToValidate = true;
				break;
			}
		}
		return isToValidate;
	}

	public boolean isBeingFinalized() {
		EnumRecordState[] statesBeingFinalized = EnumRecordState.getBeingFinalizedStates();
		boolean isBeingFinalized = false;
		for (EnumRecordState beingFinalizedState : statesBeingFinalized) {
			if (this.state.getId() == beingFinalizedState.getId()) {
				isBeingFinalized = true;
				break;
			}
		}
		return isBeingFinalized;
	}

	/**
	 * Only CONTROL-phase controls are checked, and each one needs a non-null state.
	 */
	public boolean hasFailureMajorControls() {
		List<ControlViewBean> listControlsWithInvalidValues = getControlsByPhase(EnumPhaseTypeControl.CONTROL);
		for (ControlViewBean controlViewBean : listControlsWithInvalidValues) {
			if (controlViewBean.getState().getId() == EnumControlState.FAILURE.getId()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasFailureMinorControls() {
		List<ControlViewBean> listControlsWithInvalidValues = getControlsByPhase(EnumPhaseTypeControl.CONTROL);
		for (ControlViewBean controlViewBean : listControlsWithInvalidValues) {
			if (controlViewBean.getState().getId() == EnumControlState.FAILURE_MINOR.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each CONTROL-phase control's responses must be non-null.
	 */
	public boolean hasResponses() {
		List<ControlViewBean> listControls = getControlsByPhase(EnumPhaseTypeControl.CONTROL);
		for (ControlViewBean controlViewBean : listControls) {
			if (!controlViewBean.getResponses().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Getter for the attribute {@link #creationDate}.
	 * 
	 * @return the value of the attribute {@link #creationDate}.
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Setter for the attribute {@link #creationDate}.
	 * 
	 * @param creationDate
	 *            the creationDate to set
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRecordParentUuid() {
		return recordParentUuid;
	}

	public void setRecordParentUuid(String recordParentUuid) {
		this.recordParentUuid = recordParentUuid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EnumTypeRecordFormat getFormat() {
		return format;
	}

	public void setFormat(EnumTypeRecordFormat format) {
		this.format = format;
	}

	/**
	 * Getter for the attribute {@link #endDate}.
	 * 
	 * @return the value of the attribute {@link #endDate}.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Setter for the attribute {@link #endDate}.
	 * 
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Getter for the attribute {@link #validateBy}.
	 * 
	 * @return the value of the attribute {@link #validateBy}.
	 */
	public Long getValidateBy() {
		return validateBy;
	}

	/**
	 * Setter for the attribute {@link #validateBy}.
	 * 
	 * @param validateBy
	 *            the validateBy to set
	 */
	public void setValidateBy(Long validateBy) {
		this.validateBy = validateBy;
	}

	/**
	 * Getter for the attribute {@link #frequence}.
	 * 
	 * @return the value of the attribute {@link #frequence}.
	 */
	public Frequence getFrequence() {
		return frequence;
	}

	/**
	 * Setter for the attribute {@link #frequence}.
	 * 
	 * @param frequence
	 *            the frequence to set
	 */
	public void setFrequence(Frequence frequence) {
		this.frequence = frequence;
	}

	/**
	 * Getter for the attribute {@link #supplier}.
	 * 
	 * @return the value of the attribute {@link #supplier}.
	 */
	public Supplier getSupplier() {
		return supplier;
	}

	/**
	 * Setter for the attribute {@link #supplier}.
	 * 
	 * @param supplier
	 *            the supplier to set
	 */
	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	/**
	 * Getter for the attribute {@link #zone}.
	 * 
	 * @return the value of the attribute {@link #zone}.
	 */
	public Zone getZone() {
		return zone;
	}

	/**
	 * Setter for the attribute {@link #zone}.
	 * 
	 * @param zone
	 *            the zone to set
	 */
	public void setZone(Zone zone) {
		this.zone = zone;
	}

	/**
	 * Getter for the attribute {@link #startTemperature}.
	 * 
	 * @return the value of the attribute {@link #startTemperature}.
	 */
	public Double getStartTemperature() {
		return startTemperature;
	}

	/**
	 * Setter for the attribute {@link #startTemperature}.
	 * 
	 * @param startTemperature
	 *            the startTemperature to set
	 */
	public void setStartTemperature(Double startTemperature) {
		this.startTemperature = startTemperature;
	}

	/**
	 * Getter for the attribute {@link #element}.
	 * 
	 * @return the value of the attribute {@link #element}.
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * Setter for the attribute {@link #element}.
	 * 
	 * @param element
	 *            the element to set
	 */
	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Getter for the attribute {@link #meals}.
	 * 
	 * @return the value of the attribute {@link #meals}.
	 */
	public Meals getMeals() {
		return meals;
	}

	/**
	 * Setter for the attribute {@link #meals}.
	 * 
	 * @param meals
	 *            the meals to set
	 */
	public void setMeals(Meals meals) {
		this.meals = meals;
	}

	/**
	 * Getter for the attribute {@link #residual}.
	 * 
	 * @return the value of the attribute {@link #residual}.
	 */
	public Residual getResidual() {
		return residual;
	}

	/**
	 * Setter for the attribute {@link #residual}.
	 * 
	 * @param residual
	 *            the residual to set
	 */
	public void setResidual(Residual residual) {
		this.residual = residual;
	}

	/**
	 * Getter for the attribute {@link #thing}.
	 * 
	 * @return the value of the attribute {@link #thing}.
	 */
	public Thing getThing() {
		return thing;
	}

	/**
	 * Setter for the attribute {@link #thing}.
	 * 
	 * @param thing
	 *            the thing to set
	 */
	public void setThing(Thing thing) {
		this.thing = thing;
	}

	/**
	 * Getter for the attribute {@link #feedstock}.
	 * 
	 * @return the value of the attribute {@link #feedstock}.
	 */
	public Feedstock getFeedstock() {
		return feedstock;
	}

	/**
	 * Setter for the attribute {@link #feedstock}.
	 * 
	 * @param feedstock
	 *            the feedstock to set
	 */
	public void setFeedstock(Feedstock feedstock) {
		this.feedstock = feedstock;
	}

	/**
	 * Getter for the attribute {@link #recipe}.
	 * 
	 * @return the value of the attribute {@link #recipe}.
	 */
	public Recipe getRecipe() {
		return recipe;
	}

	/**
	 * Setter for the attribute {@link #recipe}.
	 * 
	 * @param recipe
	 *            the recipe to set
	 */
	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}

	/**
	 * Getter for the attribute {@link #ingredient}.
	 * 
	 * @return the value of the attribute {@link #ingredient}.
	 */
	public Ingredient getIngredient() {
		return ingredient;
	}

	/**
	 * Setter for the attribute {@link #ingredient}.
	 * 
	 * @param ingredient
	 *            the ingredient to set
	 */
	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}

	/**
	 * Getter for the attribute {@link #controlTime}.
	 * 
	 * @return the value of the attribute {@link #controlTime}.
	 */
	public Long getControlTime() {
		return controlTime;
	}

	/**
	 * Setter for the attribute {@link #controlTime}.
	 * 
	 * @param controlTime
	 *            the controlTime to set
	 */
	public void setControlTime(Long controlTime) {
		this.controlTime = controlTime;
	}

	/**
	 * Getter for the attribute {@link #stopTemperature}.
	 * 
	 * @return the value of the attribute {@link #stopTemperature}.
	 */
	public Double getStopTemperature() {
		return stopTemperature;
	}

	/**
	 * Setter for the attribute {@link #stopTemperature}.
	 * 
	 * @param stopTemperature
	 *            the stopTemperature to set
	 */
	public void setStopTemperature(Double stopTemperature) {
		this.stopTemperature = stopTemperature;
	}

	/**
	 * Getter for the attribute {@link #filter}.
	 * 
	 * @return the value of the attribute {@link #filter}.
	 */
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Setter for the attribute {@link #filter}.
	 * 
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Getter for the attribute {@link #filterSupplier}.
	 * 
	 * @return the value of the attribute {@link #filterSupplier}.
	 */
	public Filter getFilterSupplier() {
		return filterSupplier;
	}

	/**
	 * Setter for the attribute {@link #filterSupplier}.
	 * 
	 * @param filterSupplier
	 *            the filterSupplier to set
	 */
	public void setFilterSupplier(Filter filterSupplier) {
		this.filterSupplier = filterSupplier;
	}

	/**
	 * Getter for the attribute {@link #recordCreationVersion}.
	 * 
	 * @return the value of the attribute {@link #recordCreationVersion}.
	 */
	public int getRecordCreationVersion() {
		return recordCreationVersion;
	}

	/**
	 * Setter for the attribute {@link #recordCreationVersion}.
	 * 
	 * @param recordCreationVersion
	 *            the recordCreationVersion to set
	 */
	public void setRecordCreationVersion(int recordCreationVersion) {
		this.recordCreationVersion = recordCreationVersion;
	}

	/**
	 * Getter for the attribute {@link #state}.
	 * 
	 * @return the value of the attribute {@link #state}.
	 */
	public RecordState getState() {
		return state;
	}

	/**
	 * Setter for the attribute {@link #state}.
	 * 
	 * @param state
	 *            the state to set
	 */
	public void setState(RecordState state) {
		this.state = state;
	}

	/**
	 * Getter for the attribute {@link #controls}.
	 * 
	 * @return the value of the attribute {@link #controls}.
	 */
	public List<ControlViewBean> getControls() {
		return controls;
	}

	/**
	 * Setter for the attribute {@link #controls}.
	 * 
	 * @param controls
	 *            the controls to set
	 */
	public void setControls(List<ControlViewBean> controls) {
		this.controls = controls;
	}

	/**
	 * Getter for the attribute {@link #anomalySheets}.
	 * 
	 * @return the value of the attribute {@link #anomalySheets}.
	 */
	public List<AnomalySheet> getAnomalySheets() {
		return anomalySheets;
	}

	/**
	 * Setter for the attribute {@link #anomalySheets}.
	 * 
	 * @param anomalySheets
	 *            the anomalySheets to set
	 */
	public void setAnomalySheets(List<AnomalySheet> anomalySheets) {
		this.anomalySheets = anomalySheets;
	}

	/**
	 * Getter for the attribute {@link #ncInternes}.
	 *
	 * @return the value of the attribute {@link #ncInternes}.
	 */

	public List<NCInterne> getNcInternes() {
		return ncInternes;
	}

	/**
	 * Setter for the attribute {@link #ncInternes}.
	 *
	 * @param ncInternes the ncInternes to set
	 ***/

	public void setNcInternes(List<NCInterne> ncInternes) {
		this.ncInternes = ncInternes;
	}

	/**
	 * Returns the first anomaly sheet in list order, or null when the list is null or empty.
	 */
	public AnomalySheet getAnomalySheet() {
		AnomalySheet anomalySheet = null;
		if (hasAnomalySheet()) {
			anomalySheet = getAnomalySheets().iterator().next();
		}
		return anomalySheet;
	}

	/**
	 * Getter for the attribute {@link #section}.
	 * 
	 * @return the value of the attribute {@link #section}.
	 */
	public Section getSection() {
		return section;
	}

	/**
	 * Setter for the attribute {@link #section}.
	 * 
	 * @param section
	 *            the section to set
	 */
	public void setSection(Section section) {
		this.section = section;
	}

	/**
	 * A record that has no tablet id yet has not been saved from the tablet.
	 */
	public boolean isInPreRecordPhase() {
		return idOnTablet == null;
	}

	/**
	 * Returns the first element of the NC list. The ncInterne field set in fill() and through the
	 * setter is not read here.
	 */
	public NCInterne getNcInterne() {
		NCInterne ncInterne = null;
		if (hasNcInterne()) {
			ncInterne = getNcInternes().iterator().next();
		}
		return ncInterne;
	}

	public void setNcInterne(NCInterne ncInterne) {
		this.ncInterne = ncInterne;
	}

	public RecordViewBean getRecordParent() {
		return recordParent;
	}

	public void setRecordParent(RecordViewBean recordParent) {
		this.recordParent = recordParent;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public User getVisa() {
		return visa;
	}

	public void setVisa(User visa) {
		this.visa = visa;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}

	/**
	 * Getter for the attribute {@link #controllable}.
	 * 
	 * @return the value of the attribute {@link #controllable}.
	 */
	public boolean isControllable() {
		return controllable;
	}

	/**
	 * Setter for the attribute {@link #controllable}.
	 * 
	 * @param controllable
	 *            the controllable to set
	 */
	public void setControllable(boolean controllable) {
		this.controllable = controllable;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Every bean needs a non-null UUID. Returns null when no bean matches.
	 */
	public ControlViewBean getControlByUUID(String controlUUID) {
		for (ControlViewBean controlBean : controls) {
			if (controlBean.getUuid().equals(controlUUID)) {
				return controlBean;
			}
		}
		return null;
	}

	public boolean isShowSummary() {
		return isShowSummary;
	}

	public boolean isAnomalySheet() {
		return isAnomalySheet;
	}

	public boolean isShowActionCorrectiveInTab() {
		return isShowActionCorrectiveInTab;
	}

	public boolean isToValidateOnNC() {
		return isToValidateOnNC;
	}

	public String getNcMessage() {
		return ncMessage;
	}

	public Long getCategoryId() {
		return mCategoryId;
	}

	/**
	 * Setter for the attribute {@link #mTypeRecordViewBean}.
	 * 
	 * @param typeRecordViewBean the typeRecordViewBean to set
	 */
	public void setTypeRecordViewBean(TypeRecordViewBean typeRecordViewBean) {
		this.mTypeRecordViewBean = typeRecordViewBean;
	}

	/**
	 * Getter for the attribute {@link #mTypeRecordViewBean}.
	 * 
	 * @return the value of the attribute {@link #mTypeRecordViewBean}.
	 */
	public TypeRecordViewBean getTypeRecordViewBean() {
		return mTypeRecordViewBean;
	}

	/**
	 * Getter for the attribute {@link #mProcessusViewBean}.
	 * 
	 * @return the value of the attribute {@link #mProcessusViewBean}.
	 */
	public ProcessusViewBean getProcessusViewBean() {
		return mProcessusViewBean;
	}

	public boolean isUniqueOpening() {
		return uniqueOpening;
	}

	public void setUniqueOpening(boolean uniqueOpening) {
		this.uniqueOpening = uniqueOpening;
	}

	/**
	 * Getter for the attribute {@link #isMultiFormat}.
	 * 
	 * @return the value of the attribute {@link #isMultiFormat}.
	 */
	public boolean isMultiFormat() {
		return isMultiFormat;
	}

	/**
	 * Setter for the attribute {@link #isMultiFormat}.
	 * 
	 * @param isMultiFormat the isMultiFormat to set
	 */
	public void setMultiFormat(boolean isMultiFormat) {
		this.isMultiFormat = isMultiFormat;
	}

	/**
	 * Getter for the attribute {@link #hasAlreadyFather}.
	 * 
	 * @return the value of the attribute {@link #hasAlreadyFather}.
	 */
	public boolean isHasAlreadyFather() {
		return hasAlreadyFather;
	}

	/**
	 * Setter for the attribute {@link #hasAlreadyFather}.
	 * 
	 * @param hasAlreadyFather the hasAlreadyFather to set
	 */
	public void setHasAlreadyFather(boolean hasAlreadyFather) {
		this.hasAlreadyFather = hasAlreadyFather;
	}

	/**
	 * Needs a non-null state.
	 */
	public boolean isCanceled() {
		return state.getId() == EnumRecordState.CANCELED.getId();
	}

	public boolean isNeedToFillChildrenData() {
		return needToFillChildrenData;
	}

	public void setNeedToFillChildrenData(boolean needToFillChildrenData) {
		this.needToFillChildrenData = needToFillChildrenData;
	}

	public void setShowSummary(boolean isShowSummary) {
		this.isShowSummary = isShowSummary;
	}

	public void setShowActionCorrectiveInTab(boolean isShowActionCorrectiveInTab) {
		this.isShowActionCorrectiveInTab = isShowActionCorrectiveInTab;
	}

	public void setToValidateOnNC(boolean isToValidateOnNC) {
		this.isToValidateOnNC = isToValidateOnNC;
	}
}
