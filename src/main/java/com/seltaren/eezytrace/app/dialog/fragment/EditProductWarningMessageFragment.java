/*
 * Offers two choices for editing a product, renaming it or creating a new one, and passes the
 * tapped choice to the enclosing EditProductWarningDialog.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.EditProductWarningDialog;

public class EditProductWarningMessageFragment  extends Fragment implements View.OnClickListener {

    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public EditProductWarningMessageFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_product_choice, null);

        view.findViewById(R.id.rename_product).setOnClickListener(this);
        view.findViewById(R.id.create_new_product).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Clicks take effect only when the parent fragment is an EditProductWarningDialog.
        // Otherwise they are ignored.
        int id = v.getId();
        if (id == R.id.rename_product) {
            if (getParentFragment() != null && getParentFragment() instanceof EditProductWarningDialog){
                ((EditProductWarningDialog)getParentFragment()).renameProduct();
            }
        } else if (id == R.id.create_new_product) {
            if (getParentFragment() != null && getParentFragment() instanceof EditProductWarningDialog){
                ((EditProductWarningDialog)getParentFragment()).createNewProduct();
            }
        }
    }

}
