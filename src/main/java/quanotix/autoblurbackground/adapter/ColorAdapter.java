/*
 * Shows a list of ColorInfo swatches in a RecyclerView, painting each row with its color and
 * showing a select overlay on the row flagged selected. A tap on a swatch reports its position and
 * color to the ColorSelectListener. The highlight changes only when setSelected is called, which
 * rewrites the flags in the shared list and redraws every row.
 */
package quanotix.autoblurbackground.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.model.ColorInfo;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    ColorSelectListener listener;
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the view from the latest onCreateViewHolder call, and each new inflation replaces it.
     */
    View inflatedView;

    /**
     * The constructor replaces this empty list with the caller's list, so both share one list, and
     * changes made by either side show here after a notify.
     */
    ArrayList<ColorInfo> colors = new ArrayList<>();

    public ColorAdapter(Context context, ArrayList<ColorInfo> list, ColorSelectListener listener) {
        this.context = context;
        this.colors = list;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public interface ColorSelectListener {
        void onColorSelected(int position, int color);
    }

    // 设置选择
    public void setSelected(int position) {
        // Clears every flag first so that at most one item is selected afterwards. A negative
        // position such as -1 leaves all items cleared, and a position at or past the size throws
        // from the list.
        for (int i = 0; i < colors.size(); i++) {
            colors.get(i).setSelected(false);
        }
        if (position >= 0)
            colors.get(position).setSelected(true);
        // Rebinds all rows, because both the old and the new selected rows must redraw.
        notifyDataSetChanged();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = inflater.inflate(R.layout.color_item, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int position) {
        colorViewHolder.colorLayout.setBackgroundColor(colors.get(position).getColor());
        // Both branches are needed because holders are reused, and without the GONE branch a row
        // that once showed as selected would keep its overlay.
        if (colors.get(position).isSelected()) {
            colorViewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            colorViewHolder.selectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    class ColorViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout selectLayout;
        LinearLayout colorLayout;

        public ColorViewHolder(View itemView) {
            super(itemView);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.rlSelect);
            colorLayout = (LinearLayout) itemView.findViewById(R.id.llColor);

            colorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position and that item's color together so the listener need not
                    // look the color up. A tap between a data change and the next layout has no
                    // position yet, and is let go.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onColorSelected(getAdapterPosition(), colors.get(getAdapterPosition()).getColor());
                }
            });
        }
    }
}
