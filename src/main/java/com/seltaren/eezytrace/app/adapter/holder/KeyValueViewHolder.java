package com.seltaren.eezytrace.app.adapter.holder;

import android.widget.TextView;

/**
 * Holder d'une ligne (Demande / Réponse).
 */
public class KeyValueViewHolder {
    /**
     * Plain holder for a key/value row's views; id identifies the row.
     */
    public long id;
    public TextView elementKeyTextView;
    public TextView elementValueTextView;
}
