/*
 * Extends the classroom summary to show pre-registrations next to confirmed attendances. It reuses
 * getPointageElements, then reads each element's attendance records for the date and counts
 * confirmed and pre-checked ones. The header and element subclasses store the pre-count and the
 * difference between the two counts. A dedicated recycler adapter and layout show the extra
 * columns.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.SummaryPreListRecyclerAdapter;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.element.Element;

import java.util.ArrayList;
import java.util.List;

public class SummaryAttendancePreListFragment extends SummaryAttendanceClassroomListFragment {

	public class SummaryPreHeader extends SummaryHeader {
		/**
		 * The difference is fixed when the object is built, so it does not follow later changes to
		 * the counts.
		 */
		long preTotal, difference;

		public SummaryPreHeader(List<SummaryElement> elements, String sectionTitle, long total, long preTotal) {
			super(elements, sectionTitle, total);
			this.preTotal = preTotal;
			// For example, a total of 7 with a pre-total of 9 gives a difference of -2.
			this.difference = total - preTotal;
		}

		public long getPreTotal() {
			return preTotal;
		}

		public long getDifference() {
			return difference;
		}
	}

	public class SummaryPreElement extends SummaryElement {
		long preTotal, difference;
		public SummaryPreElement(String label, long count, long preTotal) {
			super(label, count);
			this.preTotal = preTotal;
			// For example, a count of 4 with a pre-count of 3 gives a difference of 1.
			this.difference = count - preTotal;
		}

		public long getPreTotal() {
			return preTotal;
		}

		public long getDifference() {
			return difference;
		}
	}

	@Override
	protected void createListAdapter() {
		// A new adapter is created and attached to the recycler view on each call.
		mSummaryAdapter = new SummaryPreListRecyclerAdapter(getActivity(), sections);
		mRecyclerView.setAdapter(mSummaryAdapter);
	}

	@Override
	public void loadSectionsAndElements(ArrayList<Element> prestations) throws PlatformException {
		if (prestations != null && !prestations.isEmpty()) {
			for (Element element : prestations) {
				// These per-prestation totals sum the per-element counters, which are reset for
				// each pointage element.
				long prestationTotalSubscribed = 0L, prestationPreSubscribed = 0L, prestationConfirmedCounter = 0L, prestationPreSubscribedCounter = 0L;
				List<SummaryElement> elements = new ArrayList<>();
				List<Element> pointageElements = getPointageElements(element);

				if (pointageElements != null) {
					for (Element pointageElement : pointageElements) {
						prestationConfirmedCounter = 0;
						prestationPreSubscribedCounter = 0;
						List<Attendance> prestationPointages = AttendanceDAO.getInstance().findBy(mInstitution, element, pointageElement, null, mCurrentCalendarDate, SessionApplication.getInstance().getSection());
						for (Attendance pointage : prestationPointages) {
							// A record counts as confirmed only in the ATTENDANCE state and when
							// checked, but counts as pre-registered when pre-checked in any state.
							// For example, records (ATTENDANCE, checked and pre-checked),
							// (ATTENDANCE, checked) and (other state, pre-checked) give confirmed
							// 2 and pre 2.
							if (pointage.getState().equals(EnumAttendanceState.ATTENDANCE)) {
								if (pointage.isChecked())
									prestationConfirmedCounter += 1;
								if (pointage.isPreChecked())
									prestationPreSubscribedCounter += 1;
							} else if (pointage.isPreChecked()) {
								prestationPreSubscribedCounter += 1;
							}
						}

						prestationPreSubscribed += prestationPreSubscribedCounter;
						prestationTotalSubscribed += prestationConfirmedCounter;
						elements.add(new SummaryPreElement(pointageElement.getLabel(), prestationConfirmedCounter, prestationPreSubscribedCounter));
					}

				}

				// The header's count is the confirmed total and its pre-total is the
				// pre-registered sum. A section is added even when there are no pointage elements.
				sections.add(new SummaryPreHeader(elements, element.getLabel(), prestationTotalSubscribed, prestationPreSubscribed));
			}
		}
		createListAdapter();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_summary_attendance_pre_list;
	}

}
