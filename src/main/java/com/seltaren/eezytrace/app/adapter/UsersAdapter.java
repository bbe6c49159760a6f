/*
 * Renders user rows in a list view. Each row shows the user's full name, a translated profile
 * label, and two icons, one for pending alerts and one for password protection. getView follows
 * the view holder pattern: it inflates a row and looks up its child views only when no recycled
 * view is passed in, and otherwise reuses the holder stored in the view's tag. getItem and
 * getCount read the list given to the constructor, which is the same list handed to the
 * superclass.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.mvp.viewbeans.UserToConnectViewBean;

import java.util.List;

public class UsersAdapter extends EezyTraceSingleAdapter<UserToConnectViewBean> {

    private final Context mContext;
    /**
     * Kept by reference to the caller's list, so items the caller adds or removes show up in
     * getCount and getItem on the next redraw.
     */
    private final List<UserToConnectViewBean> mUserToConnectViewBeans;
    private final int mResourceLayout;
    private final LayoutInflater mLayoutInflater;

    /**
     * Default adapter
     *
     * @param context                    The current context
     * @param textViewResourceId         The resource ID for the layout file to use when
     *                                   instantiating views.
     * @param userToConnectViewBeans     The objects to represent in the ListView.
     */
    public UsersAdapter(Context context, int textViewResourceId, List<UserToConnectViewBean> userToConnectViewBeans) {
        super(context, textViewResourceId, userToConnectViewBeans);
        this.mContext = context;
        this.mUserToConnectViewBeans = userToConnectViewBeans;
        this.mResourceLayout = textViewResourceId;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public UserToConnectViewBean getItem(int position) {
        return mUserToConnectViewBeans.get(position);
    }

    @Override
    public int getCount() {
        return mUserToConnectViewBeans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // reuse the existing holder if the view is recycled, otherwise init.

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceLayout, null);
            // Child views are looked up once per inflated row and cached in the holder, so
            // recycled rows skip findViewById.
            holder = new ViewHolder();
            holder.userNameTextView = (TextView) convertView.findViewById(R.id.userName);
            holder.userTypeTextView = (TextView) convertView.findViewById(R.id.userType);
            holder.userAlertEvent = (ImageView) convertView.findViewById(R.id.alertEventByUser);
            holder.userLockedWithPassword = (ImageView) convertView.findViewById(R.id.userLockedWithPassword);
            // The tag is the only link between a recycled view and its holder, and the else branch
            // below depends on it being set here.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // get actual item
        UserToConnectViewBean item = getItem(position);

        //Initialiser le logo si l'utilisateur a des alertes
        if (item.isAlertEvents()) {
            // Visibility is set in both branches because a recycled row still carries the icon
            // state of the user it showed before.
            holder.userAlertEvent.setVisibility(View.VISIBLE);
        } else {
            holder.userAlertEvent.setVisibility(View.GONE);
        }

        // The last name is uppercased, so "martin" becomes "MARTIN", and the first name goes
        // through UIHelper.capitalize with true. Both are then placed into the user_fullname
        // string resource, in that order. A null last name throws here on toUpperCase.
        String label = mContext.getString(R.string.user_fullname, item.getLastName().toUpperCase(), UIHelper.capitalize(item.getFirstName(), true));
        holder.userNameTextView.setText(label);
        // The label is looked up through LocaleHelper by profile id, entity PROFILE and field
        // LABEL, and the bean's own profile label is passed as the last argument.
        holder.userTypeTextView.setText(LocaleHelper.getInstance().getTrad(item.getProfilId(), EnumParamTranslateEntityName.PROFILE, EnumParamTranslateFieldName.LABEL, item.getProfilLabel()));
        //Initialiser le logo si l'utilisateur a un mot de passe
        if (item.isPassword()) {
            holder.userLockedWithPassword.setVisibility(View.VISIBLE);
        } else {
            holder.userLockedWithPassword.setVisibility(View.GONE);
        }
        // Records the id of the user this row now shows, replacing the id from any earlier binding
        // of the recycled view.
        holder.id = item.getId();
        return convertView;
    }

    /**
     * Caches the row's child views and the bound user id, and is attached to the row view through
     * its tag.
     */
    private static class ViewHolder {
        TextView userNameTextView;
        TextView userTypeTextView;
        ImageView userAlertEvent;
        ImageView userLockedWithPassword;
        Long id;
    }
}
