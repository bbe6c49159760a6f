package com.seltaren.eezytrace.api.v3.service;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.service.param.AbstractParamBeanService;
import com.seltaren.eezytrace.api.v3.service.param.AlertsEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.AnomalyReasonEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.CommonEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.CoreEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.CtrlElementEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.ElementEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.FeedstockEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.FileEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.FilterEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.GedEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.InstanceEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.MealsEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.OldAlertEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.PrinterEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.ProductTrackingRecordEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.RecipeEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.RecordEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.ResidualEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.SupplierEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.ThingEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.TodoEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.TypeRecordEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.WorkCalendarEnvelopService;
import com.seltaren.eezytrace.api.v3.service.param.ZoneEnvelopService;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

public class InitOrUpdateService extends AbstractParamBeanService<InitOrUpdateEnvelop> 
{
	//**** Field
	// ----------------------------------------------------------------
	private static final Logger mLogger = Logger.getLogger(InitOrUpdateService.class);
	
	/**
	 * There is one field per domain. Each is created in the constructor and saved once per save
	 * call, in the order save lists rather than the order declared here.
	 */
	private CoreEnvelopService mCoreEnvelopService;
	private WorkCalendarEnvelopService mWorkCalendarEnvelopService;
	private CommonEnvelopService mCommonEnvelopService;
	private AnomalyReasonEnvelopService mAnomalyReasonEnvelopService;
	private OldAlertEnvelopService mOldAlertEnvelopService;
	private CtrlElementEnvelopService mCtrlElementEnvelopService;
	private ElementEnvelopService mElementEnvelopService;
	private SupplierEnvelopService mSupplierEnvelopService;
	private MealsEnvelopService mMealsEnvelopService;
	private ResidualEnvelopService mResidualEnvelopService;
	private FeedstockEnvelopService mFeedstockEnvelopService;
	private TypeRecordEnvelopService mTypeRecordEnvelopService;
	private InstanceEnvelopService mInstanceEnvelopService;
	private ThingEnvelopService mThingEnvelopService;
	private ZoneEnvelopService mZoneEnvelopService;
	private RecipeEnvelopService mRecipeEnvelopService1;
	private FilterEnvelopService mFilterEnvelopService;
	private PrinterEnvelopService mPrinterEnvelopService;
	private AlertsEnvelopService mAlertsEnvelopService;
	private GedEnvelopService mGedEnvelopService;
	/**
	 * Unlike the fields above, these three names carry no m prefix; they are set and used the same
	 * way.
	 */
	private FileEnvelopService fileEnvelopService;
	private RecordEnvelopService recordEnvelopService;
	private ProductTrackingRecordEnvelopService productTrackingRecordEnvelopService;
	private TodoEnvelopService mTodoEnvelopService;

	
	//**** constructor
	// ----------------------------------------------------------------
	public InitOrUpdateService(InitOrUpdateEnvelop pBean) 
	{
		// The envelope goes to the base class as well as to every sub-service, so all of them hold
		// the same object.
		super(null,pBean);
		
		// Each sub-service receives this parent and the envelope. None is created lazily, so every
		// service is built whatever the envelope contains.
		this.mCoreEnvelopService = new CoreEnvelopService(this,pBean);
		this.mWorkCalendarEnvelopService = new WorkCalendarEnvelopService(this,pBean);
		this.mCommonEnvelopService = new CommonEnvelopService(this,pBean);
		this.mAnomalyReasonEnvelopService = new AnomalyReasonEnvelopService(this,pBean);
		this.mOldAlertEnvelopService = new OldAlertEnvelopService(this,pBean);
		this.mCtrlElementEnvelopService = new  CtrlElementEnvelopService(this,pBean);
		this.mElementEnvelopService = new ElementEnvelopService(this,pBean);
		this.mFeedstockEnvelopService = new FeedstockEnvelopService(this,pBean);
		this.mMealsEnvelopService = new MealsEnvelopService(this,pBean);
		this.mResidualEnvelopService = new ResidualEnvelopService(this,pBean);
		this.mRecipeEnvelopService1 = new RecipeEnvelopService(this,pBean);
		this.mSupplierEnvelopService = new SupplierEnvelopService(this,pBean);
		this.mThingEnvelopService = new ThingEnvelopService(this,pBean);
		this.mZoneEnvelopService = new ZoneEnvelopService(this,pBean);
		this.mFilterEnvelopService = new FilterEnvelopService(this,pBean);
		this.mTypeRecordEnvelopService = new TypeRecordEnvelopService(this,pBean);
		this.mInstanceEnvelopService = new InstanceEnvelopService(this,pBean);
		this.mPrinterEnvelopService = new PrinterEnvelopService(this,pBean);
		this.mAlertsEnvelopService = new AlertsEnvelopService(this,pBean);
		
		this.mRecipeEnvelopService1 = new RecipeEnvelopService(this,pBean);
				
		this.mGedEnvelopService = new GedEnvelopService(this,pBean);
		
		this.fileEnvelopService = new FileEnvelopService(this,pBean);
		this.recordEnvelopService = new RecordEnvelopService(this,pBean);
		
		this.productTrackingRecordEnvelopService = new ProductTrackingRecordEnvelopService(this,pBean);
		
		this.mTodoEnvelopService = new TodoEnvelopService(this,pBean);
		
	}
	

