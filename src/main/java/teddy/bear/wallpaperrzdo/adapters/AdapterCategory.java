/*
 * Binds a list of Category records to card views in a RecyclerView. Each row inflates
 * item_category, loads the category image through Glide from a fixed remote base path, shows the
 * name and wallpaper count, and passes image taps to one optional listener. The adapter keeps the
 * list it is given, so insertData, setListData and resetListData all act on that same list object.
 */
package teddy.bear.wallpaperrzdo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.models.Category;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {
    private List<Category> items;
    Context context;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Category category, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_category;
        TextView txt_category_name;
        TextView txt_total_wallpaper;

        public ViewHolder(View itemView) {
            super(itemView);
            img_category = itemView.findViewById(R.id.category_image);
            txt_category_name = itemView.findViewById(R.id.category_name);
            txt_total_wallpaper = itemView.findViewById(R.id.total_wallpaper);
        }
    }

    public AdapterCategory(Context context, List<Category> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterCategory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params from item_category apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new AdapterCategory.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterCategory.ViewHolder holder, final int position) {
        final Category category = items.get(position);
        // Spaces in the stored image name become %20 before the name is appended to the base path,
        // so "snow bear.jpg" is requested as "snow%20bear.jpg". The transparent placeholder fills
        // the view until loading ends.
        Glide.with(context).load("https://wallpaper-host.example/bear//" + category.category_image.replace(" ","%20"))
                .placeholder(R.drawable.ic_transparent)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.img_category);
        // Concatenating with an empty string turns the field into text, so a null name shows as
        // "null" instead of throwing.
        holder.txt_category_name.setText("" + category.category_name);
        holder.txt_total_wallpaper.setText(category.total_wallpaper + " ");
        // Only the image is clickable, and the listener receives the position captured when this
        // row was bound.
        holder.img_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, category, position);
                }
            }
        });
    }

    public void insertData(List<Category> items) {
        // Appends to the held list without any notify call, so new rows appear only after some
        // other call notifies the adapter.
        this.items.addAll(items);
    }

    public void setListData(List<Category> items) {
        // Keeps the caller's list itself, so later edits to that list change what the adapter
        // reads.
        this.items = items;
        notifyDataSetChanged();
    }

    public void resetListData() {
        // Clears the held list in place, which also empties the list last passed to the
        // constructor or to setListData.
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
