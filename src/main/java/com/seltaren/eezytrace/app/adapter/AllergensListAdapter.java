/*
 * Shows allergen Elements as RecyclerView rows, each with its label, the image of its first ICON
 * attribute loaded from a file on disk, and a selected or unselected colour scheme. Selection is
 * read from a caller-supplied map keyed by element id, which the adapter never modifies but can
 * swap for another through setSelectedAllergens. Each row's ViewHolder reads the adapter's current
 * map whenever it binds.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * AllergensListAdapter class is used to manage the allergen list
 *
 */
public class AllergensListAdapter extends RecyclerView.Adapter<AllergensListAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<Element> mAllergensList;
    /**
     * Maps an allergen id to its selected flag; an id with no entry, or mapped to false, is shown
     * unselected.
     */
    private Map<Integer, Boolean> mAllergensSelectionMap;

    /**
     * The list and map references are stored as given, so changes the caller makes to them are
     * seen on the next bind.
     */
    public AllergensListAdapter(final Activity pContext, ArrayList<Element> pAllergensList, Map<Integer, Boolean> pSelectedAllergensMap) {
        this.mContext = pContext;
        this.mAllergensList = pAllergensList;
        this.mAllergensSelectionMap = pSelectedAllergensMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.allergens_item, parent, false);
        return new ViewHolder(listItem, this.mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Out-of-range positions and null entries skip binding, so a recycled row keeps whatever
        // it last showed.
        if (mAllergensList != null && position < mAllergensList.size()) { // check if exist and it have to bind with
            Element allergen = mAllergensList.get(position);
            if(allergen != null)
                holder.bindAllergen(allergen);
        }
    }

    @Override
    public int getItemCount() {
        return mAllergensList != null ? mAllergensList.size() : 0;
    }


    /**
     * Set the new elements of selected allergens on main selection list
     *
     * @param pSelectedAllergens
     */
    public void setSelectedAllergens(Map<Integer, Boolean> pSelectedAllergens, int pVerticalScroll) {
        // The whole map is replaced but only the row at pVerticalScroll is rebound; passing 3
        // refreshes row 3 alone, and other visible rows keep their old look until they are bound
        // again.
        this.mAllergensSelectionMap = pSelectedAllergens;
        notifyItemChanged(pVerticalScroll);
    }

    /**
     * Search icon inside allergen attributes
     *
     * @param pAttributesList allergen's attributes
     * @return if icon, return icon else return null
     */
    public Icon findElementIcon(Collection<ElementAttribute> pAttributesList) {
        if (pAttributesList != null) {
            //Check for each key/value
            for (ElementAttribute elementAttribute : pAttributesList) {
                // Returns on the first ICON attribute in iteration order; a null collection or one
                // with no ICON attribute yields null.
                if (elementAttribute.getType().equals(EnumAttributeType.ICON)) {
                    return elementAttribute.getIcon(); //Only the first Icon for Allergen, because we can have more icon linked to the Allergen
                }
            }
        }
        return null;
    }


    /**
     * ViewHolder class for each field existed in allergen item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView allergenIcon;
        public TextView allergenTitle;
        private final ConstraintLayout allergenBg;
        private Context context;

        public ViewHolder(View pItemView, Context pContext) {
            super(pItemView);
            this.context = pContext;
            allergenBg = (ConstraintLayout) pItemView.findViewById(R.id.allergen_bg);
            allergenIcon = (ImageView) pItemView.findViewById(R.id.allergen_icon);
            allergenTitle = (TextView) pItemView.findViewById(R.id.allergen_title);
        }


        public void bindAllergen(Element pAllergen) {
            allergenTitle.setText(pAllergen.getLabel());

            // Clears the previous drawable first so a recycled row does not keep another
            // allergen's icon when this one has no icon name or no file.
            allergenIcon.setImageDrawable(null);
            Icon allergenIcon2 = findElementIcon(pAllergen.getAttributes());
            if (allergenIcon2 != null && allergenIcon2.getName() != null) {
                File allergenImageIcon = FileHelper.getIcon(allergenIcon2.getName(), allergenIcon2.isInInternalApp());

                // Without a matching file on disk the icon stays empty.
                if (allergenImageIcon != null && allergenImageIcon.exists()) {
                    ImageLoaderHelper.getInstance().loadImage(mContext, allergenIcon, allergenImageIcon.getAbsolutePath(), allergenIcon2.getHash());
                }
            }

            // Map.get returns null for an absent id, and unboxing that null Boolean would throw,
            // so the null check must come first; an id with no entry, such as 7, takes the
            // unselected branch.
            if (mAllergensSelectionMap.get(pAllergen.getId()) != null && mAllergensSelectionMap.get(pAllergen.getId())) {
                allergenBg.setSelected(true);
                allergenTitle.setTextColor(ContextCompat.getColor(context, R.color.eezyWhite));
                // SRC_IN keeps the icon's shape but paints its visible pixels in the same colour
                // as the title.
                allergenIcon.setColorFilter(ContextCompat.getColor(context, R.color.eezyWhite), PorterDuff.Mode.SRC_IN);
            } else {
                allergenBg.setSelected(false);
                allergenTitle.setTextColor(ContextCompat.getColor(context, R.color.outer_space));
                allergenIcon.setColorFilter(ContextCompat.getColor(context, R.color.outer_space), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
