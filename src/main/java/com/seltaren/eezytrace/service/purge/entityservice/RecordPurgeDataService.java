/*
 * Purges old Record rows and purgeable TypeRecord definitions, along with the type tables that
 * hang off them, as a singleton built on AbstractPurgeDataService. Record rows are counted and
 * fetched in batches of 50 against a cutoff date set in initParametersPurgeData, and each one is
 * handed to RecordHelper.deleteRecord. A TypeRecord is removed by deleteAuditedByCluster, which
 * first deletes its controls (with their widget trees and redirection relations), profiles,
 * actions, correctives, printer templates and sections, and then the record type itself.
 * purgeAuditedByTables sweeps seven type tables one after another with the same counted, batched
 * loop, and appends one PurgeBean per table to the caller's list. The only instance state is the
 * cutoff date, which both Record queries share.
 */
package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.printer.TypeRecordPrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionRedirectionRelationDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordSectionDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetAttributeDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.seltaren.eezytrace.models.widget.TypeWidget;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;
import com.seltaren.eezytrace.service.purge.AbstractPurgeDataService;
import com.seltaren.eezytrace.service.purge.FlowPurgeSingletonService;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The first type argument, Record, goes through countToPurgeableData, findToPurgeableData and
 * deleteData, and the second, TypeRecord, through the methods whose names end in AuditedByCluster.
 */
public class RecordPurgeDataService extends AbstractPurgeDataService<Record, TypeRecord> {

	private static final Logger mLogger = Logger.getLogger(RecordPurgeDataService.class);
	/**
	 * Created by getInstance on its first call and returned unchanged on every later call.
	 */
	private static RecordPurgeDataService sInstance;
	/**
	 * Cutoff for the Record queries. It stays null until initParametersPurgeData runs, so
	 * countToPurgeableData and findToPurgeableData need that call to come first to query with a
	 * real date.
	 */
	private Date mCurrentLocalDate;
	
	public static RecordPurgeDataService getInstance() {
		if(sInstance == null) {
			sInstance = new RecordPurgeDataService();
		}
		
		return sInstance;
	}
	
	@Override
	protected void initParametersPurgeData() {
		// The -366 offset goes to TimeHelper.getLocalDate, and the resulting Date is stored once,
		// so the count and every batch fetch of a run use the same fixed cutoff.
		mCurrentLocalDate = TimeHelper.getLocalDate(-366);
	}

	@Override
	protected String getAuditedType() {
		return "type_record";
	}

	@Override
	protected String getType() {
		return "record";
	}

	@Override
	public String getNameService() {
		return "Record";
	}

	@Override
	protected long countToPurgeableData() throws DatabaseException {
		return RecordDAO.getInstance().countToPurgeable(mCurrentLocalDate);
	}
	@Override
	protected List<Record> findToPurgeableData() throws DatabaseException {
		// Returns at most 50 records per call, filtered by the same cutoff that
		// countToPurgeableData uses.
		return RecordDAO.getInstance().findToPurgeable(mCurrentLocalDate, 50L);
	}

	@Override
	protected boolean deleteData(Record data) throws PlatformException {
		// Returns the boolean from RecordHelper.deleteRecord unchanged. The second argument is
		// fixed at false for every purged record.
		return RecordHelper.deleteRecord(data, false);
	}

	@Override
	protected long countToPurgeableAuditedByCluster() throws DatabaseException {
		// Unlike the Record count, the TypeRecord count and batch fetch take no cutoff date, so
		// TypeRecordDAO alone decides which type records qualify.
		return TypeRecordDAO.getInstance().countToPurgeable();
	}

	@Override
	protected List<TypeRecord> findToPurgeableAuditedByCluster() throws DatabaseException {
		// Same batch size of 50 as the Record fetch.
		return TypeRecordDAO.getInstance().findToPurgeable(50L);
	}

	/**
	 * Runs the seven table sweeps strictly in this order, and each appends its PurgeBean to beans
	 * in the same order. The type_control and type_action sweeps already delete some redirection
	 * relations, so the later type_action_redirection_relation sweep counts only what is left by
	 * then. An uncaught DatabaseException from any sweep stops the sequence, and the tables after
	 * it are not swept.
	 */
	@Override
	protected void purgeAuditedByTables(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		//type_controls
		deleteTypeControls(progress, beans);
		//type_record_profiles
		deleteTypeRecordProfiles(progress, beans);
		//type_action
		deleteTypeActions(progress, beans);
		//type_action_redirection_relation
		deleteTypeActionRedirectionRelation(progress, beans);
		//type_record_actions_correctives
		deleteTypeRecordActionCorrectives(progress, beans);
		//type_record_printer_template
		deleteTypeRecordPrinterTemplates(progress, beans);
		//type_record_sections
		deleteTypeRecordSections(progress, beans);
	}

