/*
 * Lists EffectItem previews in a RecyclerView, each shown as a round image with a name and a grey
 * background when flagged selected. Binding a row calls an EffectFilters method picked by the
 * row's position, then decodes the item's drawable into the image and sets the name. Taps report
 * only the position to EffectSelectListener, and setSelected moves the highlight by rewriting the
 * flags and redrawing every row.
 */
package quanotix.autoblurbackground.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.activity.EffectFilters;
import quanotix.autoblurbackground.model.EffectItem;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    Context context;
    EffectSelectListener listener;
    /**
     * Shared with the caller by reference, so setSelected writes selection flags straight into the
     * caller's items.
     */
    ArrayList<EffectItem> effects;

    public EffectAdapter(Context context, ArrayList<EffectItem> list, EffectSelectListener effectselectlistener) {
        this.context = context;
        this.effects = list;
        this.listener = effectselectlistener;
    }

    public interface EffectSelectListener {
        void onEffectSelected(int position);
    }

    // 设置选择
    public void setSelected(int position) {
        // Clears all flags so that exactly one item is selected afterwards. The position must be a
        // valid index, because -1 or the list size throws from the list.
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setSelected(false);
        }
        effects.get(position).setSelected(true);
        // Redraws every row so that both the old and the new highlight update.
        notifyDataSetChanged();
    }

    //  Create new views (invoked by the layout manager)
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // create a new view
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.effect_item, parent, false);

        EffectViewHolder viewHolder = new EffectViewHolder(view);
        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    public void onBindViewHolder(EffectViewHolder effectViewHolder, int position) {

        if (effectViewHolder.effectImage != null) {
            Bitmap bitmap = null;
            if (bitmap == null || bitmap.isRecycled()) {
                BitmapDrawable drawable = (BitmapDrawable) effectViewHolder.effectImage.getDrawable();
                bitmap = drawable.getBitmap();
            }
        }

        // The resource id and the label come from the item, but the filter below is chosen by
        // position alone. The list order must therefore line up with the branches: index 0 gets
        // applyOriginal, 1 gets applyGrey, and so on up to 18, which gets applyExtraEffect.
        int drawable = effects.get(position).getDrawableId();
        String name = effects.get(position).getName();

        // Each position matches at most one of these tests. In a list longer than 19 items, rows
        // from index 19 on get no filter call at all.
        if (position == 0)
            EffectFilters.applyOriginal(effectViewHolder.effectImage);
        if (position == 1)
            EffectFilters.applyGrey(effectViewHolder.effectImage);
        if (position == 2)
            EffectFilters.applySepia(effectViewHolder.effectImage);
        if (position == 3)
            EffectFilters.applyBloom(effectViewHolder.effectImage);
        if (position == 4)
            EffectFilters.applyAkkao(effectViewHolder.effectImage);
        if (position == 5)
            EffectFilters.applyOld(effectViewHolder.effectImage);
        if (position == 6)
            EffectFilters.applyMoon(effectViewHolder.effectImage);
        if (position == 7)
            EffectFilters.applyNight(effectViewHolder.effectImage);
        if (position == 8)
            EffectFilters.applyGold(effectViewHolder.effectImage);
        if (position == 9)
            EffectFilters.applyBlue(effectViewHolder.effectImage);
        if (position == 10)
            EffectFilters.applyCharm(effectViewHolder.effectImage);
        if (position == 11)
            EffectFilters.applyHappy(effectViewHolder.effectImage);
        if (position == 12)
            EffectFilters.applyCandy(effectViewHolder.effectImage);
        if (position == 13)
            EffectFilters.applySmoky(effectViewHolder.effectImage);
        if (position == 14)
            EffectFilters.applyGreen(effectViewHolder.effectImage);
        if (position == 15)
            EffectFilters.applyToon(effectViewHolder.effectImage);
        if (position == 16)
            EffectFilters.applyMoonrise(effectViewHolder.effectImage);
        if (position == 17)
            EffectFilters.applyMidnight(effectViewHolder.effectImage);
        if (position == 18)
            EffectFilters.applyExtraEffect(effectViewHolder.effectImage);

        // Decodes the full resource on every bind, so a row scrolled back into view decodes its
        // image again. The bitmap is set on the view after the filter call above.
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), drawable);
        effectViewHolder.effectImage.setImageBitmap(original);
        effectViewHolder.effectName.setText(name);
        // Each branch sets a background so that a reused holder never keeps the grey of the row it
        // showed before.
        if (effects.get(position).isSelected()) {
            effectViewHolder.effectLayout.setBackgroundColor(context.getResources().getColor(R.color.grey1));
        } else {
            effectViewHolder.effectLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Holds the round preview, the name and the clickable row layout, which are looked up once for
     * each inflated view.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        CircleImageView effectImage;
        TextView effectName;
        LinearLayout effectLayout;

        public EffectViewHolder(View itemView) {
            super(itemView);
            effectImage = (CircleImageView) itemView.findViewById(R.id.effect_img);
            effectName = (TextView) itemView.findViewById(R.id.effect_name);
            effectLayout = (LinearLayout) itemView.findViewById(R.id.layLinear);

            effectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported. The highlight moves only when setSelected is
                    // called. A tap between a data change and the next layout has no position yet.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onEffectSelected(getAdapterPosition());
                }
            });
        }
    }
}
