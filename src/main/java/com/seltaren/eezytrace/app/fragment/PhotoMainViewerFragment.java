/*
 * Builds its views in code, a black FrameLayout with a ViewPager filling it and a photo counter at
 * the bottom, then in onViewCreated picks the photo source from the arguments. A picture list
 * given by the caller wins, then a control id, else the record id; each source loads its photos
 * through the DAOs and feeds one of two zoomable pager adapters. The start page comes from a
 * position, a file name or the last photo flag, and a page listener keeps the counter in step. The
 * three newInstance factories only fill the arguments Bundle read there.
 */
package com.seltaren.eezytrace.app.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.PhotoViewControlFullZoomableViewPagerAdapter;
import com.seltaren.eezytrace.app.adapter.PhotoViewRecordFullZoomableViewPagerAdapter;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Full-screen photo viewer: the photos swipe one by one, zoomable, with their number under them.
 * It shows the photos of a control, the photos of a whole record, or a list of photo files given
 * by the caller.
 */
public class PhotoMainViewerFragment extends Fragment {

    private static final Logger mLogger = Logger.getLogger(PhotoMainViewerFragment.class);

    private static final String ARG_RECORD_ID = "record_id";
    private static final String ARG_CONTROL_ID = "control_id";
    private static final String ARG_PHOTO_POSITION = "photo_position";
    private static final String ARG_PHOTO_NAME = "photo_name";
    private static final String ARG_PICTURES = "pictures";
    private static final String ARG_LAST_PHOTO = "last_photo";
    private static final String ARG_OPEN_FROM_DIALOG = "open_from_dialog";
    private static final String ARG_EDITABLE = "editable";
    private static final String ARG_NAVIGATION_ONLY_EDITABLE = "navigation_only_editable";

    /**
     * Padding of the counter in dp, turned into pixels in onCreateView.
     */
    private static final int PADDING_DP = 8;

    private ViewPager mViewPager;
    private TextView mPhotoNumber;

    public PhotoMainViewerFragment() {
        // Required empty public constructor
    }

