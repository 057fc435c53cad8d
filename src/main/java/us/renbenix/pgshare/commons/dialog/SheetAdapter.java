package us.renbenix.pgshare.commons.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Executors;

import us.renbenix.pgshare.commons.R;

class SheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SheetItem> items;
    private SheetContentView.OnItemClickListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        // Only TYPE_TITLE_SHARE gets the title layout. Every other type uses the site-item layout,
        // which the bind branches cast to SiteViewHolder.
        if (i == SheetItem.TYPE_TITLE_SHARE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.vw_share_send_to_title, viewGroup, false);
            return new RecyclerView.ViewHolder(itemView) {

            };

        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_share_site_item, viewGroup, false);
            return new SiteViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final SheetItem item = items.get(i);
        // The tag records which item this view currently shows. The async icon load checks it
        // before writing.
        viewHolder.itemView.setTag(item);
        if (item.type == SheetItem.TYPE_SITE) {
            SiteViewHolder holder = (SiteViewHolder) viewHolder;
            SiteEntry entry = item.siteEntry;
            holder.title.setText(entry.titleRes);
            holder.icon.setImageResource(entry.iconRes);
        } else if (item.type == SheetItem.TYPE_TITLE) {
            SiteViewHolder holder = (SiteViewHolder) viewHolder;
            TitleEntry entry = item.titleEntry;
            holder.title.setText(entry.titleRes);
            holder.icon.setImageResource(entry.iconRes);
        } else if (item.type == SheetItem.TYPE_PLACEHOLDER) {
            SiteViewHolder holder = (SiteViewHolder) viewHolder;
            holder.title.setText("");
            holder.icon.setImageBitmap(null);
            // Text, icon and background are all cleared so a recycled view shows nothing from its
            // previous item.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);

        } else if (item.type == SheetItem.TYPE_APP) {
            SiteViewHolder holder = (SiteViewHolder) viewHolder;
            final AppEntry entry = item.appEntry;
            holder.title.setText(entry.label);
            // A load still pending from an earlier bind of this entry is cancelled before any new
            // one starts.
            if (entry.loadTask != null) {
                entry.loadTask.cancel(true);
                entry.loadTask = null;
            }
            if (entry.icon != null) {
                holder.icon.setImageDrawable(entry.icon);
            } else {
                final SiteViewHolder viewHolder1 = holder;
                final Resources res = holder.itemView.getResources();
                final PackageManager manager = holder.itemView.getContext().getPackageManager();
                // A gray placeholder is shown until the real icon arrives.
                Drawable placeHolder = res.getDrawable(R.color.divider_gray);
                viewHolder1.icon.setImageDrawable(placeHolder);
                entry.loadTask = new AsyncTask<Void, Void, Drawable>() {
                    @Override
                    protected Drawable doInBackground(Void... voids) {
                        // The icon is loaded off the main thread through the PackageManager.
                        return entry.resolveInfo.loadIcon(manager);
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        // The icon is cached on the entry so later binds set it directly, without
                        // another task.
                        entry.icon = drawable;
                        entry.loadTask = null;
                        // The holder may have been rebound to another item before the load
                        // finished. The identity check keeps the icon from landing on the wrong
                        // row.
                        if (viewHolder1.itemView.getTag() == item) {
                            viewHolder1.icon.setImageDrawable(drawable);
                        }
                    }
                };
                entry.loadTask.executeOnExecutor(Executors.newSingleThreadExecutor());
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // i is the position captured at bind time.
                    listener.onItemClick(view, i);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The other methods index items directly and assume it is set
        // whenever the count is positive.
        return (items == null ? 0 : items.size());
    }

    private static class SiteViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;

        public SiteViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.share_site_icon);
            this.title = (TextView) itemView.findViewById(R.id.share_site_title);
        }
    }
}
