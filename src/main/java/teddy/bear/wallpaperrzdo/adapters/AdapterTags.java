/*
 * Turns a list of strings into one TextView row each, for display in a RecyclerView.
 */
package teddy.bear.wallpaperrzdo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import teddy.bear.wallpaperrzdo.R;

/**
 * One chip a tag of the wallpaper's info dialog.
 */
public class AdapterTags extends RecyclerView.Adapter<AdapterTags.ViewHolder> {
    private final ArrayList<String> items;
    Context context;

    /**
     * The holder's view is the inflated layout root itself, so no findViewById is needed on bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_tag;

        public ViewHolder(TextView itemView) {
            super(itemView);
            txt_tag = itemView;
        }
    }

    /**
     * The list is held by reference, so the caller's later changes show after a notify call.
     */
    public AdapterTags(Context context, ArrayList<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterTags.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires item_tag's root to be a TextView. Passing false leaves attaching the
        // view to RecyclerView.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        return new AdapterTags.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterTags.ViewHolder holder, int position) {
        holder.txt_tag.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
