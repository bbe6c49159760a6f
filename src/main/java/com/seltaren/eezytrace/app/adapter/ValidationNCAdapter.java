/*
 * Binds a list of non-conformity records to list rows, lets the user tick records as validated,
 * and opens a record when its row is tapped. getView fills each row through a ViewHolder and
 * paints its tick marker from recordsValidated, which the marker click listener also toggles, so
 * repainting a recycled row always matches the list. A row tap clears the old highlight through
 * getViewByPosition, loads the record by its tablet id, puts a filled RecordViewBean in the
 * session and starts the record screen when the record type has controls. Callers read or prune
 * the ticked records through the getter and the remove method.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.AbstractRecordBean;
import com.seltaren.eezytrace.beans.RecordNCBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ValidationNCAdapter extends EezyTraceSingleAdapter<RecordNCBean> {

    /**
     * Used in the shown code only to report a database failure when a tapped record is loaded.
     */
    private static final Logger mLogger = Logger.getLogger(ValidationNCAdapter.class);

    /**
     * Holds the caller's own list, so getCount and getItem see whatever that list holds when they
     * are called.
     */
    private final List<RecordNCBean> mRecords;
    /**
     * Built once from string resources with the default locale; one gives the date part and the
     * other the time part of each creation date.
     */
    private final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mTimeFormat;

    // Liste des enregistrements validés
    private List<AbstractRecordBean> recordsValidated = new ArrayList<AbstractRecordBean>();

    // Listener click sur icone enregistrements
    private View.OnClickListener mCheckedButtonListener = new View.OnClickListener() {
        // The tag is the CheckboxRecord set in getView, which pairs the row's bean with its marker
        // image. A ticked record is unticked: the image and tint are cleared, the thin border
        // comes back and the bean leaves the list. Otherwise the check image is shown on white,
        // tinted orange for a minor NC or red for any other, and the bean is added. contains and
        // remove go through the bean's equals.
        @Override
        public void onClick(View v) {

            // Get check record of current line
            CheckboxRecord checkboxRecord = (CheckboxRecord) v.getTag();
            RecordNCBean recordNCBean = checkboxRecord.getRecord();
            ImageView checkedImage = checkboxRecord.getImageView();

            // On met a jour la liste des enregistrements
            if (recordsValidated.contains(recordNCBean)) {
                // A transparent image plus a zero colour filter leaves only the border drawable
                // visible, which is the same unticked look getView paints.
                checkedImage.setImageResource(android.R.color.transparent);
                checkedImage.setColorFilter(0);
                checkedImage.setBackground(getContext().getResources().getDrawable(R.drawable.border_thin_white_bg_transparent));
                recordsValidated.remove(recordNCBean);
            } else {
                checkedImage.setImageResource(R.drawable.checked_transparent);
                checkedImage.setBackground(getContext().getResources().getDrawable(R.drawable.bg_white));
                if (recordNCBean.isNCMinor())
                    checkedImage.setColorFilter(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
                else
                    checkedImage.setColorFilter(mContext.getResources().getColor(R.color.eezyRed));
                recordsValidated.add(recordNCBean);
            }
        }
    };

    /**
     * The given ListView must be the one showing this adapter, because its item clicks are routed
     * here and getViewByPosition maps positions onto its visible children.
     */
    public ValidationNCAdapter(Activity context, int resource, List<RecordNCBean> objects, ListView listView) {

        super(context, resource, objects);

        mRecords = objects;
        // Init date format
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());

        // Init time format
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());

        mListView = listView;
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public RecordNCBean getItem(int i) {
        // Only the upper bound is checked; with three records, getItem(3) returns null instead of
        // throwing.
        if (i < mRecords.size()) {
            return mRecords.get(i);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A new row is inflated and its views are looked up only once. The holder is stored under
        // the R.id.tagHolder key because the plain tag is reused for the bean at the end.
        if (view == null) {

            view = mLayoutInflater.inflate(mResourceLayout, null);

            viewHolder = new ViewHolder();
            viewHolder.itemRecordNCLayout = (LinearLayout) view.findViewById(R.id.itemRecordNCLayout);
            viewHolder.recordNCImageView = (ImageView) view.findViewById(R.id.imageRecordNC);
            viewHolder.creationDateRecordNCTextView = (TextView) view.findViewById(R.id.creationDateRecord);
            viewHolder.creationTimeRecordNCTextView = (TextView) view.findViewById(R.id.creationTimeRecord);
            viewHolder.typeRecordNCTextView = (TextView) view.findViewById(R.id.typeRecord);
            viewHolder.fullNameTextView = (TextView) view.findViewById(R.id.fullName);
            viewHolder.ctrlElementListLabel = (TextView) view.findViewById(R.id.ctrlElementListLabel);
            viewHolder.NCInterneState = (TextView) view.findViewById(R.id.NCInterneState);
            viewHolder.checkedButtonNC = (ImageView) view.findViewById(R.id.checkedRecordNC);
            viewHolder.backgroundCheckedButtonNC = (LinearLayout) view.findViewById(R.id.backgroundCheckedRecordNC);

            view.setTag(R.id.tagHolder, viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag(R.id.tagHolder);
        }

        // Every field below is set or reset on every bind, since a recycled row still carries the
        // previous record's text, icon, tint and visibility.
        RecordNCBean recordNCBean = getItem(i);

        // Concatenate first name + last name
        String fullName = mContext.getString(R.string.user_fullname, recordNCBean.getVisaFirstName(), recordNCBean.getVisaLastName());

        viewHolder.fullNameTextView.setText(fullName);
        viewHolder.fullNameTextView.setVisibility(View.VISIBLE);

        // Date creation
        String recordDate = mDateFormat.format(recordNCBean.getCreationDate());
        String recordTime = mTimeFormat.format(recordNCBean.getCreationDate());
        viewHolder.creationDateRecordNCTextView.setText(recordDate);
        viewHolder.creationTimeRecordNCTextView.setText(recordTime);

        // Label type control
        viewHolder.typeRecordNCTextView.setText(recordNCBean.getLabel());

        // Label liste de controles
        if (recordNCBean.getCtrlElementListLabel() != null && !recordNCBean.getCtrlElementListLabel().isEmpty()) {
            // A null or empty label is both cleared and set to GONE, so the row collapses instead
            // of keeping a blank line.
            viewHolder.ctrlElementListLabel.setText(recordNCBean.getCtrlElementListLabel().toUpperCase());
            viewHolder.ctrlElementListLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ctrlElementListLabel.setText("");
            viewHolder.ctrlElementListLabel.setVisibility(View.GONE);
        }

        // The image is cleared first, so a recycled row shows no old icon when this record has no
        // icon name or its file does not exist.
        viewHolder.recordNCImageView.setImageDrawable(null);
        String recordIcon = recordNCBean.getTypeRecordIcon();
        if (recordIcon != null && !recordIcon.isEmpty()) {

            // Get icon linked to the record
            File imageFile = FileHelper.getIcon(recordIcon, false);
            // When the icon file is missing, nothing is loaded and the image view stays empty.
            if (imageFile.exists()) {
                // Loading image
                ImageLoaderHelper.getInstance().loadImage(mContext, viewHolder.recordNCImageView, imageFile.getAbsolutePath(), null);
            }
        }

        // Get color of processus
        String colorProcessus = recordNCBean.getProcessusColor();
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException on
        // text it cannot read.
        if (colorProcessus != null && !colorProcessus.isEmpty()) {
            viewHolder.recordNCImageView.setBackgroundColor(Color.parseColor(colorProcessus));
        } else {
            viewHolder.recordNCImageView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Etat nc interne
        viewHolder.NCInterneState.setVisibility(View.GONE);
        // The state label stays hidden unless the record is an internal NC with a non-null state
        // matching one of the three cases; any other state leaves it hidden.
        if(recordNCBean.isNcInterne()) {
            EnumTreatmentState state = recordNCBean.getNcInterneState();
            if (state != null) {
                switch (state) {
                    case A_TRAITER:
                        viewHolder.NCInterneState.setText(mContext.getString(R.string.actions_correctives_state_to_process).toUpperCase());
                        viewHolder.NCInterneState.setVisibility(View.VISIBLE);
                        break;
                    case EN_COURS:
                        viewHolder.NCInterneState.setText(mContext.getString(R.string.actions_correctives_state_in_process_shortcut).toUpperCase());
                        viewHolder.NCInterneState.setVisibility(View.VISIBLE);
                        break;
                    case TRAITE:
                        viewHolder.NCInterneState.setText(mContext.getString(R.string.actions_correctives_state_processed).toUpperCase());
                        viewHolder.NCInterneState.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // The marker is reset to its border, and its surrounding area is coloured orange for a
        // minor NC or red otherwise, whether or not the record is ticked.
        viewHolder.checkedButtonNC.setBackground(getContext().getResources().getDrawable(R.drawable.border_thin_white_bg_transparent));
        if (recordNCBean.isNCMinor())
            viewHolder.backgroundCheckedButtonNC.setBackgroundColor(getContext().getResources().getColor(R.color.eezyOrangeNcMinor));
        else
            viewHolder.backgroundCheckedButtonNC.setBackgroundColor(getContext().getResources().getColor(R.color.eezyRed));


        // Check record is checked or not
        if (recordsValidated.contains(recordNCBean)) {
            // This gives the same ticked and unticked appearance as the click listener, so a row
            // that scrolls back in shows the current state.
            viewHolder.checkedButtonNC.setImageResource(R.drawable.checked_transparent);
            viewHolder.checkedButtonNC.setBackground(getContext().getResources().getDrawable(R.drawable.bg_white));
            if (recordNCBean.isNCMinor())
                viewHolder.checkedButtonNC.setColorFilter(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
            else
                viewHolder.checkedButtonNC.setColorFilter(mContext.getResources().getColor(R.color.eezyRed));
        } else {
            viewHolder.checkedButtonNC.setImageResource(android.R.color.transparent);
            viewHolder.checkedButtonNC.setColorFilter(0);
            viewHolder.checkedButtonNC.setBackground(getContext().getResources().getDrawable(R.drawable.border_thin_white_bg_transparent));
        }

        // A new pairing is made on each bind, so a tap on a recycled row toggles the record now
        // shown and never the one shown before.
        CheckboxRecord checkboxRecord = new CheckboxRecord(recordNCBean, viewHolder.checkedButtonNC);
        viewHolder.backgroundCheckedButtonNC.setTag(checkboxRecord);
        viewHolder.backgroundCheckedButtonNC.setOnClickListener(mCheckedButtonListener);

        // Set record in order to manage item click
        view.setTag(recordNCBean);

        // The returned view's plain tag now holds the bean, which onItemClick reads back to find
        // the tapped record.
        return view;
    }

    private ListView mListView;

    /**
     * The visible range runs from the first visible position to first plus child count minus one.
     * With first 5 and 4 children the range is 5 to 8: position 7 gives child 2, while position 10
     * gives a freshly built row that is not on screen, so unselecting it changes nothing visible.
     */
    private View getViewByPosition(int pos) {
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return getView(pos, null, mListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return mListView.getChildAt(childIndex);
        }
    }

    /**
     * Moves the highlight to the tapped row, then loads the full record so the record screen can
     * show it.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked.
         * <p/>
         * Implementers can call getItemAtPosition(position) if they need
         * to access the data associated with the selected item.
         *
         * @param parent   The AdapterView where the click happened.
         * @param view     The view within the AdapterView that was clicked (this
         *                 will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get record on line
            RecordNCBean recordNC = (RecordNCBean) view.getTag();

            // Select the line
            if (mSelectedPosition >= 0) {
                // The previous selection is cleared before the new one is set; no previous
                // selection is marked by a negative position.
                View lastSelectedView = getViewByPosition(mSelectedPosition);
                lastSelectedView.setSelected(false);
            }

            // The position is looked up from the bean taken from the tapped view's tag, not from
            // the position argument.
            setSelectedPosition(getPosition(recordNC));

            view.setSelected(true);

            /**
             * Construction de la structure de l'enregistrement
             */
            try{
                // Chargement de l'enregistrement en base
                Record record = RecordDAO.getInstance().findById(recordNC.getIdOnTablet());

                // Put in session the record
                SessionApplication sessionApplication = SessionApplication.getInstance();

                // RecordView
                RecordViewBean recordView = new RecordViewBean();
                // The session holds the filled view bean before any screen opens, so the record
                // screen finds it there.
                recordView.fill(record);

                // Add record filled
                sessionApplication.setRecord(recordView);

                // The record screen opens only when the record type has at least one control type;
                // otherwise the row stays highlighted and the session record is set with no
                // navigation.
                if (record.getTypeRecord().getTypeControls() != null && record.getTypeRecord().getTypeControls().size() > 0) {
                    // On affiche la page de validation de l'enregistrement
                    IntentHelper.getRecordIntent((FragmentActivity)mContext);
                }

            } catch (DatabaseException e) {
                // A load failure is only logged; the highlight change made above remains.
                mLogger.error(mContext, "Error during selection record", e);
            }


        }
    };

    /**
     * Caches the row's child views so a recycled row needs no repeated lookups.
     */
    private static class ViewHolder {
        LinearLayout itemRecordNCLayout;
        ImageView recordNCImageView;
        TextView creationDateRecordNCTextView;
        TextView creationTimeRecordNCTextView;
        TextView typeRecordNCTextView;
        TextView fullNameTextView;
        TextView ctrlElementListLabel;
        TextView NCInterneState;
        ImageView checkedButtonNC;
        LinearLayout backgroundCheckedButtonNC;
    }

    /**
     * @return the recordsValidated
     */
    public List<AbstractRecordBean> getRecordsValidated() {
        // Returns the field itself rather than a copy, so changes made by the caller affect the
        // ticks that getView and the click listener paint.
        return recordsValidated;
    }

    /**
     * @param object the recordsValidated to remove
     */
    public void removeRecordsValidated(AbstractRecordBean object) {
        // Removal follows List.remove, so an absent object changes nothing; the marker of a shown
        // row stays ticked until that row is bound again.
        this.recordsValidated.remove(object);
    }

    // Checkbox record
    private class CheckboxRecord {
        /**
         * The bean and marker image of one bound row, carried as the tag of the marker's
         * background layout.
         */
        private RecordNCBean record;
        private ImageView imageView;

        public CheckboxRecord(RecordNCBean record, ImageView imageView) {
            this.record = record;
            this.imageView = imageView;
        }

        public RecordNCBean getRecord() {
            return record;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