	@Override
	protected boolean deleteAuditedByCluster(TypeRecord typeRecord) throws PlatformException {
		// Children are deleted before the TypeRecord itself. There is no try block here, so an
		// exception from any child delete leaves the method at once, and neither the later child
		// groups nor the type record are deleted by this call.
		Collection<TypeControl> typeControls = typeRecord.getTypeControls();
		if (typeControls != null && !typeControls.isEmpty()) {
			for (TypeControl typeControl : typeControls) {
				// The boolean from deleteTypeControl is ignored here. Each control is still fully
				// walked, through its widget tree and relations, before the next one.
				deleteTypeControl(typeControl);
			}
		}

		Collection<TypeRecordProfile> typeRecordProfiles = typeRecord.getTypeRecordProfiles();
		if (typeRecordProfiles != null && !typeRecordProfiles.isEmpty()) {
			for (TypeRecordProfile typeRecordProfile : typeRecordProfiles) {
				TypeRecordProfileDAO.getInstance().delete(typeRecordProfile);
			}
		}

		Collection<TypeAction> typeActions = typeRecord.getTypeActions();
		if (typeActions != null && !typeActions.isEmpty()) {
			for (TypeAction typeAction : typeActions) {
				// The guard checks getTypeActionRedirectionRelations, but the loop deletes the
				// entries returned by getTypeActionRedirectionRelationActives. An empty or null
				// full list skips relation deletion entirely.
				if (typeAction.getTypeActionRedirectionRelations() != null
						&& !typeAction.getTypeActionRedirectionRelations().isEmpty()) {
					for (TypeActionRedirectionRelation typeActionRedirectionRelation : typeAction
							.getTypeActionRedirectionRelationActives()) {
						TypeActionRedirectionRelationDAO.getInstance().delete(typeActionRedirectionRelation);
					}
				}
				// The result of deleting each TypeAction is not checked, and the same holds for
				// the profile, corrective, template and section deletes below.
				TypeActionDAO.getInstance().delete(typeAction);
			}
		}

		Collection<TypeRecordActionCorrectives> typeRecordActionCorrectives = typeRecord
				.getTypeRecordActionCorrectives();
		if (typeRecordActionCorrectives != null && !typeRecordActionCorrectives.isEmpty()) {
			for (TypeRecordActionCorrectives typeRecordActionCorrective : typeRecordActionCorrectives) {
				TypeRecordActionCorrectiveDAO.getInstance().delete(typeRecordActionCorrective);
			}
		}

		Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates = typeRecord.getTypeRecordPrinterTemplates();
		if (typeRecordPrinterTemplates != null && !typeRecordPrinterTemplates.isEmpty()) {
			for (TypeRecordPrinterTemplate typeRecordPrinterTemplate : typeRecordPrinterTemplates) {
				TypeRecordPrinterTemplateDAO.getInstance().delete(typeRecordPrinterTemplate);
			}
		}

		Collection<TypeRecordSections> typeRecordSections = typeRecord.getTypeRecordSections();
		if (typeRecordSections != null && !typeRecordSections.isEmpty()) {
			for (TypeRecordSections typeRecordSection : typeRecordSections) {
				TypeRecordSectionDAO.getInstance().delete(typeRecordSection);
			}
		}
		
		// Only this final result is returned. True means the TypeRecord delete reported success,
		// whatever the child deletes returned.
		return TypeRecordDAO.getInstance().delete(typeRecord);
	}
	
	/**
	 * Batch purge pattern, the same in every delete* method below. The total is counted once at
	 * the start. Each pass then fetches a fresh batch of up to 50 rows, so rows deleted in earlier
	 * passes should not come back. Only deletes that return true add to the current count. The
	 * loop ends when the current count equals the starting total, or when a pass neither deletes
	 * nor fails. It also ends once more than 2 DatabaseExceptions have occurred, but that check
	 * runs only between batches, so a batch always finishes even after its third error. Worked
	 * example: 120 purgeable rows and no errors give passes of 50, 50 and 20, and the loop stops
	 * at 120/120.
	 */
	private void deleteTypeRecordPrinterTemplates(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeRecordPrinterTemplateDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_record_printer_template", currentPurgeableElements, totalPurgeableElements, errorCount);
		}

