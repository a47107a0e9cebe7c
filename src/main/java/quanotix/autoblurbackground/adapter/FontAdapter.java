/*
 * Lists fonts from FontInfo items in a RecyclerView, showing each font's name plus a sample text
 * drawn in that font, loaded from the app's assets. Rows flagged selected are drawn in the accent
 * color and the others in white. A tap reports the row position to FontSelectListener, and moving
 * the highlight is left to whatever code updates the flags and notifies the adapter.
 */
package quanotix.autoblurbackground.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.model.FontInfo;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    Context context;
    FontSelectListener listener;
    LayoutInflater inflater;
    View inflatedView;

    ArrayList<FontInfo> fonts = new ArrayList<>();

    public FontAdapter(Context context, ArrayList<FontInfo> list, FontSelectListener listener) {
        this.context = context;
        this.fonts = list;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = inflater.inflate(R.layout.text_font_item, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FontViewHolder fontViewHolder, int position) {
        // Builds a fresh Typeface from the item's asset path on every bind and keeps it on the
        // holder, then applies it to the sample text only.
        fontViewHolder.typeface = Typeface.createFromAsset(context.getAssets(), fonts.get(position).getAssetPath());
        fontViewHolder.styleText.setTypeface(fontViewHolder.typeface);
        fontViewHolder.nameText.setText(fonts.get(position).getName());
        // Both texts are recolored in both branches so that a reused holder does not keep the
        // accent color of an earlier selected row.
        if (fonts.get(position).isSelected()) {
            fontViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            fontViewHolder.styleText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            fontViewHolder.nameText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            fontViewHolder.styleText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }


    class FontViewHolder extends RecyclerView.ViewHolder {

        Typeface typeface;
        TextView styleText, nameText;
        LinearLayout fontLayout;

        public FontViewHolder(View itemView) {
            super(itemView);
            styleText = (TextView) itemView.findViewById(R.id.txtFontStyle);
            nameText = (TextView) itemView.findViewById(R.id.txtFontName);
            fontLayout = (LinearLayout) itemView.findViewById(R.id.llFontStyle);

            fontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes straight from getAdapterPosition, so a tap between a data
                    // change and the next layout passes RecyclerView.NO_POSITION (-1) to the
                    // listener.
                    listener.onFontSelected(getAdapterPosition());
                }
            });
        }
    }
}
