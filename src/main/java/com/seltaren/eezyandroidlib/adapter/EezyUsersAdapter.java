/*
 * Draws employee rows, reusing inflated rows through a holder kept in the row's tag, and fills the
 * name and lock for the employee at each position. The name view must be in the row layout. The
 * type, alert and lock views may be missing, and each is touched only when found, so the same
 * adapter works with layouts that lack them.
 */
package com.seltaren.eezyandroidlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.models.Employee;

import java.util.List;

/**
 * Rows of the employees who can log in: the name, and a lock when the employee has a password.
 */
public class EezyUsersAdapter extends EezyArrayAdapter<Employee> {

    public EezyUsersAdapter(Context context, int resourceLayout, List<Employee> employees) {
        super(context, resourceLayout, employees);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;

        if (row == null) {
            row = mLayoutInflater.inflate(mResourceLayout, parent, false);
            holder = new ViewHolder();
            holder.userNameTextView = row.findViewById(R.id.userName);
            holder.userTypeTextView = row.findViewById(R.id.userType);
            // findViewById gives null when the layout has no such view; the null checks below rely
            // on this.
            holder.userAlertEvent = row.findViewById(R.id.alertEventByUser);
            holder.userLockedWithPassword = row.findViewById(R.id.userLockedWithPassword);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Employee employee = getItem(position);
        // A null last or first name becomes an empty string, so the format never receives null;
        // the last name is upper-cased in the default locale before it is passed as the first
        // argument of user_fullname.
        String lastName = employee.getLastName() != null ? employee.getLastName().toUpperCase() : "";
        String firstName = employee.getFirstName() != null ? employee.getFirstName() : "";
        holder.userNameTextView.setText(mContext.getString(R.string.user_fullname, lastName, firstName));
        // Employees have no profile or alerts here.
        if (holder.userTypeTextView != null) {
            holder.userTypeTextView.setVisibility(View.GONE);
        }
        if (holder.userAlertEvent != null) {
            holder.userAlertEvent.setVisibility(View.GONE);
        }
        if (holder.userLockedWithPassword != null) {
            // The lock shows for any non-null password info, whatever it holds.
            holder.userLockedWithPassword.setVisibility(employee.getPasswordInfo() != null ? View.VISIBLE : View.GONE);
        }
        return row;
    }

    private static class ViewHolder {
        TextView userNameTextView;
        TextView userTypeTextView;
        ImageView userAlertEvent;
        ImageView userLockedWithPassword;
    }
}