	/**
	 * Each call runs to completion before the next starts. An exception from any sub-service
	 * propagates at once, so the services after it are not saved in that call, and this method
	 * does not undo the ones already saved.
	 */
	@Override
	public void save() throws PlatformException 
	{	
		// The timestamps are boxed Longs; their difference is unboxed for the log line, so
		// starting at 1000 and ending at 1200 logs 200 milliseconds.
		Long startTime = System.currentTimeMillis();
		
		// Les services sont synchronises dans un ordre fixe
		
		mWorkCalendarEnvelopService.save();
		mCoreEnvelopService.save();
		mCommonEnvelopService.save();
		mAnomalyReasonEnvelopService.save();
		mOldAlertEnvelopService.save();
		mCtrlElementEnvelopService.save();
		mElementEnvelopService.save();
		
		
		// AVANT ZONE
		mFilterEnvelopService.save();
	
		// Feedstock, meals and residual also precede the zone step.
		mFeedstockEnvelopService.save();
		mMealsEnvelopService.save();                   
		mResidualEnvelopService.save(); 
			
		// Suppliers and things must both be in place before zones, per the marker on the zone
		// call.
		mSupplierEnvelopService.save();
		mThingEnvelopService.save();
		
		//ApresSupplier // APRES THING  
		mZoneEnvelopService.save();
		
		// Record types are saved before instances, and both come after zones.
		mTypeRecordEnvelopService.save();
		mInstanceEnvelopService.save(); 		
		
		// Printers and alerts come after instances; of these two, only alerts has follow-up work
		// in executeAfterSave.
		mPrinterEnvelopService.save();
		mAlertsEnvelopService.save();
		
		mRecipeEnvelopService1.save();		
		mGedEnvelopService.save();
		
		// Files are saved after the Ged service and before records.
		fileEnvelopService.save();
		
		recordEnvelopService.save(); 
		productTrackingRecordEnvelopService.save();
		mTodoEnvelopService.save();
		
		
		// This is logged at debug level, and only when every save above returned normally, since
		// an exception skips this line.
		Long endTime = System.currentTimeMillis();
		mLogger.debug( "---------------------------------------- : temps d'execution du traitement global : " + (endTime - startTime) );
	}
	
	@Override
	protected void executeAfterSave() throws PlatformException {
		// Traiter les RecordTodoDetail après la synchro
		mTodoEnvelopService.executeAfterSave();
		
		mAlertsEnvelopService.executeAfterSave();
		// Core's follow-up runs last, although core was among the first services saved.
		mCoreEnvelopService.executeAfterSave();
		
		
	}
	
	// REGION : ACCESSEUR *******************************************************************************************
	public WorkCalendarEnvelopService getWorkCalendarEnvelopService() {
		return mWorkCalendarEnvelopService;
	}
	public void setWorkCalendarEnvelopService(WorkCalendarEnvelopService mWorkCalendarEnvelopService) {
		this.mWorkCalendarEnvelopService = mWorkCalendarEnvelopService;
	}

	public CoreEnvelopService getCoreEnvelopService() {
		return mCoreEnvelopService;
	}
	public void setCoreEnvelopService(CoreEnvelopService mCoreEnvelopService) {
		this.mCoreEnvelopService = mCoreEnvelopService;
	}
	
	public CommonEnvelopService getCommonEnvelopService() {
		return mCommonEnvelopService;
	}
	public void setCommonEnvelopService(CommonEnvelopService mCommonEnvelopService) {
		this.mCommonEnvelopService = mCommonEnvelopService;
	}
	
  	public AnomalyReasonEnvelopService getAnomalyReasonEnvelopService() {
		return mAnomalyReasonEnvelopService;
	}
	public void setAnomalyReasonEnvelopService(AnomalyReasonEnvelopService mAnomalyReasonEnvelopService) {
		this.mAnomalyReasonEnvelopService = mAnomalyReasonEnvelopService;
	}
	
	public OldAlertEnvelopService getOldAlertEnvelopService() {
		return mOldAlertEnvelopService;
	}
	public void setOldAlertEnvelopService(OldAlertEnvelopService mOldAlertEnvelopService) {
		this.mOldAlertEnvelopService = mOldAlertEnvelopService;
	}
	
	public AlertsEnvelopService getAlertsEnvelopService() {
		return mAlertsEnvelopService;
	}
	public void setAlertsEnvelopService(AlertsEnvelopService mAlertsEnvelopService) {
		this.mAlertsEnvelopService = mAlertsEnvelopService;
	}
	
