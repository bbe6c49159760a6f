/*
 * Element-list provider for the LIST format; it picks the screen from what the stored control type
 * contains.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.BonsLivraisonFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListSingleTabPreRecordFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.RecipeListFragment;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

public class ListControlFormatProvider extends AbstractElementControlFormatProvider {

	/**
	 * The control type given at construction is consulted each time the fragment class is
	 * requested.
	 */
	private TypeControl mTypeControl;

	public ListControlFormatProvider(TypeControl typeControl) {
		super(EnumFormat.LIST);
		this.mTypeControl = typeControl;
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat format) {
		// CONVIVES is also treated as compatible, besides the base check.
		return 	super.isComptatibleFormat(format)
					|| EnumFormat.CONVIVES == format;
	}

	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {

		// The recipe check comes first, so a type that would also qualify as a delivery note still
		// gets the recipe list. If neither check matches, the single-tab element list is used.
		if (TypeControlHelper.hasRecipeElement(mTypeControl)) {
			return RecipeListFragment.class;
		} else if (TypeControlHelper.isBonDeLivraisonFormat(mTypeControl)) {
			return BonsLivraisonFragment.class;
		}
		return ElementListSingleTabPreRecordFragment.class;
	}
}
