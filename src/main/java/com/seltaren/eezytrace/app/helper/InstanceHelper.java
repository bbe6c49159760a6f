/*
 * Builds and reads the typed data values attached to instances and their events.
 * createInstanceEventData walks the CONTROL-phase controls of a record, looks up the data type
 * mapped to each control and action, and passes the work to fillInstanceDataResponse. That method
 * turns the control's interpreted response into one or more InstanceData entries appended to the
 * event. The metric operations that add or subtract read the instance's stored values through
 * getLastInstanceDataFromDataType, which is the same lookup the async quantity task uses to show
 * initial and current quantities. The remaining finders wrap DAO queries, log any failure and
 * return null.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityDataBean;
import com.seltaren.eezytrace.app.adapter.InstanceListAdapter;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.FileViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.DataTypeTypeControlTypeActionDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InstanceHelper {

	/**
	 * Shared by every static method in this helper to report database and platform errors with the
	 * caller's context.
	 */
	private static final Logger mLogger = Logger
			.getLogger(InstanceHelper.class);

	/**
	 * Loads the quantity figures off the UI thread in doInBackground, stores them on the instance,
	 * then fills the list row's text views in onPostExecute when a view holder was supplied.
	 */
	public static class GetQuantityDataAsyncTask extends
			AsyncTask<Void, Void, InstanceQuantityDataBean> {

		/**
		 * Left null by the two-argument constructor, in which case onPostExecute touches no views.
		 */
		private InstanceListAdapter.ViewHolder v;

		private Context mContext;

		Instance mInstance;

		public GetQuantityDataAsyncTask(Context context,
				InstanceListAdapter.ViewHolder v, Instance instance) {
			this.v = v;
			this.mInstance = instance;
			this.mContext = context;
		}

		/**
		 * Use this constructor when only the instance's quantity bean should be refreshed, without
		 * updating any row.
		 */
		public GetQuantityDataAsyncTask(Context context, Instance instance) {
			this.mInstance = instance;
			this.mContext = context;
		}

		@Override
		protected InstanceQuantityDataBean doInBackground(Void... arg0) {
			// A fresh bean is returned even when no data is found or the query fails, so
			// onPostExecute always receives a non-null object whose fields may simply be unset.
			InstanceQuantityDataBean result = new InstanceQuantityDataBean();
			try {
				DataType dataType = DataTypeDAO.getInstance().findNameWithCode(
						EnumDataTypeCode.QUANTITY_UPDATED);
				List<InstanceData> instanceDatas = InstanceHelper
						.getLastInstanceDataFromDataType(mContext, mInstance,
								dataType);
				// With one stored value, initial and updated quantities are the same number. With
				// several, for example values [12.0, 15.0, 20.0] in list order, the initial
				// quantity becomes 20.0 (last element) and the updated one 12.0 (first element).
				if (instanceDatas != null && instanceDatas.size() == 1) {
					result.setQuantityInit(instanceDatas.get(0).getDataFloat());
					result.setQuantityUpdated(instanceDatas.get(0)
							.getDataFloat());
					result.setUnity(instanceDatas.get(0).getDataUnit());
				} else if (instanceDatas != null && !instanceDatas.isEmpty()) {
					// Oldest entry holds the initial quantity, newest the current one
					result.setQuantityInit(instanceDatas.get(
							instanceDatas.size() - 1).getDataFloat());
					result.setQuantityUpdated(instanceDatas.get(0)
							.getDataFloat());
					result.setUnity(instanceDatas.get(0).getDataUnit());
				}
				// Reached only if no DatabaseException occurred. The bean is stored even when the
				// list was null or empty, leaving the instance with an empty quantity bean.
				this.mInstance.setInstanceQuantityDataBean(result);

			} catch (DatabaseException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(InstanceQuantityDataBean result) {
			super.onPostExecute(result);
			// Without a view holder the result stays only on the instance.
			if (this.v != null) {
				if (result.getQuantityInit() != null) {
					if (result.getUnity() != null) {
						// Builds the label followed by the number and a space plus unit, e.g. 5.0
						// with unit "kg" appends "5.0 kg" to the label text.
						this.v.instanceQuantityInit.setText(mContext.getResources().getString(R.string.instance_quantity_init).concat(String.valueOf(result.getQuantityInit())).concat(" " + result.getUnity()));
					} else {
						this.v.instanceQuantityInit.setText(mContext.getResources().getString(R.string.instance_quantity_init).concat(" " + result.getQuantityInit() ));
					}
				}
				// quantityInit and quantityUpdated are always set together in doInBackground, so
				// testing quantityInit also guards the updated value.
				if (result.getQuantityInit() != null) {
					if (result.getUnity() != null) {
						// Here the unit is appended directly after the number, giving "5.0kg" for
						// the example above.
						this.v.instanceQuantityUpdated.setText(String.valueOf(result.getQuantityUpdated()).concat(result.getUnity()));
					} else {
						this.v.instanceQuantityUpdated.setText(String.valueOf(result.getQuantityUpdated()));
					}
				}

			}
		}

	}

	/**
	 * Position counts only the controls that produced a data-type mapping, so entries from
	 * consecutive mapped controls get 0, 1, 2 and so on. A control that has no mapping or throws
	 * leaves the counter unchanged.
	 */
	public static void createInstanceEventData(Context context,
			TypeAction typeAction, RecordViewBean record, InstanceEvent event) {
		int position = 0;
		for (ControlViewBean controlBean : record
				.getControlsByPhase(EnumPhaseTypeControl.CONTROL)) {
			try {
				DataTypeTypeControlTypeAction dataDTCTA = DataTypeTypeControlTypeActionDAO
						.getInstance().findByControlIdAndTypeAction(
								controlBean.getTypeControl().getId(),
								typeAction.getId());
				if (dataDTCTA != null && dataDTCTA.getDataType() != null) {
					// fillInstanceDataResponse appends straight to event.getInstanceDatas(), so
					// the list must exist before the first call.
					if (event.getInstanceDatas() == null) {
						event.setInstanceDatas(new ArrayList<InstanceData>());
					}
					InstanceHelper.fillInstanceDataResponse(context,
							typeAction, dataDTCTA, event, position,
							controlBean);
					position++;
				}
			} catch (DatabaseException e) {
				// Errors are logged per control and the loop moves on to the next one.
				mLogger.error(context,
						"Error while trying to find triptik with typeControl and TypeAction");
			} catch (PlatformException e) {
				mLogger.error(context, "Error while creating instance Data");
			}
		}
	}

	/**
	 * Asks the format-specific interpreter for the control's answer as a map keyed by
	 * EnumDataType, then switches on the mapped data type's type to decide which map keys become
	 * InstanceData entries. Every entry built here shares the same position and control. A data
	 * type without a type adds nothing.
	 */
	private static void fillInstanceDataResponse(Context context,
			TypeAction typeAction, DataTypeTypeControlTypeAction dataDTCTA,
			InstanceEvent event, int position, ControlViewBean controlBean)
			throws PlatformException {
		DataType dataType = dataDTCTA.getDataType();
		// The interpreter is chosen by the control's format code, and it receives both the mapping
		// and the control bean.
		Map<EnumDataType, Object> interpretation = new ControlFormatFactoryBuilder()
				.createControlFormatFactory()
				.getInstanceWithCode(controlBean.getFormat())
				.getMainResponseFromControl(dataDTCTA, controlBean);
		if (dataType.getType() != null) {
			switch (dataType.getType()) {
			// One InstanceData per photo response, each carrying that response's file.
			case MEDIA:
				if (interpretation.get(EnumDataType.PHOTO) != null) {
					for (ControlResponseViewBean response : (List<ControlResponseViewBean>) interpretation
							.get(EnumDataType.PHOTO)) {
						InstanceData instanceData = InstanceHelper
								.getInstanceDataWithDataType(dataType, event,
										controlBean.create(), position);
						instanceData.setDataFile(response.getFile().create());
						event.getInstanceDatas().add(instanceData);
					}
				}

				break;
			case DATE:
				if (interpretation.get(EnumDataType.DATE) != null) {
					InstanceData instanceData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					instanceData.setDataDate(FormaterHelper
							.getJustDateWithoutTime((Date) interpretation
									.get(EnumDataType.DATE)));
					event.getInstanceDatas().add(instanceData);
				}

				break;
			
			case METRIC:
				// The entry is built before the operation is known and is only added at the end if
				// a float value was set. When the operation is null, nothing is added for this
				// control.
				InstanceData instanceData = InstanceHelper
						.getInstanceDataWithDataType(dataType, event,
								controlBean.create(), position);
				if (dataDTCTA.getOperation() != null) {
					switch (dataDTCTA.getOperation()) {
					// Adds the new reading to the first stored value, e.g. stored 10.0 plus answer
					// 2.5 stores 12.5. With no stored values the float stays unset and the entry
					// is dropped.
					case ADD_PREVIOUS_VALUE:
						if (event.getInstance() != null) {
							List<InstanceData> datas = InstanceHelper
									.getLastInstanceDataFromDataType(context,
											event.getInstance(), dataType);
							if (datas != null && datas.size() > 0 && interpretation.get(EnumDataType.FLOAT) != null) {
								instanceData.setDataFloat(datas.get(0)
										.getDataFloat()
										+ (Float) interpretation
												.get(EnumDataType.FLOAT));
							}
						}
						break;
					case SET:
						// Copies the answer as is. If the answer has no FLOAT key, the float is
						// null and the entry is not added.
						instanceData.setDataFloat((Float) interpretation
								.get(EnumDataType.FLOAT));
						break;
					// Subtracts the answer from the first stored value through
					// calculateSubstration, e.g. 10.0 minus 2.5 stores 7.5. Control then falls
					// into the default branch, which only breaks.
					case SUBSTRACT_PREVIOUS_VALUE:
						if (event.getInstance() != null) {
							List<InstanceData> datas = InstanceHelper
									.getLastInstanceDataFromDataType(context,
											event.getInstance(), dataType);
							if (datas != null && datas.size() > 0 && interpretation.get(EnumDataType.FLOAT) != null) {
								instanceData
										.setDataFloat(calculateSubstration(
												datas.get(0).getDataFloat(),
												(Float) interpretation
														.get(EnumDataType.FLOAT)));
							}
						}
					default:
						break;
					}
					// For the QUANTITY_UPDATED code, the entry's boolean is set to true when the
					// instance's quantity data carries a needToBeDeleted flag equal to true.
					if (dataType.getCode() != null && dataType.getCode().compareTo(EnumDataTypeCode.QUANTITY_UPDATED) == 0 && event.getInstance().getInstanceQuantityData() != null && event.getInstance().getInstanceQuantityData().getNeedToBeDeleted() != null && event.getInstance().getInstanceQuantityData().getNeedToBeDeleted()) {
						instanceData.setDataBoolean(true);
					}
					// The unit comes from the STRING key of the same interpretation and is applied
					// only to entries that are kept.
					if (instanceData.getDataFloat() != null) {
						instanceData
								.setDataUnit((String) interpretation
										.get(EnumDataType.STRING));
						event.getInstanceDatas().add(instanceData);
					}
				}

				break;
			case FLOAT:
				if (interpretation.get(EnumDataType.FLOAT) != null) {
					InstanceData stringInstanceData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					stringInstanceData.setDataFloat((Float) interpretation
							.get(EnumDataType.FLOAT));
					event.getInstanceDatas().add(stringInstanceData);
				}

				break;
			case STRING:
				if (interpretation.get(EnumDataType.STRING) != null) {
					InstanceData stringInstanceData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					stringInstanceData.setDataString((String) interpretation
							.get(EnumDataType.STRING));
					event.getInstanceDatas().add(stringInstanceData);
				}

				break;
			case TEXT:
				if (interpretation.get(EnumDataType.TEXT) != null) {
					InstanceData textInstanceData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					textInstanceData.setDataText((String) interpretation
							.get(EnumDataType.TEXT));
					event.getInstanceDatas().add(textInstanceData);
				}

				break;
			case PHOTO:
				if (interpretation.get(EnumDataType.PHOTO) != null) {
					for (ControlResponseViewBean response : (List<ControlResponseViewBean>) interpretation
							.get(EnumDataType.PHOTO)) {
						InstanceData imageInstanceData = InstanceHelper
								.getInstanceDataWithDataType(dataType, event,
										controlBean.create(), position);
						imageInstanceData.setDataFile(response.getFile()
								.create());
						event.getInstanceDatas().add(imageInstanceData);
					}
				}

				break;
			case NUMBER:
				if (interpretation.get(EnumDataType.NUMBER) != null) {
					InstanceData IDDataString = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					IDDataString.setDataNumber((Long) interpretation
							.get(EnumDataType.NUMBER));
					event.getInstanceDatas().add(IDDataString);
				}

				break;
			case TEMP_HOUR_BLUETOOTH:
			case TEMP_HOUR:
				// Always adds two entries without null checks on the map: the first holds float,
				// unit and optional text, the second holds the NUMBER value.
				InstanceData firstInstanceData = InstanceHelper
						.getInstanceDataWithDataType(dataType, event,
								controlBean.create(), position);
				firstInstanceData.setDataFloat((Float) interpretation
						.get(EnumDataType.FLOAT));
				firstInstanceData.setDataUnit((String) interpretation
						.get(EnumDataType.STRING));
				if (interpretation.get(EnumDataType.TEXT) != null) {
					firstInstanceData.setDataText((String) interpretation
							.get(EnumDataType.TEXT));
				}
				event.getInstanceDatas().add(firstInstanceData);
				InstanceData secondIDData = InstanceHelper
						.getInstanceDataWithDataType(dataType, event,
								controlBean.create(), position);
				secondIDData.setDataNumber((Long) interpretation
						.get(EnumDataType.NUMBER));
				event.getInstanceDatas().add(secondIDData);

				break;
			case TEMP_BLUETOOTH:
			case TEMP_BLUETOOTH_MAINTENANCE:
			case TEMP_MAINTENANCE:
				// A BOOLEAN answer yields a single boolean entry. Otherwise a single entry holds
				// float, unit and optional text.
				if (interpretation.get(EnumDataType.BOOLEAN) != null) {
					InstanceData booleanIData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					booleanIData.setDataBoolean((Boolean) interpretation
							.get(EnumDataType.BOOLEAN));
					event.getInstanceDatas().add(booleanIData);
				} else {
					InstanceData otherIData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					otherIData.setDataFloat((Float) interpretation
							.get(EnumDataType.FLOAT));
					otherIData.setDataUnit((String) interpretation
							.get(EnumDataType.STRING));
					if (interpretation.get(EnumDataType.TEXT) != null) {
						otherIData.setDataText((String) interpretation
								.get(EnumDataType.TEXT));
					}
					event.getInstanceDatas().add(otherIData);
				}

				break;
			// Adds up to three entries, one each for a boolean, a photo and a text answer. Here
			// PHOTO is read as a single FileViewBean rather than a list.
			case VALID_SIGNATURE:
				if (interpretation.get(EnumDataType.BOOLEAN) != null) {
					InstanceData booleanIData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					booleanIData.setDataBoolean((Boolean) interpretation
							.get(EnumDataType.BOOLEAN));
					event.getInstanceDatas().add(booleanIData);
				}
				if (interpretation.get(EnumDataType.PHOTO) != null) {
					InstanceData imageInstanceData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					imageInstanceData
							.setDataFile(((FileViewBean) interpretation
									.get(EnumDataType.PHOTO)).create());
					event.getInstanceDatas().add(imageInstanceData);
				}
				if (interpretation.get(EnumDataType.TEXT) != null) {
					InstanceData stringInstanceData = InstanceHelper
							.getInstanceDataWithDataType(dataType, event,
									controlBean.create(), position);
					stringInstanceData.setDataText((String) interpretation
							.get(EnumDataType.TEXT));
					event.getInstanceDatas().add(stringInstanceData);
				}
				break;
			case INSTANCE:
				// One entry per referenced instance in the answer.
				if (interpretation.get(EnumDataType.INSTANCE) != null) {
					for (ControlResponseViewBean response : (List<ControlResponseViewBean>) interpretation
							.get(EnumDataType.INSTANCE)) {
						InstanceData imageInstanceData = InstanceHelper
								.getInstanceDataWithDataType(dataType, event,
										controlBean.create(), position);
						imageInstanceData.setDataInstance(response
								.getInstance());
						event.getInstanceDatas().add(imageInstanceData);
					}
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Creates an entry stamped with the current time and linked to event, control, data type and
	 * position. It does not add the entry to the event, so callers append it themselves.
	 */
	private static InstanceData getInstanceDataWithDataType(DataType dataType,
			InstanceEvent event, Control control, int position) {
		InstanceData instanceData = new InstanceData();
		instanceData.setEvent(event);
		instanceData.setControl(control);
		instanceData.setDataType(dataType);
		instanceData.setPosition(position);
		instanceData.setTimestamp(new Date());

		return instanceData;
	}

	/**
	 * Returns the stored date for the given code, or null when nothing matches or a query fails.
	 * An SQLException is wrapped in a DatabaseException with code 24 before logging.
	 */
	public static Date findInstanceDateValue(Context context,
			Instance instance, EnumDataTypeCode code) {
		try {
			InstanceData datas = InstanceDataDAO.getInstance()
					.findInstanceFromCode(instance, code, EnumDataType.DATE);
			if (datas != null)
				return datas.getDataDate();
		} catch (SQLException e) {
			mLogger.error(context, "Error while requesting DLC Date",
					new DatabaseException(24,
							"Error while requesting DLC Date", e));
		} catch (DatabaseException e) {
			mLogger.error(context, "Error while requesting DLC Date", e);
		}
		return null;
	}

	/**
	 * Same lookup pattern as findInstanceDateValue but for the STRING value. It returns null on no
	 * match or error.
	 */
	public static String findInstanceStringValueWithCode(Context context,
			Instance instance, EnumDataTypeCode code) {
		try {
			InstanceData datas = InstanceDataDAO.getInstance()
					.findInstanceFromCode(instance, code, EnumDataType.STRING);
			if (datas != null)
				return datas.getDataString();
		} catch (SQLException e) {
			mLogger.error(context, "Error while requesting String value",
					new DatabaseException(24,
							"Error while requesting String value", e));
		} catch (DatabaseException e) {
			mLogger.error(context, "Error while requesting String value", e);
		}
		return null;
	}

	/**
	 * Resolves the display name of a data type from its code, returning null if the type is
	 * unknown or the lookup fails.
	 */
	public static String getInstanceDataTypeNameFromCode(Context context,
			EnumDataTypeCode code) {
		try {
			DataType dataType = DataTypeDAO.getInstance().findNameWithCode(code);
			if (dataType != null)
				return dataType.getName();
		} catch (DatabaseException e) {
			mLogger.error(
					context,
					"Error while requesting DLC name from code",
					new DatabaseException(24,
							"Error while requesting DLC name from code", e));
		}
		return null;
	}

	/**
	 * Returns the DAO's list for this instance and data type, or null on error or when the DAO
	 * returns null. Callers treat index 0 as the latest value, so they rely on the DAO's ordering.
	 */
	public static List<InstanceData> getLastInstanceDataFromDataType(
			Context context, Instance instance, DataType dataType) {
		List<InstanceData> datas;
		try {
			datas = InstanceDataDAO.getInstance().findInstancesFromDataType(
					instance, dataType);
			if (datas != null) {
				return datas;
			}
		} catch (DatabaseException e) {
			mLogger.error(
					context,
					"Error while requesting last Instance Data from Datatype",
					new DatabaseException(24,
							"Error while requesting last Instance Data from Datatype",
							e));
		} catch (SQLException e) {
			mLogger.error(
					context,
					"Error while requesting last Instance Data from Datatype",
					new DatabaseException(24,
							"Error while requesting last Instance Data from Datatype",
							e));
		}
		return null;
	}

	/**
	 * Converts both floats to exact BigDecimal values of their double forms and subtracts them
	 * with 20 significant digits before narrowing to float. For example, 10.0f and 2.5f give 7.5f.
	 * Both arguments must be non-null, since each is unboxed with doubleValue.
	 */
	private static float calculateSubstration(Float previousValue,
			Float actualValue) {
		BigDecimal bPrevious = new BigDecimal(previousValue.doubleValue());
		BigDecimal bActual = new BigDecimal(actualValue.doubleValue());
		MathContext m = new MathContext(20);
		BigDecimal bresult = bPrevious.subtract(bActual, m);
		return bresult.floatValue();
	}

}
