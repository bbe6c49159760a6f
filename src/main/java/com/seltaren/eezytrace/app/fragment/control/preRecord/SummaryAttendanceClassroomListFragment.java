/*
 * Builds an attendance summary for a classroom. It has one section per prestation, listing the
 * attendance count of each pointage element and their sum. initOnActivityCreated loads the
 * ETABLISSEMENT_POINTAGES and PRESTATIONS_POINTAGES relations and picks the element list found on
 * the other side of the first prestation relation from the control's element list.
 * getPointageElements merges elements found through the relations with elements that have
 * attendance on the current date, then sorts them by label. loadSectionsAndElements appends the
 * sections and then creates the adapter.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryAttendanceClassroomListFragment extends AbstractSummaryAttendanceListFragment {

	/**
	 * Stays null when there is no prestation relation or when neither side matches the control's
	 * element list.
	 */
	private ElementList              mPrestationPointageElementList = null;
	private List<ElementListRelation> mRelationPrestationPointages, mRelationEtabPointages;

	public SummaryAttendanceClassroomListFragment() {
		//Requis
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		mRelationEtabPointages = ElementListRelationDAO.getInstance().findBy("ETABLISSEMENT_POINTAGES");
		mRelationPrestationPointages = ElementListRelationDAO.getInstance().findBy("PRESTATIONS_POINTAGES");
		// Only the first relation is used. A side is chosen by equals against the control's
		// element list.
		if (mRelationPrestationPointages != null && !mRelationPrestationPointages.isEmpty()) {
			ElementListRelation relationPointagePrestation = mRelationPrestationPointages.get(0);
			if(relationPointagePrestation.getSrc().equals(mTypeControl.getElementList()))
				mPrestationPointageElementList = relationPointagePrestation.getDst();
			else if(relationPointagePrestation.getDst().equals(mTypeControl.getElementList()))
				mPrestationPointageElementList = relationPointagePrestation.getSrc();
		}

	}

	@Override
	public void manageClicksButton() {
		// Only delegates to the parent, adding nothing.
		super.manageClicksButton();
	}

	@Override
	public void loadSectionsAndElements(ArrayList<Element> prestations) throws PlatformException {
		if (prestations != null && !prestations.isEmpty()) {
			for (Element element : prestations) {
				// prestationCounter is overwritten for each pointage element, while the total
				// accumulates. For example, counts of 3 and 5 give a header total of 8.
				long prestationTotalSubscribed = 0L, prestationCounter = 0L;
				List<SummaryElement> elements = new ArrayList<>();
				List<Element> pointageElements = getPointageElements(element);
				if (pointageElements != null) {
					for (Element pointageElement : pointageElements) {
						// Counts records in the ATTENDANCE state for this institution, prestation,
						// pointage element, date and session section.
						prestationCounter = AttendanceDAO.getInstance().countBy(mInstitution, element, pointageElement, mCurrentCalendarDate, EnumAttendanceState.ATTENDANCE, true, SessionApplication.getInstance().getSection());
						prestationTotalSubscribed += prestationCounter;
						elements.add(new SummaryElement(pointageElement.getLabel(), prestationCounter));
					}
				}

				// A section is added even when there are no pointage elements, and then its total
				// is 0.
				sections.add(new SummaryHeader(elements, element.getLabel(), prestationTotalSubscribed));
			}
		}
		// Sections are appended, not cleared, before the adapter is rebuilt over the whole list.
		createListAdapter();
	}

	protected List<Element> getPointageElements(Element prestationPointageElement) throws PlatformException {
		// Maps the institution to its relations and the prestation to its relations. The map is
		// set on the shared mConditions only when a target element list is known.
		Map<Element, List<ElementListRelation>> mapElementRelations = new HashMap<>();
		List<Element> pointageElements = new ArrayList<>();
		if (mRelationEtabPointages != null) {
			mapElementRelations.put(mInstitution, mRelationEtabPointages);
		}
		if (mPrestationPointageElementList != null) {
			mapElementRelations.put(prestationPointageElement, mRelationPrestationPointages);
			mConditions.setMapElementRelations(mapElementRelations);
			// Without a target element list this step is skipped, and the result comes only from
			// the attendance lookup below.
			pointageElements = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, null, mConditions, mPrestationPointageElementList);

		}

		// Adds elements that have attendance on the current date and are not already present,
		// tested with contains.
		List<Element> allPointageElements = ElementDAO.getInstance().findByAttendance(mInstitution, prestationPointageElement, mCurrentCalendarDate, SessionApplication.getInstance().getSection());
		for (Element pointageE : allPointageElements)
			if(!pointageElements.contains(pointageE))
				pointageElements.add(pointageE);

		// Sorts case-insensitively by label, but only when the attendance lookup found something.
		// Otherwise the helper's order is kept.
		if (!allPointageElements.isEmpty())
			Collections.sort(pointageElements, (lhs, rhs) -> lhs.getLabel().compareToIgnoreCase(rhs.getLabel()));

		return pointageElements;
	}
}
