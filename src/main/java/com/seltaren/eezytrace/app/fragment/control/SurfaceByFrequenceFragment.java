/*
 * Shows one zone's surfaces as a sectioned, checkable list for a control, grouped by frequency.
 * Setup picks the zone and registers it in the session. onActivityCreated then loads the control's
 * saved surface responses, asks SurfaceDAO for the zone's surfaces and fills surfacesWithSections.
 * populateView turns that map into SurfaceHeader sections, and createListAdapter binds them to the
 * RecyclerView. A tap comes back through onSurfaceClicked and is forwarded to the listener as one
 * surface response, but only while the record is neither finished nor being finalized; the same
 * check decides whether the adapter gets a click listener at all.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.SurfacesListRecyclerAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.zone.SurfaceBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SurfaceByFrequenceFragment extends EezyTraceFragment
        implements SurfacesListRecyclerAdapter.OnSurfaceClickListener {

    private static final Logger mLogger = Logger.getLogger(SurfaceByFrequenceFragment.class);

    protected Profile mProfile;
    protected Section mSection;
    protected RecyclerView mRecyclerView;
    protected LinearLayout mSurfacesLinearLayout;
    protected SurfacesListRecyclerAdapter mSummaryAdapter;

    private Zone mZone;
    private Surface mSurface;
    private boolean mToggleSurface = true;

    /**
     * Sections handed to the adapter; populateView replaces the whole list on every call rather
     * than appending to it.
     */
    protected List<SurfaceHeader> sections = new ArrayList<>();
    /**
     * Maps each group label to its surfaces; once created in initOnCreateView as a LinkedHashMap
     * it keeps groups in the order their first surface was added, which is the order sections
     * appear on screen.
     */
    Map<String, List<SurfaceBean>> surfacesWithSections;
    /**
     * Surfaces that already have a saved SURFACE response for this control, used to pre-check the
     * matching rows.
     */
    List<SurfaceBean> mSelectedSurfaces;
    /**
     * Starts false and is only ever set to true, by manageClicksButton, when the record is still
     * editable.
     */
    boolean enableClicks = false;

    /**
     * One list row: a surface bean plus whether it starts out checked.
     */
    public class SurfaceElement {

        SurfaceBean surface;
        boolean selected;

        public SurfaceElement(SurfaceBean surface, boolean selected) {
            this.surface = surface;
            this.selected = selected;
        }

        public SurfaceBean getSurface() {
            return surface;
        }

        public String getName() {
            return surface.getLabel();
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * A section for the sectioned recycler library, whose sectionText is the group label shown as
     * the header above its child rows.
     */
    public class SurfaceHeader implements com.intrusoft.sectionedrecyclerview.Section<SurfaceElement> {

        List<SurfaceElement> childList;
        String sectionText;

        public SurfaceHeader(List<SurfaceElement> childList, String sectionText) {
            this.childList = childList;
            this.sectionText = sectionText;
        }

        @Override
        public List<SurfaceElement> getChildItems() {
            return childList;
        }

        public String getSectionText() {
            return sectionText;
        }
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.listSurfaces);
        // The host activity must be a ProcessusActivity, otherwise these casts throw a
        // ClassCastException.
        mSection = ((ProcessusActivity) getActivity()).getSection();
        mProfile = ((ProcessusActivity) getActivity()).getProfile();
        surfacesWithSections = new LinkedHashMap<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs only when setup found a zone; the zone-grouped subclass never sets mZone, so
            // this whole block is skipped there.
            if (mZone != null) {
                List<ControlResponse> listResponse = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.SURFACE);
                mSelectedSurfaces = new ArrayList<>();
                if (listResponse != null && !listResponse.isEmpty()) {
                    for (ControlResponse response : listResponse) {
                        if (response.getSurface() != null) {
                            SurfaceBean surfaceBean = getSurfaceBean(response.getSurface());
                            mSelectedSurfaces.add(surfaceBean);
                        }
                    }
                }

                // The flag is null for a finished or finalizing record and true otherwise, and is
                // passed to the DAO together with the already selected surfaces.
                Boolean withTodo = (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) ? null : true;
                List<SurfaceBean> listSurface = SurfaceDAO.getInstance().getSurfaceBeansByZone(mZone, mSelectedSurfaces, withTodo);
                // Group surfaces by translated frequency label, or under a fallback label when there is no todo
                for (int i = 0; i < listSurface.size(); i++) {
                    SurfaceBean sb = listSurface.get(i);
                    if (sb.getTodoId() != null) {
                        // Translation is looked up by frequency id with the stored frequency label
                        // also supplied, so two frequencies whose translated labels match end up
                        // in one section.
                        String groupLabel = LocaleHelper.getInstance().getTrad(
                                Long.valueOf(sb.getFrequenceId().longValue()), EnumParamTranslateEntityName.FREQUENCE,
                                EnumParamTranslateFieldName.LABEL, sb.getFrequenceLabel());
                        if (surfacesWithSections.get(groupLabel) == null) {
                            surfacesWithSections.put(groupLabel, new ArrayList<SurfaceBean>());
                        }
                        surfacesWithSections.get(groupLabel).add(sb);
                    } else {
                        String groupLabel = getString(R.string.no_frequency_on_surface);
                        if (surfacesWithSections.get(groupLabel) == null) {
                            surfacesWithSections.put(groupLabel, new ArrayList<SurfaceBean>());
                        }
                        surfacesWithSections.get(groupLabel).add(sb);
                    }
                }

                populateView(mSelectedSurfaces);
            }
        } catch (PlatformException e) {
            // A PlatformException while loading is logged and then closes the whole activity, not
            // just this fragment.
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        }
    }

    protected SurfaceBean getSurfaceBean(Surface surface) {
        SurfaceBean surfaceBean = new SurfaceBean();
        surfaceBean.setId(surface.getId());
        surfaceBean.setLabel(surface.getLabel());
        Todo t = surface.getTodoTypeSurface();
        if (t != null) {
            surfaceBean.setTodoId(t.getId());
            surfaceBean.setFrequenceId(t.getFrequence().getId());
            surfaceBean.setFrequencePosition(t.getFrequence().getPosition());
            surfaceBean.setFrequenceLabel(t.getFrequence().getLabel());
        }
        return surfaceBean;
    }

    protected void createListAdapter() {
        // Must run before the adapter is built, because the listener argument depends on
        // enableClicks; a null listener leaves the list read-only.
        manageClicksButton();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mSummaryAdapter = new SurfacesListRecyclerAdapter(getActivity(), sections, enableClicks ? this : null);
        mRecyclerView.setAdapter(mSummaryAdapter);
    }

    public void populateView(List<SurfaceBean> selectedSurface) {
        // Example: map {Daily: [A, B], Weekly: [C]} with selection [B] gives section Daily with A
        // unchecked and B checked, then section Weekly with C unchecked. A null selection leaves
        // every row unchecked.
        sections = new ArrayList<>();

        for(String s : surfacesWithSections.keySet()) {
            List<SurfaceElement> l = new ArrayList<>();
            for (SurfaceBean i : surfacesWithSections.get(s)) {
                boolean selected = false;
                if (selectedSurface != null)
                    selected = selectedSurface.contains(i);
                l.add(new SurfaceElement(i, selected));
            }
            sections.add(new SurfaceHeader(l, s));
        }

        createListAdapter();
    }

    @Override
    public void onSurfaceClicked(SurfaceBean surface, boolean selected) {
        onSurfaceToggledHandler(surface, selected);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The zone comes from the record when there is one and is also published to the session as
        // a ZoneViewBean. Without a record it is rebuilt from the session's current element view
        // bean, whose result must then be a Zone.
        hideTitleLayout = true;
        mZone = null;
        mSurface = null;
        if (mRecordViewBean != null) {
            mZone = mRecordViewBean.getZone();
            SessionApplication.getInstance().setElementViewBean(new ZoneViewBean(mZone, false, false));
            // mSurface is only loaded when the session holds a surface id; otherwise it stays
            // null.
            if (SessionApplication.getInstance().getSurface()!=null) {
                mSurface = SurfaceDAO.getInstance().findById(SessionApplication.getInstance().getSurface());
            }
        } else {
            mZone = (Zone) SessionApplication.getInstance().getElementViewBean().create();
        }
    }

    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Returns null, meaning no subtitle, when the control, its type or its subtitle is missing
        // or the subtitle is blank.
        if (mControlViewBean == null || mControlViewBean.getTypeControl() == null || mControlViewBean.getTypeControl().getSubtitle() == null || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty())
            return null;
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
    }

    /**
     * Synchronized so overlapping taps are handled one at a time. The surface is reloaded by id so
     * the response carries the stored model, then sent as a one-element list to the listener along
     * with the control and this fragment.
     */
    private synchronized void onSurfaceToggledHandler(SurfaceBean surface, boolean selected) {
        if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            try {
                ResponseBean response = new ResponseBean(selected, EnumTypeResponse.SURFACE, SurfaceDAO.getInstance().findById(surface.getId()));
                List<ResponseBean> responses = new ArrayList<>();
                responses.add(response);
                mListener.onItemSelected(mControlViewBean, this, responses);
            } catch (DatabaseException e) {
                // A failed lookup only logs, and no response is sent for that tap.
                mLogger.error(getActivity(), "Error during search surface with Id : " + surface.getId());
            }
        }
        mToggleSurface = true;
    }

    @Override
    public void manageClicksButton() {
        if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            enableClicks = true;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_surface;
    }

    /**
     * The result area is always hidden and the footer bar always shown for this control.
     */
    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

}
