// Stand-in for com.database.view.adapter.TableListAdapter (a database-viewer library, not served): one row
// per table name; the row's tag is the table name and a click goes to the given listener.
package com.database.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TableListAdapter extends RecyclerView.Adapter<TableListAdapter.Holder> {

    private final List<String> tableNames;
    private final View.OnClickListener listener;

    public TableListAdapter(List<String> tableNames, View.OnClickListener listener) {
        this.tableNames = tableNames;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = tableNames.get(position);
        holder.name.setText(name);
        holder.itemView.setTag(name);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return tableNames.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
