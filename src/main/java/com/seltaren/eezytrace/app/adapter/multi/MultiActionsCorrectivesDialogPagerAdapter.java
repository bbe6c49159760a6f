package com.seltaren.eezytrace.app.adapter.multi;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.ActionsCorrectivesFragmentDialog;
import com.seltaren.eezytrace.app.fragment.dialog.MultiActionsCorrectivesDialogFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.MultiRecordConformityLevelActionCorrective;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;

import java.util.Map;

/**
 * Le pager adapter des fragments des actions correctives multi element ou attributs dans une saisie multi
 */
public class MultiActionsCorrectivesDialogPagerAdapter extends MultiActionsParentDialogPagerAdapter {

    /**
     * le fragment parent
     */
    MultiActionsCorrectivesDialogFragment mParent;

    /**
     * le composant correspondant au fragment courant
     */
    private ActionsCorrectivesFragmentDialog mCurrentFragment;

    /**
     * Le constructeur du pager adapter des fragments des actions correctives multi element ou atributs dans une saisie multi
     *
     * @param parent le fragment parent
     * @param fm     le fragment manager
     * @param data   les données actuelles
     */
    public MultiActionsCorrectivesDialogPagerAdapter(MultiActionsCorrectivesDialogFragment parent, FragmentManager fm, Map<Integer, MultiRecordConformityLevelActionCorrective> data) {
        // The parent constructor already calls initData, so mParent is still null while initData
        // runs and must not be used there.
        super(fm, data);
        mParent = parent;
    }

    @Override
    protected void initData() {
        // Each entry is re-put under its joined element id. This relies on that id being the same
        // key already present, so the map is not structurally changed during iteration.
        if (mComponentRecordMap != null && !mComponentRecordMap.isEmpty()) {
            for (Map.Entry<Integer, MultiRecordConformityLevelActionCorrective> entry : mComponentRecordMap.entrySet()) {
                MultiRecordConformityLevelActionCorrective multiRecordConformityLevelActionCorrective = entry.getValue();
                if (multiRecordConformityLevelActionCorrective.getRecord() != null) {
                    mComponents.add(multiRecordConformityLevelActionCorrective.getRecord().getJoinedElement());
                    // Keys the map by joined element id, which getBundleInfos and refreshData use
                    // to look up the record for a page.
                    mComponentRecordMap.put(multiRecordConformityLevelActionCorrective.getRecord().getJoinedElement().getId(), multiRecordConformityLevelActionCorrective);
                }
            }
        }
    }

    @Override
    protected ActionsCorrectivesFragmentDialog getFragment(int position) {
        // A new fragment instance is built for each position and all of its data comes through the
        // arguments bundle.
        ActionsCorrectivesFragmentDialog actionsCorrectivesFragment = (ActionsCorrectivesFragmentDialog) ControlHelper.getMultiFragment();
        actionsCorrectivesFragment.setArguments(getBundleInfos(position));
        return actionsCorrectivesFragment;
    }

    /**
     * Génerer le bundle contenant les informations du fragment courant
     *
     * @param position la position de l'élément concerné
     * @return mainBundle le bundle générer
     */
    private Bundle getBundleInfos(int position) {
        Bundle mainBundle = new Bundle();

        // la position du fragment
        mainBundle.putInt("FragmentActionsCorrectivesPosition", position);
        // The count sent to the page is the map size, which must match mComponents for the
        // position to make sense.
        mainBundle.putInt("FragmentActionsCorrectivesCount", mComponentRecordMap.size());

        // l'id du record du composant
        mainBundle.putLong("FragmentActionsCorrectivesRecordId", mComponentRecordMap.get(mComponents.get(position).getId()).getRecord().getIdOnTablet().intValue());

        mainBundle.putString("FragmentActionsCorrectivesConformityLevel", mComponentRecordMap.get(mComponents.get(position).getId()).getConformityLevel().name());

        // l'id de l'intitulé de la saisie
        mainBundle.putInt("FragmentActionsCorrectivesTitleResourceId", R.id.title);

        return mainBundle;
    }

    /**
     * Mettre à jour la liste des données potentielles du fragment si l'enregistrement couramment suprimer
     *
     * @param data            la liste des donnée
     * @param deletedPosition la position du composant dont le fragment est en cours de suppression
     */
    public void refreshData(Map<Integer, MultiRecordConformityLevelActionCorrective> data, int deletedPosition) {
        mComponentRecordMap = data;

        if (getCurrentFragment() != null) {
            // deletedPosition must still be a valid index in mComponents, and its id must still be
            // in the new map; otherwise this throws before the page is refreshed.
            getCurrentFragment().refreshRecord(mComponentRecordMap.size(), deletedPosition, (long) mComponentRecordMap.get(mComponents.get(deletedPosition).getId()).getRecord().getIdOnTablet().intValue(), EnumConformityLevel.valueOf(mComponentRecordMap.get(mComponents.get(deletedPosition).getId()).getConformityLevel().name()));
        }
    }

    /**
     * Récupérer le fragment en cours d'affichage de la classe
     *
     * @return le fragmement courant
     */
    public ActionsCorrectivesFragmentDialog getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Tracks the page shown so refreshData can update it without searching the fragment
        // manager.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((ActionsCorrectivesFragmentDialog) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Méthode déclenchée après la suppresion de la saisie associée à l'action
     *
     * @param multiRecordConformityLevelActionCorrective l'élément
     */
    public void removeItem(MultiRecordConformityLevelActionCorrective multiRecordConformityLevelActionCorrective) {
        // Removes the element from both structures so getCount and the id lookups stay consistent;
        // the pager still has to be notified by the caller.
        mComponents.remove(multiRecordConformityLevelActionCorrective.getRecord().getJoinedElement());
        mComponentRecordMap.remove(multiRecordConformityLevelActionCorrective.getRecord().getJoinedElement().getId());
    }
}
