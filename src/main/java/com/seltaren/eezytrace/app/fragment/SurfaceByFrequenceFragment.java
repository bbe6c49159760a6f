/*
 * Shows the surfaces of one zone as labelled grids and lets the user toggle each surface as a
 * SURFACE response of the current control. initOnActivityCreated gets the zone from the record, or
 * else from the element id kept in the session. It loads the existing responses and starts a new
 * heading and grid whenever the frequence id changes from the previous surface. A surface view's
 * tag holds its Surface while unselected and its ControlResponse while selected. The click handler
 * swaps that tag and calls updateControl, which sets and saves the control's state, end date and
 * user.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.Surface;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.bean.Zone;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.database.dao.ZoneDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of surface, grouped by frequence.
 */
public class SurfaceByFrequenceFragment extends EezyTraceFragment {

	/**
	 * LOG.
	 */
	private static final Logger mLogger = Logger.getLogger(SurfaceByFrequenceFragment.class);

	/** layout of surface in linearlayout. */
	protected LinearLayout mSurfacesLinearLayout;

	/** set onClick on textView. */
	protected View.OnClickListener mSurfaceClickedHandler = new View.OnClickListener() {
		// Selection state and tag drive the toggle. A selected view with a ControlResponse tag
		// loses that response, and an unselected view with a Surface tag gains a new one. Both
		// branches flip the selection first.
		@Override
		public void onClick(View v) {

			// record isn't finish and isn't being finalized
			if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {
				try {

					// tag of textView surface
					Object surfaceOrResponse = v.getTag();

					// delete
					if (v.isSelected()) {
						v.setSelected(false);

						if (surfaceOrResponse instanceof ControlResponse) {
						// delete response
							mControl.getForeignResponses().remove(surfaceOrResponse);
							// The response leaves the in-memory list before its row is deleted, so
							// updateControl sees the reduced list when choosing the state.
							ControlResponseDAO.getInstance().delete((ControlResponse) surfaceOrResponse);
							// update control
							updateControl();
							// Putting the Surface back as the tag lets the next click build a new
							// response for the same surface.
							v.setTag(((ControlResponse) surfaceOrResponse).getSurface());
						}
						
						// add
					} else {
						v.setSelected(true);

						if (surfaceOrResponse instanceof Surface) {
							// create response
							final TypeResponse typeResp = TypeResponseDAO.getInstance().findById(TypeResponse.EnumTypeResponse.SURFACE.getId());
							final ControlResponse response = new ControlResponse(mControl, typeResp);
							response.setSurface((Surface) surfaceOrResponse);
							response.setControl(mControl);
							// Adding to the control's list is what makes updateControl see a
							// non-empty list and move the control to SUCCESS.
							mControl.getForeignResponses().add(response);
	
							// update control
							updateControl();
							// set tag
							v.setTag(response);
						}
					}

				} catch (PlatformException pe) {
					// The view keeps the selection it was just given, even when a step after it
					// fails.
					mLogger.error(getActivity(), "Error during add or delete response surface.", pe);
				}
			}
		}
	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_surface;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		// layout of surface in linearlayout
		mSurfacesLinearLayout = ((LinearLayout) mRootView.findViewById(R.id.listSurfaces));

	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {

		Zone zone = null;

		// get zone
		if (mRecord != null) {
			// A record takes priority, and its zone is stored in the session so a later creation
			// without a record can find it again.
			zone = mRecord.getZone();
			// set session
			mSession.setElement(zone);

		} else {
			// With no record, the session element id is read as a zone id; if it is null no zone
			// is found.
			Long eltId = mSession.getElement();
			if (eltId != null) {
				zone = ZoneDAO.getInstance().findById(eltId);
			}
		}

		// With no zone, nothing is added and the list stays empty.
		if (zone != null) {

			// get responses
			final List<ControlResponse> ctrlResponses = ControlResponseDAO.getInstance().findByControlAndType(mControl,
					TypeResponse.EnumTypeResponse.SURFACE);

			// Surfaces already answered are gathered so findByZone can take them into account.
			final List<Surface> selectedSurfaces = new ArrayList<Surface>();

			// get selected surfaces
			for (ControlResponse ctrlResponse : ctrlResponses) {

				if (ctrlResponse.getSurface() != null) {
					selectedSurfaces.add(ctrlResponse.getSurface());
				}
			}

			// get surfaces from database
			final List<Surface> surfaces = SurfaceDAO.getInstance().findByZone(zone, selectedSurfaces);

			// set value to -1 (no frequence)
			long frequence = -1;
			// Holds the grid that receives surfaces until the next heading replaces it.
			final GridLayout[] temp = {null};

			// parse list of surface
			for (int i = 0; i < surfaces.size(); i ++) {
				final Surface surface = surfaces.get(i);

				// get frequence of surface
				if ((frequence == -1) || (frequence != surface.getFrequence().getId())) {
					// Grouping follows list order: frequence ids 1, 1, 2, 1 give headings for 1, 2
					// and then 1 again.
					frequence = surface.getFrequence().getId();

					// add frequence layout
					final TextView freqView = (TextView) mInflater.inflate(R.layout.fragment_item_frequence,
							mSurfacesLinearLayout, false);
					freqView.setText(surface.getFrequence().getLabel());

					mSurfacesLinearLayout.addView(freqView);

					// create grid layout
					temp[0] = (GridLayout) mInflater
							.inflate(R.layout.fragment_gridlayout_surface, mSurfacesLinearLayout, false);
					mSurfacesLinearLayout.addView(temp[0]);
				}

				// add code surface
				final TextView aTextView = (TextView) mInflater.inflate(R.layout.fragment_item_surface, temp[0], false);
				aTextView.setText(surface.getName());
				// The Surface tag marks an unselected view, matching what onClick expects.
				aTextView.setTag(surface);
				// Views only get a listener for an existing, open record; otherwise they are
				// read-only.
				if (mRecord != null && !mRecord.isFinished() && !mRecord.isBeingFinalized()) {
					aTextView.setOnClickListener(mSurfaceClickedHandler);
				}

				aTextView.setVisibility(View.VISIBLE);

				temp[0].addView(aTextView);

				// select surface
				for (ControlResponse ctrlResponse : ctrlResponses) {
					// A matching response turns the view selected and retags it, so the first
					// click on it deletes that response.
					if (surface.equals(ctrlResponse.getSurface())) {
						aTextView.setSelected(true);
						aTextView.setTag(ctrlResponse);
					}						
				}
			}

		}
	}



	@Override
	protected String getTitleFragment() {
		return mControl.getTypeControl().getName();
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	/**
	 * update control.
	 * 
	 * @throws PlatformException
	 */
	protected void updateControl() throws PlatformException {

		// An unfinished control with at least one response becomes SUCCESS, with end date now and
		// the session user. A finished control with no responses returns to ONGOING, with end date
		// and user cleared. Otherwise the state is left as it is.
		if (mControl.isFinished() || mControl.getForeignResponses().isEmpty()) {

			if (mControl.isFinished() && mControl.getForeignResponses().isEmpty()) {

				mControl.setEndDate(null);
				final ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
				mControl.setState(state);
				mControl.setUser(null);
			}
		} else {

			mControl.setEndDate(new Date());
			final ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
			mControl.setState(state);
			final Integer userId = mSession.getUser();
			final User user = UserDAO.getInstance().findById(userId);
			mControl.setUser(user);

		}

		// save in database
		ControlDAO.getInstance().createOrUpdate(mControl);
		super.refreshFooter();
		// Saving, refreshing the footer and notifying the listener happen on every call, whether
		// or not the state changed.
		mListener.onItemSelected(mControl, false);

	}
}
