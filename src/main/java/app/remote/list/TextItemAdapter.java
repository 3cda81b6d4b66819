/*
 * Lists SourceEntry names in a RecyclerView, giving each entry a title layout or a detail layout
 * according to its getDetail() value. getItemViewType turns that value into a view type,
 * onCreateViewHolder picks the layout from it, and onBindViewHolder writes the entry's name into
 * whichever holder it receives.
 */
package app.remote.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SourceEntry;
import app.remote.R;

import java.util.ArrayList;
import java.util.List;

public class TextItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SourceEntry> placeholderItems = new ArrayList<>();
    /**
     * Held by reference from the constructor; null shows no rows.
     */
    private List<SourceEntry> items;
    private Context context;

    private LayoutInflater inflater;

    public TextItemAdapter(Context context, List<SourceEntry> items){

        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the ordinal equal to ItemType.Title's, 0, gets the title layout; every other
        // ordinal gets the detail layout.
        if (viewType == ItemType.Title.ordinal()) {
            return new TitleViewHolder(inflater.inflate(R.layout.content_text_title_item, parent, false));
        }
        return new DetailViewHolder(inflater.inflate(R.layout.content_text_detail_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal of the entry's getDetail() value is compared by number with ItemType's
        // ordinals, so 0 means title and anything else means detail.
        return items.get(position).getDetail().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both branches set only the name, so the two row kinds differ in layout alone.
        SourceEntry item = this.items.get(position);
        if (holder instanceof TitleViewHolder) {

            TitleViewHolder vh = (TitleViewHolder)holder;
            vh.text.setText(item.getName());
        } else {

            DetailViewHolder vh = (DetailViewHolder)holder;
            vh.text.setText(item.getName());
        }
    }

    /**
     * Ordinals give the view type numbers: Title is 0, Content is 1.
     */
    public enum ItemType {
        Title,
        Content
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public TitleViewHolder(View itemView) {
            super(itemView);

            // The id must exist in the title layout, or text stays null and binding fails.
            this.text = itemView.findViewById(R.id.content_text_title_tv);
        }
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public DetailViewHolder(View itemView) {
            super(itemView);

            this.text = itemView.findViewById(R.id.content_text_detail_tv);
        }
    }
}