		while (totalPurgeableElements > 0 && errorCount <= 2) {
			// Neither this fetch nor the count above sits inside the try, so a DatabaseException
			// from either leaves the method before any PurgeBean is added for this table.
			List<TypeRecordPrinterTemplate> listTypeRecordPrinterTemplate = TypeRecordPrinterTemplateDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeRecordPrinterTemplate typeRecordPrinterTemplate : listTypeRecordPrinterTemplate) {
				try {
					if (TypeRecordPrinterTemplateDAO.getInstance().delete(typeRecordPrinterTemplate)) {
						// A delete that returns false is neither counted nor treated as an error.
						// If every row in a batch returns false, the pass changes nothing and the
						// loop ends.
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					// The error is counted and logged, and the loop moves on to the next row of
					// the same batch rather than stopping.
					errorCount++;
					mLogger.error("Error during purge TypeRecordPrinterTemplate.", e);
				}
			}
			if (progress != null) {
				progress.refreshCounter("type_record_printer_template", currentPurgeableElements,
						totalPurgeableElements, errorCount);
			}
			// Logs progress while rows remain and the pass deleted or failed some. Otherwise the
			// else branch resets the progress display with all-null values and ends the loop.
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_record_printer_template : " + currentPurgeableElements
						+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// A zero total skips the loop, so this writes the 0/0 debug line the loop would otherwise
		// have logged. The progress display keeps its initial zero values and is not reset to
		// nulls.
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_record_printer_template : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		// The bean is added whether the loop finished, stalled or hit the error limit. It records
		// the deleted count, the starting total, the errors and the same "inactive_param" string
		// that every bean in this file carries.
		beans.add(new PurgeBean("type_record_printer_template", currentPurgeableElements,
				totalPurgeableElements, errorCount, "inactive_param"));
	}
	
	/**
	 * Sweeps type_record_sections with the batch loop described above
	 * deleteTypeRecordPrinterTemplates. It runs last in purgeAuditedByTables.
	 */
	private void deleteTypeRecordSections(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeRecordSectionDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_record_sections", currentPurgeableElements, totalPurgeableElements, errorCount);
		}

		// Stopping on errors skips the reset to nulls. For example, with a total of 200, a first
		// pass that deletes 47 and fails 3 logs 47/200, then the while test sees errorCount 3 and
		// exits. The progress display keeps 47/200/3, and the bean records the same values.
		while (totalPurgeableElements > 0 && errorCount <= 2) {
			List<TypeRecordSections> listTypeRecordSections = TypeRecordSectionDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeRecordSections typeRecordSections : listTypeRecordSections) {
				try {
					if (TypeRecordSectionDAO.getInstance().delete(typeRecordSections)) {
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					errorCount++;
					mLogger.error("Error during purge TypeRecordSections.", e);
				}
			}
			if (progress != null) {
				progress.refreshCounter("type_record_sections", currentPurgeableElements,
						totalPurgeableElements, errorCount);
			}
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_record_sections : " + currentPurgeableElements
						+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_record_sections : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		beans.add(new PurgeBean("type_record_sections", currentPurgeableElements,
				totalPurgeableElements, errorCount, "inactive_param"));
	}

	/**
	 * Deletes one control and everything beneath it, innermost first: widget attributes, then
	 * their widget, then the widget component, then redirection relations looked up by the control
	 * id, and last the control. Any DatabaseException propagates out, and the results of the child
	 * deletes are not checked.
	 */
	private boolean deleteTypeControl(TypeControl typeControl) throws DatabaseException {
		Collection<TypeWidgetComponent> tableComponents = typeControl.getTypeWidgetComponents();
		if (tableComponents != null && !tableComponents.isEmpty()) {
			for (TypeWidgetComponent typeWidgetComponent : tableComponents) {
				Collection<TypeWidget> widgets = typeWidgetComponent.getTypeWidgets();
				if (widgets != null && !widgets.isEmpty()) {
					for (TypeWidget typeWidget : widgets) {
						Collection<TypeWidgetAttribute> attributes = typeWidget.getTypeWidgetAttributes();
						if (attributes != null && !attributes.isEmpty()) {
							for (TypeWidgetAttribute typeWidgetAttribute : attributes) {
								TypeWidgetAttributeDAO.getInstance().delete(typeWidgetAttribute);
							}
						}
						TypeWidgetDAO.getInstance().delete(typeWidget);
					}
				}
				TypeWidgetComponentDAO.getInstance().delete(typeWidgetComponent);
			}
		}
		// These relations are found by querying with the control id, not through a collection on
		// the TypeControl object. A null or empty result skips this step.
		List<TypeActionRedirectionRelation> list_type_action_redirection_relation = TypeActionRedirectionRelationDAO.getInstance().findBy(typeControl.getId());
		if (list_type_action_redirection_relation != null && !list_type_action_redirection_relation.isEmpty()) {
			for (TypeActionRedirectionRelation typeActionRedirectionRelation : list_type_action_redirection_relation) {
				TypeActionRedirectionRelationDAO.getInstance().delete(typeActionRedirectionRelation);
			}
		}
		// Only this result tells the caller whether the control counts as deleted.
		return TypeControlDAO.getInstance().delete(typeControl);
	}

