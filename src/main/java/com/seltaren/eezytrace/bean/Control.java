/*
 * Persists one control of a record through ORMLite: its type, state, creation and end dates,
 * optional user, tablet and server ids, and a lazily loaded collection of responses. isFinished
 * and isFinishedOnSuccess compare the state's id with EnumControlState values, so the state must
 * be set before they are called. A parcel carries only the tablet id and the type control. A
 * control rebuilt from a parcel therefore has no record, state, dates, user or responses.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;
import java.util.Date;

import javax.persistence.Table;

@Table(name = Control.TABLE_NAME)
public class Control implements IEezyBean, Parcelable {

	public static final String	TABLE_NAME					= "control",
								USER_ID_FIELD_NAME			= "user_id",
								TYPE_CONTROL_ID_FIELD_NAME	= "typeCtrl_id",
								CREATION_DATE_FIELD_NAME	= "creationDate",
								END_DATE_FIELD_NAME			= "endDate",
								RECORD_ID_FIELD_NAME		= "record_id",
								STATE_ID_FIELD_NAME			= "state_id",
								ID_ON_TABLET_FIELD_NAME		= "idOnTablet",
								ID_ON_SERVER_FIELD_NAME		= "idOnServer";

	@DatabaseField(canBeNull = false, columnName = ID_ON_TABLET_FIELD_NAME,
					dataType = DataType.LONG,
					generatedId = true)
	private long				idOnTablet;

	@DatabaseField(canBeNull = true, columnName = ID_ON_SERVER_FIELD_NAME,
					dataType = DataType.LONG_OBJ)
	private Long				idOnServer					= null;

	// FK

	@JsonIgnore
	@DatabaseField(canBeNull = false, foreign = true,
					columnName = RECORD_ID_FIELD_NAME)
	private Record				record;

	/**
	 * The type control is loaded with the control through auto-refresh, limited to one level.
	 */
	@DatabaseField(canBeNull = false,
					columnName = TYPE_CONTROL_ID_FIELD_NAME,
					foreign = true,
					foreignAutoRefresh = true,
					maxForeignAutoRefreshLevel = 1)
	private TypeControl			typeControl;

	@DatabaseField(columnName = CREATION_DATE_FIELD_NAME,
					canBeNull = false, dataType = DataType.DATE)
	private Date				creationDate;

	@DatabaseField(columnName = END_DATE_FIELD_NAME, canBeNull = true,
					dataType = DataType.DATE)
	private Date				endDate;

	@DatabaseField(columnName = STATE_ID_FIELD_NAME, canBeNull = false,
					foreign = true)
	private ControlState		state;

	/**
	 * Not eager, so responses are fetched when the collection is used; they are ordered by
	 * ascending idOnTablet.
	 */
	@ForeignCollectionField(eager = false, orderAscending = true,
					orderColumnName = Control.ID_ON_TABLET_FIELD_NAME)
	private Collection<ControlResponse> responses;

	// FK NULL

	@DatabaseField(columnName = USER_ID_FIELD_NAME, canBeNull = true,
					foreign = true, foreignAutoRefresh = true,
					maxForeignAutoRefreshLevel = 1)
	private User				user;

	// constructor
	private Control() {
		// A control created here has no server id and no response collection; getForeignResponses
		// creates the collection when it is needed.
		this.idOnServer = null;
		this.responses = null;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: the tablet id first, then the type
	 * control.
	 */
	public Control(Parcel in) {
		this.idOnTablet = in.readLong();
		this.typeControl = (TypeControl)in.readParcelable(TypeControl.class
						.getClassLoader());
	}

	public Control(TypeControl typeControl, Record rec) {
		this();
		this.typeControl = typeControl;
		this.record = rec;
	}

	// getter
	public TypeControl getTypeControl() {
		return this.typeControl;
	}

	public Record getRecord() {
		return this.record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public ControlState getState() {
		return state;
	}

	public void setState(ControlState state) {
		this.state = state;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@JsonIgnore
	public boolean isFinished() {
		boolean finished = false;
		// Returns true as soon as the state's id matches any of
		// EnumControlState.getFinishedStates(); the state must not be null.
		for (EnumControlState cs : EnumControlState.getFinishedStates()) {
			if (this.state.getId() == cs.getId()) {
				finished = true;
				break;
			}
		}
		return finished;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Long getIdOnServer() {
		return idOnServer;
	}

	public void setIdOnServer(Long idOnServer) {
		this.idOnServer = idOnServer;
	}

	public long getIdOnTablet() {
		return idOnTablet;
	}

	@JsonProperty
	public Collection<ControlResponse> getResponses() {
		return responses;
	}

	@JsonIgnore
	public ForeignCollection<ControlResponse> getForeignResponses() {
		// With no collection yet, the DAO is asked to attach an empty foreign collection to this
		// control; if that fails, the error is only printed and the result may still be null.
		if (responses == null) {
			try {
				ControlDAO.getInstance().assignEmptyForeignCollection(this);
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
		}
		return (ForeignCollection<ControlResponse>)responses;
	}

	@JsonIgnore
	public boolean isFinishedOnSuccess() {
		// Only SUCCESS counts, so FAILURE or any other finished state gives false.
		return this.state.getId() == EnumControlState.SUCCESS.getId();
	}

	// parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the tablet id and the type control are written, and TypeControl must itself be
		// Parcelable for writeParcelable.
		dest.writeLong(this.idOnTablet);
		dest.writeParcelable(this.typeControl, flags);
	}

	/**
	 * Android uses this creator to rebuild single controls and arrays of controls from a parcel.
	 */
	public static final Parcelable.Creator<Control> CREATOR = new Parcelable.Creator<Control>() {

		@Override
		public Control createFromParcel(Parcel source) {
			return new Control(source);
		}

		@Override
		public Control[] newArray(int size) {
			return new Control[size];
		}

	};

}
