/*
 * Builds an attendance summary grouped by variant. For each prestation, it counts ATTENDANCE
 * records per variant of the first VARIANTES_POINTAGE element list, plus the records without a
 * variant, and lists only the counts above zero. The variants are loaded once and cached.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;

import java.util.ArrayList;
import java.util.List;

public class SummaryAttendanceVariantesListFragment extends AbstractSummaryAttendanceListFragment {

	/**
	 * Caches the variants across calls. It stays null when the variant list is not found, so the
	 * lookup is tried again on the next call.
	 */
	List<Element> mVariants = null;

	@Override
	public void loadSectionsAndElements(ArrayList<Element> prestations) throws PlatformException {
		ElementList l_eleListVar;
		if (mVariants == null) {

			// Only the first element list with this code is used.
			List<ElementList> eleListVar = ElementListDAO.getInstance().findBy("VARIANTES_POINTAGE");

			if (eleListVar != null && !eleListVar.isEmpty()) {
				l_eleListVar = eleListVar.get(0);

				QueryCondition conditions = new QueryCondition();
				conditions.setElementList(l_eleListVar);
				mVariants = ElementDAO.getInstance().find(null, conditions);
			}
		}
		if (prestations != null && !prestations.isEmpty()) {
			for (Element element : prestations) {
				long prestationTotalSubscribed = 0L, prestationCounter = 0L;
				List<SummaryElement> elements = new ArrayList<>();
				if (mVariants != null) {
					for (Element variant : mVariants) {
						prestationCounter = AttendanceDAO.getInstance().countBy(mInstitution, element, null, variant, mCurrentCalendarDate, EnumAttendanceState.ATTENDANCE, true);
						// Variants with no attendance get no row. For example, variant A with 2, B
						// with 0 and no variant with 1 give rows A(2) and without-variant(1), and
						// a total of 3.
						if (prestationCounter > 0) {
							prestationTotalSubscribed += prestationCounter;
							// The row label is the variant label and its client code joined by " -
							// ".
							elements.add(new SummaryElement(variant.getLabel() + " - " + variant.getCodeClient(), prestationCounter));
						}
					}
				}

				//Attendances without variant
				prestationCounter = AttendanceDAO.getInstance().countBy(mInstitution, element, null, null, mCurrentCalendarDate, EnumAttendanceState.ATTENDANCE, true);
				// The without-variant row is added only when its count is above zero, and it is
				// always placed after the variant rows.
				if (prestationCounter > 0) {
					prestationTotalSubscribed += prestationCounter;
					elements.add(new SummaryElement(getResources().getString(R.string.summary_attendance_list_without_variant), prestationCounter));
				}
				// A section is added even when all counts are zero, and then it has no rows and a
				// total of 0.
				sections.add(new SummaryHeader(elements, element.getLabel(), prestationTotalSubscribed));
			}
		}
		// Sections are appended to the existing list before the adapter is created.
		createListAdapter();
	}

}