	/**
	 * Runs first among the table sweeps. Each control is deleted through deleteTypeControl, so one
	 * counted row can remove many widget and relation rows.
	 */
	private void deleteTypeControls(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeControlDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_control", currentPurgeableElements, totalPurgeableElements, errorCount);
		}

		while (totalPurgeableElements > 0 && errorCount <= 2) {
			List<TypeControl> listTypeControls = TypeControlDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeControl typeControl : listTypeControls) {
				try {
					// A failure anywhere in the control's tree throws before the control itself is
					// deleted. It counts as one error for that control, and the control is not
					// added to the deleted count.
					if (deleteTypeControl(typeControl)) {
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					errorCount++;
					// The logged exception carries the cause from whichever nested delete failed
					// inside deleteTypeControl.
					mLogger.error("Error during purge typeControl.", e);
				}
			}
			if (progress != null) {
				// The progress key is "type_control", and the same string names this table's
				// PurgeBean.
				progress.refreshCounter("type_control", currentPurgeableElements, totalPurgeableElements, errorCount);
			}
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_control : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_control : " + currentPurgeableElements
				+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		beans.add(new PurgeBean("type_control", currentPurgeableElements, totalPurgeableElements,
				errorCount, "inactive_param"));
	}
	
	/**
	 * Sweeps type_record_profiles with the shared batch loop. Each profile is deleted directly
	 * through TypeRecordProfileDAO, with no child rows.
	 */
	private void deleteTypeRecordProfiles(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeRecordProfileDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_record_profiles", currentPurgeableElements, totalPurgeableElements, errorCount);
		}

		// For example, with a total of 30, the first pass deletes all 30, so the equality check
		// sends control to the reset-and-break branch. No second fetch is made.
		while (totalPurgeableElements > 0 && errorCount <= 2) {
			List<TypeRecordProfile> listTypeRecordProfiles = TypeRecordProfileDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeRecordProfile typeRecordProfile : listTypeRecordProfiles) {
				try {
					// Rows whose delete returns false can come back in the next fetch. With a
					// total of 10 where all 10 return false, the first pass shows no change, so
					// the loop ends at 0/10 with no errors.
					if (TypeRecordProfileDAO.getInstance().delete(typeRecordProfile)) {
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					errorCount++;
					mLogger.error("Error during purge TypeRecordProfile.", e);
				}
			}
			if (progress != null) {
				progress.refreshCounter("type_record_profiles", currentPurgeableElements,
						totalPurgeableElements, errorCount);
			}
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_record_profiles : " + currentPurgeableElements
						+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_record_profiles : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		beans.add(new PurgeBean("type_record_profiles", currentPurgeableElements,
				totalPurgeableElements, errorCount, "inactive_param"));
	}
	
	/**
	 * Sweeps type_record_actions_correctives with the shared batch loop. Each corrective is
	 * deleted directly, with no child rows.
	 */
	private void deleteTypeRecordActionCorrectives(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeRecordActionCorrectiveDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_record_actions_correctives", currentPurgeableElements, totalPurgeableElements, errorCount);
		}

		// The count is taken once, before this loop. If more rows qualify while the sweep runs,
		// the deleted count can pass the total without ever equalling it, and the loop then ends
		// only on a pass with no change or on the error limit.
		while (totalPurgeableElements > 0 && errorCount <= 2) {
			List<TypeRecordActionCorrectives> listTypeRecordActionCorrectives = TypeRecordActionCorrectiveDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeRecordActionCorrectives typeRecordActionCorrectives : listTypeRecordActionCorrectives) {
				try {
					// Only a true result from the DAO adds to the deleted count for this table.
					if (TypeRecordActionCorrectiveDAO.getInstance().delete(typeRecordActionCorrectives)) {
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					errorCount++;
					mLogger.error("Error during purge TypeRecordActionCorrectives.", e);
				}
			}
			if (progress != null) {
				progress.refreshCounter("type_record_actions_correctives", currentPurgeableElements,
						totalPurgeableElements, errorCount);
			}
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_record_actions_correctives : " + currentPurgeableElements
						+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_record_actions_correctives : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		beans.add(new PurgeBean("type_record_actions_correctives", currentPurgeableElements,
				totalPurgeableElements, errorCount, "inactive_param"));
	}
	
