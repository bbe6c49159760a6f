/*
 * Stand-in for the SectionedRecyclerView library (not served by any registry): one section of a
 * SectionRecyclerViewAdapter, a header with its child items.
 */
package com.intrusoft.sectionedrecyclerview;

import java.util.List;

public interface Section<C> {

    /** The rows under this section's header; null counts as none. */
    List<C> getChildItems();
}
