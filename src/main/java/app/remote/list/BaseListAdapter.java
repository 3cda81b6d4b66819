package app.remote.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A BaseAdapter class to provide a data model for ListView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> items;

    /**
     * Starts with an empty list, so getCount is 0 before anything is added.
     */
    public BaseListAdapter(Context context) {
        items = new ArrayList<T>();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each change notifies so the ListView redraws; if setItems has set the list to null, add,
     * remove and clear do nothing.
     */
    public void add(T t) {
        if (items != null) {
            items.add(t);
            notifyDataSetChanged();
        }
    }

    public void remove(T t) {
        if (items != null) {
            items.remove(t);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null.
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across inserts and removals.
        return i;
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list and does not notify; refreshing is left to the caller.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }
}