	/**
	 * Sweeps type_action. Before each action is deleted, its active redirection relations are
	 * deleted the same way as in deleteAuditedByCluster.
	 */
	private void deleteTypeActions(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeActionDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_action", currentPurgeableElements, totalPurgeableElements, errorCount);
		}

		while (totalPurgeableElements > 0 && errorCount <= 2) {
			List<TypeAction> listTypeActions = TypeActionDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeAction typeAction : listTypeActions) {
				try {
					// The relation deletes share the action's try block. If one throws, the
					// action's own delete is skipped and the failure counts as one error for that
					// action.
					if (typeAction.getTypeActionRedirectionRelations() != null
							&& !typeAction.getTypeActionRedirectionRelations().isEmpty()) {
						for (TypeActionRedirectionRelation typeActionRedirectionRelation : typeAction
								.getTypeActionRedirectionRelationActives()) {
							// The results of relation deletes are not checked and do not add to
							// this table's deleted count.
							TypeActionRedirectionRelationDAO.getInstance().delete(typeActionRedirectionRelation);
						}
					}
					// The count moves only when the action row itself reports deletion, however
					// many relations were removed before it.
					if (TypeActionDAO.getInstance().delete(typeAction)) {
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					errorCount++;
					// The same error limit applies here: once more than two errors have
					// accumulated, the sweep ends after the current batch.
					mLogger.error("Error during purge TypeAction.", e);
				}
			}
			if (progress != null) {
				progress.refreshCounter("type_action", currentPurgeableElements, totalPurgeableElements,
						errorCount);
			}
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_action : " + currentPurgeableElements
						+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_action : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		beans.add(new PurgeBean("type_action", currentPurgeableElements, totalPurgeableElements,
				errorCount, "inactive_param"));
	}
	
	/**
	 * Runs after the type_control and type_action sweeps, which delete relations of their own, so
	 * this count, taken at the start of this method, covers only the relations still purgeable at
	 * that point.
	 */
	private void deleteTypeActionRedirectionRelation(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> beans) throws DatabaseException {
		long currentPurgeableElements = 0;
		long totalPurgeableElements = TypeActionRedirectionRelationDAO.getInstance().countToPurgeable();
		int errorCount = 0;

		if (progress != null) {
			progress.refreshCounter("type_action_redirection_relation", currentPurgeableElements,
					totalPurgeableElements, errorCount);
		}

		while (totalPurgeableElements > 0 && errorCount <= 2) {
			// Returns up to 50 relations per pass, fetched fresh each time, so relations deleted
			// in earlier passes or by the earlier sweeps are not seen again.
			List<TypeActionRedirectionRelation> listTypeActionRedirectionRelation = TypeActionRedirectionRelationDAO.getInstance().findToPurgeable(50L);
			long passStartElements = currentPurgeableElements;
			int passStartErrors = errorCount;

			for (TypeActionRedirectionRelation typeActionRedirectionRelation : listTypeActionRedirectionRelation) {
				try {
					// Relations are deleted one at a time, with no child rows. A false result
					// leaves the relation uncounted and not reported as an error.
					if (TypeActionRedirectionRelationDAO.getInstance().delete(typeActionRedirectionRelation)) {
						currentPurgeableElements++;
					}
				} catch (DatabaseException e) {
					errorCount++;
					mLogger.error("Error during purge TypeActionRedirectionRelation.", e);
				}
			}
			if (progress != null) {
				progress.refreshCounter("type_action_redirection_relation", currentPurgeableElements,
						totalPurgeableElements, errorCount);
			}
			if (currentPurgeableElements != totalPurgeableElements
					&& (currentPurgeableElements != passStartElements || errorCount != passStartErrors)) {
				mLogger.debug("++++++ type_action_redirection_relation : " + currentPurgeableElements
						+ " deleted / " + totalPurgeableElements + " purgeables.");
			} else {
				if (progress != null) {
					progress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		if (totalPurgeableElements == 0) {
			mLogger.debug("++++++ type_action_redirection_relation : " + currentPurgeableElements
					+ " deleted / " + totalPurgeableElements + " purgeables.");
		}
		// This is the last bean before type_record_actions_correctives in the list that
		// purgeAuditedByTables builds.
		beans.add(new PurgeBean("type_action_redirection_relation", currentPurgeableElements,
				totalPurgeableElements, errorCount, "inactive_param"));
	}
}
