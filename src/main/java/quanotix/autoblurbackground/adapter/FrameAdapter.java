package quanotix.autoblurbackground.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.model.FrameItem;

/**
 * Lists frame thumbnails and outlines the selected one with the rect_shape background.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    Context context;
    FrameSelectListener listener;
    ArrayList<FrameItem> frames;

    public FrameAdapter(Context context, ArrayList<FrameItem> list, FrameSelectListener frameselectlistener) {
        this.context = context;
        this.frames = list;
        this.listener = frameselectlistener;
    }

    public interface FrameSelectListener {
        void onFrameSelected(int position);
    }

    // 设置选择
    public void setSelected(int position) {
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).setSelected(false);
        }
        // Exactly one frame is marked after this call. Position must lie in 0..frames.size()-1, or
        // get throws. The whole list is rebound because the previously selected row is not
        // tracked.
        frames.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    //  Create new views (invoked by the layout manager)
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.frame_item, parent, false);

        FrameViewHolder viewHolder = new FrameViewHolder(view);
        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
        int drawable = frames.get(position).getDrawableId();

        // The thumbnail is decoded from the item's drawable resource again on every bind.
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), drawable);
        frameViewHolder.frameImage.setImageBitmap(original);

        if (frames.get(position).isSelected()) {
            frameViewHolder.frameLayout.setBackgroundResource(R.drawable.rect_shape);
        } else {
            // Resource id 0 removes the background, so a recycled row loses the outline left from
            // its previous item.
            frameViewHolder.frameLayout.setBackgroundResource(0);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return frames.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        CircleImageView frameImage;
        LinearLayout frameLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameLayout = (LinearLayout) itemView.findViewById(R.id.ll_Main);
            frameImage = (CircleImageView) itemView.findViewById(R.id.iv_Frame);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported; the outline moves only when setSelected is
                    // called. A tap between a data change and the next layout has no position yet.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onFrameSelected(getAdapterPosition());
                }
            });
        }
    }
}
