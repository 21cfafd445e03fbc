/*
 * Binds an array of drawable resource ids to a RecyclerView. Cells are built in code as bare
 * ImageViews of fixed height with no inflation, and each bind only swaps the drawable at the
 * cell's position. The item count is the array length.
 */
package app.wallpapers.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One image cell per drawable, in the array's order.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int[] wallpapers;

    public WallpaperAdapter(Context context, int[] wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Converts 160 dp to pixels: on a density 2.0 screen 160 * 2.0 gives 320 px, and the cast
        // drops any fraction.
        int height = (int) (160 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view;
        // onBindViewHolder casts itemView back to ImageView.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(wallpapers[position]);
    }

    @Override
    public int getItemCount() {
        return wallpapers.length;
    }
}
