/*
 * Shows each NameItem as a single text row. A click sends the name to the ActionListener with mode
 * 92, and the category index goes in the id slot.
 */
package com.brinorex.playergenerator.names;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorex.playergenerator.ActionListener;
import com.brinorex.playergenerator.R;

import java.util.List;

/** Lists names; a click asks for the styles of that name (mode 92). */
public class NamesAdapter extends RecyclerView.Adapter<NamesAdapter.ViewHolder> {
    private final List<NameItem> names;
    private final int dataTypeIndex;
    private final Context context;
    private final ActionListener listener;

    public NamesAdapter(List<NameItem> names, int dataTypeIndex, Context context, ActionListener listener) {
        // The caller's list is kept by reference, not copied, so later changes to it appear once
        // the adapter is notified.
        this.names = names;
        this.dataTypeIndex = dataTypeIndex;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = names.get(position).getName();
        ((TextView) holder.itemView).setText(name);
        // The same plain name fills the nickname, formatted and displayed arguments, and
        // dataTypeIndex travels as the id.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(dataTypeIndex, name, name, name, 92));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
