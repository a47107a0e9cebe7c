/*
 * Shows a three-column grid of four sticker drawables, built as a RecyclerView fed by
 * StickerAdapter. When the adapter reports a pick through onStickerSelected, the drawable id goes
 * to the host's addSticker and the dialog closes. The dialog must be shown from a StickerActivity,
 * since the host is cast to that type.
 */
package quanotix.autoblurbackground.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.adapter.StickerAdapter;

/**
 * The sticker picker of StickerActivity: a pick adds that sticker and closes the picker.
 */
public class AddStickerDialog extends DialogFragment implements StickerAdapter.StickerSelectListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is cast to RecyclerView and returned as the whole dialog content, so
        // dialog_add_sticker must have a RecyclerView as its root.
        RecyclerView stickerList = (RecyclerView) inflater.inflate(R.layout.dialog_add_sticker, container, false);
        stickerList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        stickerList.setAdapter(new StickerAdapter(getActivity(), new ArrayList<>(Arrays.asList(
                R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4)), this));
        return stickerList;
    }

    @Override
    public void onStickerSelected(int stickerId) {
        ((StickerActivity) getActivity()).addSticker(stickerId);
        // Dismissing right after adding means each opening of the picker adds at most one sticker.
        dismiss();
    }
}
