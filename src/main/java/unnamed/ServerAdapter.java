/*
 * Gets its rows from buildSortedItems in SortedItemAdapter and replaces the whole list on refresh.
 * Every bound row's click calls select, which unchecks every other item, redraws all rows and
 * posts the picked server's country code.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list, sorted by name, with the selected server checked. A tap on a server checks it
 * and posts a sticky {@link ServersPickerEvent} with its country code.
 */
public class ServerAdapter extends SortedItemAdapter {
    /**
     * Row positions index into this list, and refresh swaps in a new list instead of changing this
     * one.
     */
    private List<ServerItem> items;

    public ServerAdapter(Context context) {
        items = buildSortedItems(context);
    }

    /** Re-reads the stored server list and the selection. */
    public void refresh(Context context) {
        items = buildSortedItems(context);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ServerItem item = items.get(position);
        CheckedTextView text = ((Holder) holder).text;
        text.setText(item.getName());
        text.setChecked(item.isSelected());
        // Holders are reused, so the listener is set again on every bind to capture the item now
        // at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void select(ServerItem picked) {
        for (ServerItem item : items) {
            // Items are compared by reference, so exactly the tapped item ends up checked.
            item.setSelected(item == picked);
        }
        notifyDataSetChanged();
        // The event is sticky, so a subscriber that registers later still receives the latest
        // pick.
        EventBus2.getDefault().postSticky(new ServersPickerEvent(picked.getServer().getCountryCode()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(View view) {
            super(view);
            text = (CheckedTextView) view.findViewById(android.R.id.text1);
        }
    }
}