	public CtrlElementEnvelopService getCtrlElementEnvelopService() {
		return mCtrlElementEnvelopService;
	}
	public void setCtrlElementEnvelopService(CtrlElementEnvelopService mCtrlElementEnvelopService) {
		this.mCtrlElementEnvelopService = mCtrlElementEnvelopService;
	}	
	
	public ElementEnvelopService getElementEnvelopService() {
		return mElementEnvelopService;
	}
	public void setElementEnvelopService(ElementEnvelopService mElementEnvelopService) {
		this.mElementEnvelopService = mElementEnvelopService;
	}
	
	
	public FeedstockEnvelopService getFeedstockEnvelopService() {
		return mFeedstockEnvelopService;
	}	
	public void setFeedstockEnvelopService(FeedstockEnvelopService mFeedstockEnvelopService) {
		this.mFeedstockEnvelopService = mFeedstockEnvelopService;
	}
	
	
	public GedEnvelopService getGedEnvelopService() {
		return mGedEnvelopService;
	}
	public void setGedEnvelopService(GedEnvelopService mGedEnvelopService) {
		this.mGedEnvelopService = mGedEnvelopService;
	}
	
	public MealsEnvelopService getMealsEnvelopService() {
		return mMealsEnvelopService;
	}

	public void setMealsEnvelopService(MealsEnvelopService mMealsEnvelopService) {
		this.mMealsEnvelopService = mMealsEnvelopService;
	}
	
	public ResidualEnvelopService getResidualEnvelopService() {
		return mResidualEnvelopService;
	}
	public void setResidualEnvelopService(ResidualEnvelopService mResidualEnvelopService) {
		this.mResidualEnvelopService = mResidualEnvelopService;
	}
	
	public RecipeEnvelopService getRecipeEnvelopService1() {
		return mRecipeEnvelopService1;
	}
	public void setRecipeEnvelopService1(RecipeEnvelopService mRecipeEnvelopService1) {
		this.mRecipeEnvelopService1 = mRecipeEnvelopService1;
	}
	
	public SupplierEnvelopService getSupplierEnvelopService() {
		return mSupplierEnvelopService;
	}
	public void setSupplierEnvelopService(SupplierEnvelopService mSupplierEnvelopService) {
		this.mSupplierEnvelopService = mSupplierEnvelopService;
	}

	
	public ThingEnvelopService getThingEnvelopService() {
		return mThingEnvelopService;
	}
	public void setThingEnvelopService(ThingEnvelopService mThingEnvelopService) {
		this.mThingEnvelopService = mThingEnvelopService;
	}
	
		
	public ZoneEnvelopService getZoneEnvelopService() {
		return mZoneEnvelopService;
	}
	public void setZoneEnvelopService(ZoneEnvelopService mZoneEnvelopService) {
		this.mZoneEnvelopService = mZoneEnvelopService;
	}
	
	public FilterEnvelopService getFilterEnvelopService() {
		return mFilterEnvelopService;
	}
	public void setFilterEnvelopService(FilterEnvelopService mFilterEnvelopService) {
		this.mFilterEnvelopService = mFilterEnvelopService;
	}
	
	public TypeRecordEnvelopService getTypeRecordEnvelopService() {
		return mTypeRecordEnvelopService;
	}
	public void setTypeRecordEnvelopService(TypeRecordEnvelopService mTypeRecordEnvelopService) {
		this.mTypeRecordEnvelopService = mTypeRecordEnvelopService;
	}
	
	public PrinterEnvelopService getPrinterEnvelopService() {
		return mPrinterEnvelopService;
	}
	public void setPrinterEnvelopService(PrinterEnvelopService mPrinterEnvelopService) {
		this.mPrinterEnvelopService = mPrinterEnvelopService;
	}
	
	public TodoEnvelopService getTodoEnvelopService() {
		return mTodoEnvelopService;
	}
	public void setTodoEnvelopService(TodoEnvelopService mTodoEnvelopService) {
		this.mTodoEnvelopService = mTodoEnvelopService;
	}
	
	// INSTANCE 
	public InstanceEnvelopService getInstanceEnvelopService() {
		return mInstanceEnvelopService;
	}	
	public void setInstanceEnvelopService(InstanceEnvelopService mInstanceEnvelopService) {
		this.mInstanceEnvelopService = mInstanceEnvelopService;
	}

	public ProductTrackingRecordEnvelopService getProductTrackingRecordEnvelopService() {
		return productTrackingRecordEnvelopService;
	}
	public void setProductTrackingRecordEnvelopService(ProductTrackingRecordEnvelopService productTrackingRecordEnvelopService) {
		this.productTrackingRecordEnvelopService = productTrackingRecordEnvelopService;
	}
	public FileEnvelopService getFileEnvelopService() {
		return fileEnvelopService;
	}
	public void setFileEnvelopService(FileEnvelopService fileEnvelopService) {
		this.fileEnvelopService = fileEnvelopService;
	}
}
