/*
 * Turns on multiple selection for the searchable element control by setting allowMultiChoice
 * before the parent's view setup runs.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class SearchableMultiElementInControlFragment extends SearchableElementInControlFragment {

    @Override
    protected void initOnCreateView() throws PlatformException {
        allowMultiChoice = true;
        super.initOnCreateView();
    }
}
