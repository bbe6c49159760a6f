/*
 * Shows a licence-purchase screen with two actions: a return area that removes this fragment from
 * its manager with a slide animation, and a subscribe button that hands a URL from string
 * resources to whichever app handles ACTION_VIEW.
 */
package com.seltaren.eezytrace.app.fragment.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezytrace.R;

public class BuyLicenceFragment extends Fragment {

    //region: OnClickListeners
    private View.OnClickListener mReturnLayoutListener = view -> {
        // The fragment is found by the tag "BUY_LICENSE_FRAGMENT" rather than by reference, so it
        // must have been added under exactly that tag for this removal to target it.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after this call, so it must come before
        // remove.
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
        Fragment currentFragment = getFragmentManager().findFragmentByTag("BUY_LICENSE_FRAGMENT");
        fragmentTransaction.remove(currentFragment);

        fragmentTransaction.commit();
    };

    private View.OnClickListener mSubscribeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The destination is read from the buy_licence_url string resource, so it can change
            // without touching this code.
            Uri uri = Uri.parse(getString(R.string.buy_licence_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_buy_licence, container, false);

        // Views
        LinearLayout returnLayout = (LinearLayout) rootView.findViewById(R.id.returnLayout);
        Button subscribeButton = (Button) rootView.findViewById(R.id.subscribeButton);

        // Set listeners
        returnLayout.setOnClickListener(mReturnLayoutListener);
        subscribeButton.setOnClickListener(mSubscribeButtonListener);

        return rootView;
    }
}
