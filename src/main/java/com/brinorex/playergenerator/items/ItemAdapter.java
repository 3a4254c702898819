/*
 * Binds FormatItem rows to a RecyclerView in one of two looks, chosen once by the mode given at
 * construction. Mode 90 gives menu tiles with an icon and a title. Every other mode gives a single
 * text view holding the style's displayed text. Each bound row gets a click handler that sends the
 * item's id, its nickname, its raw and displayed text, and the adapter's mode to the
 * ActionListener.
 */
package com.brinorex.playergenerator.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorex.playergenerator.ActionListener;
import com.brinorex.playergenerator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 90 shows the home menu tiles, icon over title. Any other mode (91 styles, 93 favourites)
 * shows the formatted text of each item. A click reports the item with the adapter's mode.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    private final List<FormatItem> items;
    private final Context context;
    private final ActionListener listener;
    private final int mode;

    public ItemAdapter(List<FormatItem> items, Context context, ActionListener listener, int mode) {
        // The list is copied, so clear() empties only this adapter's copy and never the caller's
        // list.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends only on mode, so every row has the default view type and any recycled
        // holder fits any position.
        int layout = mode == 90 ? R.layout.item_menu : R.layout.item_text;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FormatItem item = items.get(position);
        if (mode == 90) {
            ((ImageView) holder.itemView.findViewById(R.id.item_icon)).setImageResource(item.getDrawableRes());
            ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(item.getTitle());
        } else {
            ((TextView) holder.itemView).setText(item.getFormattedHtml());
        }
        // Menu tiles come from the title constructor, so for them the nickname and both texts
        // reach the listener as null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item.getId(), item.getNickname(),
                item.getFormattedName(), item.getFormattedHtml(), mode));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
