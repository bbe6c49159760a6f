package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.zone.SurfaceBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SurfaceByZoneFragment extends SurfaceByFrequenceFragment {

    public SurfaceByZoneFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode){
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The frequency comes from the record when present and is also registered in the session
        // as a FrequenceViewBean; without a record the session's element view bean must be a
        // FrequenceViewBean or the cast fails.
        Frequence frequence = null;
        if (mRecordViewBean != null) {
            frequence = mRecordViewBean.getFrequence();
            SessionApplication.getInstance().setElementViewBean(new FrequenceViewBean(mRecordViewBean.getFrequence(), false));
        } else {
            frequence = ((FrequenceViewBean) SessionApplication.getInstance().getElementViewBean()).create();
        }
        // With no frequency nothing is grouped or bound, so the list stays empty.
        if (frequence != null) {
            List<ControlResponse> listResponse = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.SURFACE);
            List<Surface> surfaces = SurfaceDAO.getInstance().findByFrequenceWithTodo(frequence, SessionApplication.getInstance().getSection());
            // Sorting by zone label fixes the section order, since the map keeps insertion order;
            // for example, zones Office, Hall, Office give sections Hall then Office. Every
            // surface needs a zone with a label or the comparison throws.
            Collections.sort(surfaces, new Comparator<Surface>() {
                @Override
                public int compare(Surface surface1, Surface surface2) {
                    return surface1.getZone().getLabel().compareTo(surface2.getZone().getLabel());
                }
            });

            mSelectedSurfaces = new ArrayList<>();
            if (listResponse != null && !listResponse.isEmpty()) {
                for (ControlResponse response : listResponse) {
                    if (response.getSurface() != null) {
                        SurfaceBean surfaceBean = getSurfaceBean(response.getSurface());
                        mSelectedSurfaces.add(surfaceBean);
                    }
                }
            }

            // Group surfaces by zone label
            for(int i = 0; i < surfaces.size(); i ++) {
                Surface surface = surfaces.get(i);
                // Beans are built with getSurfaceBean, the same way as the selection list, so
                // preselection compares beans made by one method.
                if (surfacesWithSections.get(surface.getZone().getLabel()) == null) {
                    surfacesWithSections.put(surface.getZone().getLabel(), new ArrayList<SurfaceBean>());
                }
                surfacesWithSections.get(surface.getZone().getLabel()).add(getSurfaceBean(surface));

            }
            populateView(mSelectedSurfaces);
            createListAdapter();
        }
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }
}
