/*
 * Shows the locales stored in the local database in a three-column grid and switches the app
 * language when one is tapped. A tap applies the locale, publishes a LocalBean describing it and
 * its flag, and redraws this fragment's texts in the new language. It also turns the parent
 * dialog's neutral button into a validate button that restarts the activity. A logout button
 * clears session-related services and opens the connect screen. The fragment must sit inside a
 * CountrySelectorDialog, because it casts its parent fragment to that type.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.service.LanguageChangedPublished;
import com.seltaren.eezyandroidlib.service.bean.LocalBean;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.adapter.CountriesSelectorAdapter;
import com.seltaren.eezytrace.app.dialog.CountrySelectorDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.EezyLocalDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FirebaseEventHelper;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.seltaren.eezytrace.mvp.service.ExitRecordPublished;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CountrySelectorFragment extends Fragment {
    List<EezyLocal> locals;
    protected RecyclerView mRecyclerView;
    CountriesSelectorAdapter adapter;
    protected TextView subtitle ;
    LinearLayout logoutButton;
    TextView logoutButtonText;
    TextView validationInformationMessage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_selector, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        subtitle = (TextView) view.findViewById(R.id.langs_frag_subtitle);
        logoutButton = (LinearLayout) view.findViewById(R.id.logout_button);
        logoutButtonText = (TextView) view.findViewById(R.id.logout_button_text);
        validationInformationMessage = (TextView) view.findViewById(R.id.validation_information_message);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        // Assigning the layout manager to RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);

        // A database error leaves the grid empty instead of failing.
        try {
            locals = EezyLocalDAO.getInstance().findAll();
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        if (locals == null) {
            locals = new ArrayList<>();
        }


        adapter = new CountriesSelectorAdapter(getActivity(),locals);
        // Setting the adapter on RecyclerView
        mRecyclerView.setAdapter(adapter);

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(mItemClickedHandler);
        logoutButton.setOnClickListener(mLogoutClickListener);
        return view;
    }

    private View.OnClickListener mLogoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
           // Logout publishes an exit record, invalidates all to-do events and logs an analytics
           // event before opening the connect screen. The host activity must be an
           // EezyTraceActivity for the analytics call.
           ExitRecordPublished.getInstance().publish(null);
            TodoEventService.getInstance().invalidateAll();
            FirebaseEventHelper.getInstance().sendEvent(((EezyTraceActivity) getActivity()).getFirebaseAnalytics(), "button_click", "disconnect_from_topbar_right");
            startActivity(IntentHelper.getConnectIntent(getActivity(), false,true,false));
            getActivity().finish();
        }
    };

    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            // Each tap applies the tapped locale at once, but the activity restarts only when the
            // user confirms with the neutral button.
            LocaleHelper.getInstance().invalidateCache();
            LocaleHelper.getInstance().setLocale(getActivity(),locals.get(position));
            LocalBean localBean = new LocalBean();
            // The bean's locale code is the locale's lcdi when present, and otherwise its language
            // code.
            localBean.setLocal( locals.get(position).getLcdi()!=null?locals.get(position).getLcdi():locals.get(position).getLangCode());
            localBean.setFlagName( locals.get(position).getCountry().getFlag().getName());
            localBean.setHash(locals.get(position).getCountry().getFlag().getHash());
            localBean.setUpdated(true);

            // The flag's path is set only when its file exists on disk.
            File file = FileHelper.getFlag(locals.get(position).getCountry().getFlag().getName(), locals.get(position).getCountry().getFlag().isInInternalApp());
            if (file.exists()){
                localBean.setPath( file.getAbsolutePath());
            }
            LanguageChangedPublished.getInstance().publish(localBean);
            // The grid is redrawn, and the texts below are re-read through LocaleHelper in the
            // newly chosen language.
            adapter.notifyDataSetChanged();
            subtitle.setText(LocaleHelper.getInstance().getLocaleStringResource(R.string.dialog_country_language, getContext()));
            validationInformationMessage.setText(LocaleHelper.getInstance().getLocaleStringResource(R.string.dialog_country_language_validation_info_message, getContext()));
            logoutButtonText.setText(LocaleHelper.getInstance().getLocaleStringResource(R.string.footer_button_logout, getContext()));

            // Once a language is picked, the validation message appears and the neutral button is
            // relabelled. Its new listener dismisses the dialog and restarts the activity with no
            // transition animations, so the whole screen reloads in the new language.
            validationInformationMessage.setVisibility(View.VISIBLE);
            ((CountrySelectorDialog) getParentFragment()).getNeutralButtonTitle().setText(LocaleHelper.getInstance().getLocaleStringResource(R.string.dialog_button_validate, getContext()));
            ((CountrySelectorDialog) getParentFragment()).getNeutralButton().setOnClickListener(v1 -> {
                ((CountrySelectorDialog) getParentFragment()).dismiss();
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                startActivity(getActivity().getIntent());
                getActivity().overridePendingTransition(0, 0);
            });




        }
    } ;
}