    /**
     * The photos of a control.
     *
     * @param recordId       record of the control
     * @param controlId      the control
     * @param photoPosition  photo to open on, null or -1 for the first one
     * @param lastPhoto      true to open on the last photo (the one just taken)
     * @param openFromDialog true when the viewer stands in a dialog
     */
    public static PhotoMainViewerFragment newInstance(Integer recordId, Integer controlId, Integer photoPosition,
                                                      Boolean lastPhoto, boolean openFromDialog) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RECORD_ID, recordId);
        args.putSerializable(ARG_CONTROL_ID, controlId);
        // Null becomes -1, the value read back as no start position.
        args.putInt(ARG_PHOTO_POSITION, photoPosition != null ? photoPosition : -1);
        // A null flag counts as false.
        args.putBoolean(ARG_LAST_PHOTO, lastPhoto != null && lastPhoto);
        args.putBoolean(ARG_OPEN_FROM_DIALOG, openFromDialog);
        return newInstance(args);
    }

    /**
     * Photo files given by the caller.
     */
    public static PhotoMainViewerFragment newInstance(List<File> pictures, Boolean lastPhoto, boolean openFromDialog) {
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable, so it can go in the Bundle; a null list
        // becomes an empty one, so the key is always present and this source is always the one
        // chosen.
        args.putSerializable(ARG_PICTURES, pictures != null ? new ArrayList<>(pictures) : new ArrayList<File>());
        args.putBoolean(ARG_LAST_PHOTO, lastPhoto != null && lastPhoto);
        args.putBoolean(ARG_OPEN_FROM_DIALOG, openFromDialog);
        return newInstance(args);
    }

    /**
     * The photos of all the controls of a record.
     *
     * @param photoName name of the photo file to open on, empty for the first one
     */
    public static PhotoMainViewerFragment newInstance(Integer recordId, Boolean isEditable, Boolean isNavigationOnlyEditable,
                                                      String photoName, boolean openFromDialog) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RECORD_ID, recordId);
        args.putBoolean(ARG_EDITABLE, isEditable != null && isEditable);
        args.putBoolean(ARG_NAVIGATION_ONLY_EDITABLE, isNavigationOnlyEditable != null && isNavigationOnlyEditable);
        args.putString(ARG_PHOTO_NAME, photoName);
        args.putBoolean(ARG_OPEN_FROM_DIALOG, openFromDialog);
        return newInstance(args);
    }

    private static PhotoMainViewerFragment newInstance(Bundle args) {
        // Arguments go through setArguments so the fragment framework keeps them when it recreates
        // the fragment with the empty constructor.
        PhotoMainViewerFragment fragment = new PhotoMainViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        rootView.setBackgroundResource(R.color.eezyBlack);

        mViewPager = new ViewPager(inflater.getContext());
        // A generated id lets the pager's state be saved and restored with the view hierarchy.
        mViewPager.setId(View.generateViewId());
        rootView.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 8 dp in pixels: on a screen of density 2.0 it gives 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, getResources().getDisplayMetrics());
        mPhotoNumber = new TextView(inflater.getContext());
        mPhotoNumber.setTextColor(getResources().getColor(R.color.eezyWhite));
        mPhotoNumber.setPadding(padding, padding, padding, padding);
        rootView.addView(mPhotoNumber, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty Bundle is used; it falls to the record branch with no id and
        // shows no photo.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        PagerAdapter adapter;
        int startPosition = -1;
        try {
            // containsKey rather than a null test, because the picture factory always puts the
            // key, even for an empty list.
            if (args.containsKey(ARG_PICTURES)) {
                @SuppressWarnings("unchecked")
                List<File> pictures = (List<File>) args.getSerializable(ARG_PICTURES);
                adapter = new PhotoViewRecordFullZoomableViewPagerAdapter(getActivity(), pictures);
            } else if (args.getSerializable(ARG_CONTROL_ID) != null) {
                Control control = ControlDAO.getInstance().findById(args.getSerializable(ARG_CONTROL_ID));
                List<ControlResponse> photos = control != null ? getPhotoResponses(control.getResponses()) : new ArrayList<ControlResponse>();
                adapter = new PhotoViewControlFullZoomableViewPagerAdapter(getActivity(), photos);
                // Only the control source uses a numeric position, -1 when absent.
                startPosition = args.getInt(ARG_PHOTO_POSITION, -1);
            } else {
                Serializable recordId = args.getSerializable(ARG_RECORD_ID);
                // A missing record id or record gives an empty list.
                Record record = recordId != null ? RecordDAO.getInstance().findById(recordId) : null;
                List<File> pictures = new ArrayList<>();
                if (record != null && record.getControls() != null) {
                    // Photos of every control, in the order of the controls and then of their
                    // responses.
                    for (Control control : record.getControls()) {
                        for (ControlResponse response : getPhotoResponses(control.getResponses())) {
                            pictures.add(response.getFile());
                        }
                    }
                }
                // Opens on the first file whose name matches, or sets no start position when none
                // does.
                startPosition = indexOfName(pictures, args.getString(ARG_PHOTO_NAME));
                adapter = new PhotoViewRecordFullZoomableViewPagerAdapter(getActivity(), pictures);
            }
        } catch (DatabaseException e) {
            // A database failure shows an empty viewer instead of failing the screen.
            mLogger.error(getActivity(), "Error while loading the photos", e);
            adapter = new PhotoViewRecordFullZoomableViewPagerAdapter(getActivity(), new ArrayList<File>());
        }

        mViewPager.setAdapter(adapter);
        // Added before setCurrentItem so a jump to the start page updates the counter too.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhotoNumber(position);
            }
        });

        int count = adapter.getCount();
        // Overrides any position or name: with 5 photos it opens on index 4.
        if (args.getBoolean(ARG_LAST_PHOTO)) {
            startPosition = count - 1;
        }
        // Out of range positions are ignored and the pager stays on the first page: with 3 photos,
        // a position of 7 or -1 changes nothing; with no photo, count - 1 is -1 and is ignored
        // too.
        if (startPosition >= 0 && startPosition < count) {
            mViewPager.setCurrentItem(startPosition, false);
        }
        // Called directly because no page change is reported when the pager stays on its first
        // page.
        showPhotoNumber(mViewPager.getCurrentItem());
    }

    private void showPhotoNumber(int position) {
        int count = mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
        // "2 / 5" for the second of five photos; nothing without a photo.
        mPhotoNumber.setText(count > 0 ? (position + 1) + " / " + count : "");
    }

    /**
     * The photo responses of a control, in their order.
     */
    private static List<ControlResponse> getPhotoResponses(Collection<ControlResponse> responses) {
        List<ControlResponse> photos = new ArrayList<>();
        if (responses != null) {
            for (ControlResponse response : responses) {
                // Keeps only responses that carry a file and whose type id equals the PHOTO type
                // id; a null collection gives an empty list.
                if (response.getFile() != null && response.getTypeResponse() != null
                        && response.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
                    photos.add(response);
                }
            }
        }
        return photos;
    }

    /**
     * Index of the first picture whose name equals the given name; -1 for a null or empty name or
     * for no match. Example: names a, b, c and name b give 1.
     */
    private static int indexOfName(List<File> pictures, String name) {
        if (name == null || name.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < pictures.size(); i++) {
            if (name.equals(pictures.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }
}
