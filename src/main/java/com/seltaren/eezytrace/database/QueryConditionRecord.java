package com.seltaren.eezytrace.database;

import com.seltaren.eezytrace.common.enums.EnumRecordState;

import java.util.Date;
import java.util.Set;

/**
 * Holds paging and filter values for a record query. A null field means that filter is not set.
 */
public class QueryConditionRecord{
	/**
	 * Only the first constructor sets these, so conformity queries built with the other
	 * constructors have a null offset and limit.
	 */
	private Long mOffset, mLimit;
	/** The filter related to section */
	private Long mSectionId;
	/** The filter related to profil */
	private Long mProfileId;
	/** The filter related to processus */
	private Long mProcessusId;
	/** The filter related to tablet */
	private Long mTabletId;
	/** The filter on record state */
	private EnumRecordState[] mEnumRecordStates;
	/** The filter on start date */
	private Date mStartDate;
	/** The filter on stop date */
	private Date mStopDate;
	/** The filter on record types */
	private Set<Long> mTypeRecordIds;
	/**
	 * Only a flag carried to the query. Its effect depends on code that reads isEndDate().
	 */
	private boolean mIsEndDate;
	/** Used to search only not open conformities*/
	private boolean mUniqueOpening = false;
	
	/** Used to search record in children profile **/
	private boolean searchInChildrenState;


	/**
	 * 
	 * @param offset
	 * @param limit
	 * @param sectionId
	 * @param profileId
	 * @param processusId
	 */
	public QueryConditionRecord(Long offset, Long limit, Long sectionId, Long profileId, Long processusId, EnumRecordState[] enumRecordStates) {
		super();
		mOffset = offset;
		mLimit = limit;
		mSectionId = sectionId;
		mProfileId = profileId;
		mProcessusId = processusId;
		mEnumRecordStates = enumRecordStates;
	}
	
	/**
	 * Set query condition for conformity<br>
	 * All filters will be set to null, call {@link #setFilters(Date, Date, Set)} to set them
	 */
	public QueryConditionRecord(Long processusId, Long sectionId, Long profileId, Long tabletId, EnumRecordState[] enumRecordStates) {
		super();
		mSectionId = sectionId;
		mProfileId = profileId;
		mProcessusId = processusId;
		mTabletId = tabletId;
		mEnumRecordStates = enumRecordStates;
	}

	public QueryConditionRecord(Long processusId, Long sectionId, Long profileId, Long tabletId, EnumRecordState[] enumRecordStates, boolean searchInChildrenState) {
		super();
		mSectionId = sectionId;
		mProfileId = profileId;
		mProcessusId = processusId;
		mTabletId = tabletId;
		mEnumRecordStates = enumRecordStates;
		this.searchInChildrenState = searchInChildrenState;
	}
	
	/**
	 * Set filters to apply for conformity
	 * @param startDate The filter on start date 
	 * @param stopDate The filter on stop date
	 */
	public void setFilters(Date startDate, Date stopDate, Set<Long> typeRecordIds) {
		mStartDate = startDate;
		mStopDate = stopDate;
		mTypeRecordIds = typeRecordIds;
	}
	
	
	public void setTabletId(Long tabletId) {
		this.mTabletId = tabletId;
	}


	public void setEndDate(boolean isEndDate) {
		this.mIsEndDate = isEndDate;
	}
	
	/**
	 * @return the offset
	 */
	public Long getOffset() {
		return mOffset;
	}
	/**
	 * @return the limit
	 */
	public Long getLimit() {
		return mLimit;
	}
	/**
	 * @return the sectionId
	 */
	public Long getSectionId() {
		return mSectionId;
	}
	/**
	 * @return the profileId
	 */
	public Long getProfileId() {
		return mProfileId;
	}
	/**
	 * @return the processusId
	 */
	public Long getProcessusId() {
		return mProcessusId;
	}
	
	public Long getTabletId() {
		return mTabletId;
	}

	public boolean isEndDate() {
		return mIsEndDate;
	}

	/**
	 * Returns the stored array itself, so changes to its elements affect this condition.
	 */
	public EnumRecordState[] getEnumRecordStates() {
		return mEnumRecordStates;
	}

	public void setEnumRecordStates(EnumRecordState[] enumRecordStates) {
		this.mEnumRecordStates = enumRecordStates;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public Date getStopDate() {
		return mStopDate;
	}
	/**
	 * @return the typeRecordIds
	 */
	public Set<Long> getTypeRecordIds() {
		return mTypeRecordIds;
	}

	public boolean isSearchInChildrenState() {
		return searchInChildrenState;
	}

	public void setSearchInChildrenState(boolean searchInChildrenState) {
		this.searchInChildrenState = searchInChildrenState;
	}

	public boolean isUniqueOpening() {
		return mUniqueOpening;
	}

	public void setIsUniqueOpening(boolean isUniqueOpening) {
		this.mUniqueOpening = isUniqueOpening;
	}

	
	
}
