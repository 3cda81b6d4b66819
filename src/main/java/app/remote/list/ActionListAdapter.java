/*
 * Shows a list of action names as text rows in a RecyclerView, each with a bottom divider that one
 * flag turns on or off. Tapping a row's text reports its position and name to a single listener.
 * Changing the items or the flag redraws the whole list.
 */
package app.remote.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.remote.R;
import app.util.DebugLog;

import java.util.List;

public class ActionListAdapter  extends RecyclerView.Adapter<ActionListAdapter.ActionViewHolder> {

    /**
     * Tag used only for the out-of-bounds warning in onBindViewHolder.
     */
    public static final String TAG = "a";
    /**
     * May stay null after the no-argument constructor; getItemCount then reports 0 rows, so
     * nothing is bound.
     */
    private List<String> items;
    private OnActionClickListener listener;

    private boolean showDivider;

    public ActionListAdapter() {
        super();
    }

    public ActionListAdapter(List<String> items) {
        super();
        this.items = items;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * One flag for all rows; the redraw applies it to rows already on screen.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        notifyDataSetChanged();
    }

    /**
     * Views are recycled, so the divider is shown or hidden on every bind to follow the flag.
     */
    @Override
    public void onBindViewHolder(ActionViewHolder holder, final int position) {

        // A position past the end logs a warning and returns early, leaving the recycled row with
        // whatever it showed before.
        if (position >= items.size()) {
            DebugLog.logWarning(TAG, "array index out of bounds on onBindViewHolder position = " + position + " listData size = " + items.size());
            return;
        }

        final String item = items.get(position);

        if (showDivider) {

            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        holder.textView.setText(item);

        // The listener is set again on every bind and captures this bind's position and item. The
        // listener field is read at tap time, so one set after binding still receives taps.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(position, item);
                }
            }
        });
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.action_list_item_layout, parent, false);

        return new ActionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View dividerView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in the inflated layout; otherwise the fields stay null and
            // binding fails.
            textView = itemView.findViewById(R.id.airable_music_service_action_item_text);
            dividerView = itemView.findViewById(R.id.action_bottom_dialog_line);
        }
    }

    /**
     * Passing null turns off tap reporting.
     */
    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onActionClick(int position, String actionName);
    }
}
