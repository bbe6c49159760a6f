package com.seltaren.eezytrace.app.adapter.multi;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seltaren.eezytrace.beans.MultiRecordConformityLevelActionCorrective;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Le pager adapter des fragments des actions correctives multi element ou attributs dans une saisie multi
 */
public abstract class MultiActionsParentDialogPagerAdapter extends FragmentPagerAdapter {
    /**
     * Les données actuelles
     */

    Map<Integer, MultiRecordConformityLevelActionCorrective> mComponentRecordMap;

    /**
     * Pages in display order; the position of a page is its index here.
     */
    protected List<AbstractAuditedDataComponentEntity> mComponents;

    /**
     * Le constructeur d'un pager adapter des fragments des actions correctives multi element ou atributs dans une saisie multi
     *
     * @param fm   le fragment manager
     * @param data les données actuelles
     */
    public MultiActionsParentDialogPagerAdapter(FragmentManager fm, Map<Integer, MultiRecordConformityLevelActionCorrective> data) {
        super(fm);
        mComponentRecordMap = data;
        mComponents = new ArrayList<>();
        // initData is called from this constructor, so subclass fields set after super() are not
        // yet assigned when it runs.
        initData();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * Initialiser les données
     */
    protected abstract void initData();

    /**
     * Initialiser le fragment
     *
     * @param position la position
     * @return le fragment
     */
    protected abstract Fragment getFragment(int position);

    @Override
    public long getItemId(int position) {
        // The fragment tag follows the component, not its position.
        return mComponents.get(position).getId();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page recreated on notifyDataSetChanged, so removed items do
        // not leave stale pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {

        // The page count follows mComponents, not the map.
        return mComponents != null ? mComponents.size() : 0;
    }
}
