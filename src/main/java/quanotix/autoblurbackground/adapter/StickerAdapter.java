/*
 * Shows sticker drawables by resource id in a RecyclerView, loading each one into its row through
 * Glide. The id list is static, so every StickerAdapter, and any other code that reads stickerIds,
 * sees the list passed to the latest constructor. A tap reports the sticker's resource id, not its
 * position, to StickerSelectListener.
 */
package quanotix.autoblurbackground.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Static and public, so building a new adapter replaces this list for all instances, including
     * ones already attached to a RecyclerView.
     */
    public static ArrayList<Integer> stickerIds = new ArrayList<>();
    Context context;
    StickerSelectListener listener;

    public StickerAdapter(Context context, ArrayList<Integer> list, StickerSelectListener stickerselectlistener) {
        this.context = context;
        stickerIds = list;
        this.listener = stickerselectlistener;
    }

    public interface StickerSelectListener {
        void onStickerSelected(int stickerId);
    }

    //  Create new views (invoked by the layout manager)
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);

        StickerViewHolder viewHolder = new StickerViewHolder(view);
        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int position) {

        int stickerId = stickerIds.get(position);
        // setClipToOutline exists only from Lollipop (API 21) on, so older devices skip the
        // clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stickerViewHolder.stickerImage.setClipToOutline(true);
        }
        // Glide loads the drawable id asynchronously and replaces any earlier request made for
        // this reused view.
        Glide.with(context)
                .load(stickerId)
                .into(stickerViewHolder.stickerImage);
        System.gc();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (stickerIds != null) ? stickerIds.size() : 0;
    }


    //  ViewHolder
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(R.id.img_editing);
            stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the id in the static list at tap time, so it reads whichever list
                    // the latest adapter installed.
                    listener.onStickerSelected(stickerIds.get(getAdapterPosition()));
                }
            });
        }
    }
}
