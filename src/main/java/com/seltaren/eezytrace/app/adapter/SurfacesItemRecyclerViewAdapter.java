package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.SurfaceByFrequenceFragment;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SurfaceByFrequenceFragment.SurfaceElement} and makes a call to the
 * specified {@link SurfacesListRecyclerAdapter.OnSurfaceClickListener}.
 */
public class SurfacesItemRecyclerViewAdapter extends RecyclerView.Adapter<SurfacesItemRecyclerViewAdapter.SurfaceItemHolder> {
    private Context context;
    private List<SurfaceByFrequenceFragment.SurfaceElement> arrayList;
    /**
     * May be null; taps then neither report nor toggle the card.
     */
    private SurfacesListRecyclerAdapter.OnSurfaceClickListener mListener;

    public SurfacesItemRecyclerViewAdapter(Context context, List<SurfaceByFrequenceFragment.SurfaceElement> arrayList, SurfacesListRecyclerAdapter.OnSurfaceClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.mListener = listener;
    }

    @Override
    public SurfaceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item_surface, parent, false);
        return new SurfaceItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final SurfaceItemHolder holder, final int position) {
        // The content description is the position as text, e.g. "4" for the fifth card.
        holder.surfaceItemLayout.setContentDescription(String.valueOf(position));
        holder.surfaceItemLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        holder.surfaceItemLayout.setSelected(arrayList.get(position).isSelected());
        holder.name.setText(arrayList.get(position).getName());

        // The count is queried on every bind, so each row that scrolls back into view queries
        // again.
        Long countTodoOnSurface = TodoEventService.getInstance().countTodoEventOnSurface(arrayList.get(position).getSurface().getId());
        TodoEventService.getInstance().displayTodoEvent(countTodoOnSurface, false, holder.todo);

        holder.surfaceItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    // The listener gets the state the card is about to take, read before the
                    // toggle on the next line. Example: an unselected card reports true and then
                    // becomes selected.
                    mListener.onSurfaceClicked(arrayList.get(position).getSurface(), !view.isSelected());
                    view.setSelected(!view.isSelected());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class SurfaceItemHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public TextView todo;

        public CardView surfaceItemLayout;

        public SurfaceItemHolder(View view) {
            super(view);
            surfaceItemLayout = (CardView) view.findViewById(R.id.surface_layout);

            name = (TextView) view.findViewById(R.id.surfaceName);
            todo = (TextView) view.findViewById(R.id.todo);
        }
    }
}
