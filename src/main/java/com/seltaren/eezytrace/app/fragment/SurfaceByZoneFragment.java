/*
 * Same toggling view as its parent, but keyed by a frequence rather than a zone. The frequence
 * comes from the record, where it is also stored in the session, or else from the session element
 * id. Surfaces are loaded by frequence, and a new heading and grid start whenever the zone id
 * changes from the previous surface. Click handling, the tag convention and updateControl come
 * unchanged from the parent.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.bean.Frequence;
import com.seltaren.eezytrace.bean.Surface;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.SurfaceDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of surface, grouped by zone.
 */
public class SurfaceByZoneFragment extends SurfaceByFrequenceFragment {


	/**
	 * Replaces the parent's loading entirely. The parent's initOnCreateView still supplies
	 * mSurfacesLinearLayout.
	 */
	@Override
	protected void initOnActivityCreated() throws PlatformException {

		Frequence frequence = null;

		// get frequence
		if (mRecord != null) {
			frequence = mRecord.getFrequence();
			// set session
			mSession.setElement(frequence);

		} else {
			// Here the session element id is read as a frequence id, whereas the parent reads it
			// as a zone id.
			Long eltId = mSession.getElement();
			if (eltId != null) {
				frequence = FrequenceDAO.getInstance().findById(eltId);
			}
		}

		// With no frequence, the list stays empty.
		if (frequence != null) {

			// get responses
			final List<ControlResponse> ctrlResponses = ControlResponseDAO.getInstance().findByControlAndType(mControl,
					TypeResponse.EnumTypeResponse.SURFACE);

			final List<Surface> selectedSurfaces = new ArrayList<Surface>();

			// get selected surfaces
			for (ControlResponse ctrlResponse : ctrlResponses) {

				if (ctrlResponse.getSurface() != null) {
					selectedSurfaces.add(ctrlResponse.getSurface());
				}
			}

			// get surfaces from database
			final List<Surface> surfaces = SurfaceDAO.getInstance().findByFrequence(frequence, selectedSurfaces);

			// set value to -1 (no zone)
			long zone = -1;
			// Holds the current zone's grid until the next zone heading replaces it.
			final GridLayout[] temp = {null};

			// parse list of surface
			for (int i = 0; i < surfaces.size(); i ++) {
				final Surface surface = surfaces.get(i);

				// get zone of surface
				if ((zone == -1) || (zone != surface.getZone().getId())) {
					// Zone ids 3, 3, 5 give two headings, with the first two surfaces sharing one
					// grid.
					zone = surface.getZone().getId();

					// add zone layout
					final TextView freqView = (TextView) mInflater.inflate(R.layout.fragment_item_frequence,
							mSurfacesLinearLayout, false);
					// The frequence item layout is reused here to show the zone label.
					freqView.setText(surface.getZone().getLabel());

					mSurfacesLinearLayout.addView(freqView);

					// create grid layout
					temp[0] = (GridLayout) mInflater
							.inflate(R.layout.fragment_gridlayout_surface, mSurfacesLinearLayout, false);
					mSurfacesLinearLayout.addView(temp[0]);
				}

				// add code surface
				final TextView aTextView = (TextView) mInflater.inflate(R.layout.fragment_item_surface, temp[0], false);
				aTextView.setText(surface.getName());
				aTextView.setTag(surface);
				// The listener is attached only for an existing record that is neither finished
				// nor being finalized.
				if (mRecord != null && !mRecord.isFinished() && !mRecord.isBeingFinalized()) {
					aTextView.setOnClickListener(mSurfaceClickedHandler);
				}

				aTextView.setVisibility(View.VISIBLE);

				temp[0].addView(aTextView);

				// select surface
				for (ControlResponse ctrlResponse : ctrlResponses) {
					// A matching response selects the view and becomes its tag, so the inherited
					// handler deletes it on the next click.
					if (surface.equals(ctrlResponse.getSurface())) {
						aTextView.setSelected(true);
						aTextView.setTag(ctrlResponse);
					}						
				}
			}

		}
	}


}
