// Stand-in for com.database.view.adapter.TableDetailAdapter (a database-viewer library, not served): the cells
// of a table for a grid with one column per name: first the column names, then each row's values.
package com.database.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableDetailAdapter extends RecyclerView.Adapter<TableDetailAdapter.Holder> {

    private final Context context;
    private final ArrayList<String> nameList;
    private final List<Map<String, Object>> rows;

    public TableDetailAdapter(Context context, ArrayList<String> nameList, List<Map<String, Object>> rows) {
        this.context = context;
        this.nameList = nameList;
        this.rows = rows;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int row = position / nameList.size();
        String name = nameList.get(position % nameList.size());
        if (row == 0) {
            holder.cell.setText(name);
            holder.cell.setTypeface(null, Typeface.BOLD);
        } else {
            Object value = rows.get(row - 1).get(name);
            holder.cell.setText(value instanceof byte[] ? "(blob)" : String.valueOf(value));
            holder.cell.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        return nameList.isEmpty() ? 0 : nameList.size() * (rows.size() + 1);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView cell;

        Holder(TextView itemView) {
            super(itemView);
            cell = itemView;
        }
    }
}
