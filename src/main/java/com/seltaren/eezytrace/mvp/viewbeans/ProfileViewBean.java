/*
 * Adds no fields to the audited base bean: fill and update only delegate, and newInstance supplies
 * a fresh Profile, so create yields a Profile holding only what the base bean copies.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.core.Profile;

public class ProfileViewBean extends AbstractViewAuditedBean<Profile> {

    @Override
    protected Profile newInstance() {
        return new Profile();
    }

    @Override
    public void fill(final Profile profile) {
        super.fill(profile);
    }

    @Override
    public Profile update(final Profile profile) {
        return super.update(profile);
    }
}
