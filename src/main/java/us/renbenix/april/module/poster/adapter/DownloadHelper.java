/*
 * Tracks poster downloads started from list cells and refreshes every bound cell that shows the
 * same item when a download ends. The owner supplies a DataSource that maps an item id to adapter
 * positions, items and bound holders. startDownload switches the tapped cell to its wait view,
 * then the PosterDownloadTask callback walks the holders found for that id. Ids that download
 * successfully are kept in a set that isInstalled exposes, so cells bound later can show as
 * installed. setDataSource must be called before any callback runs, because getItemHolders reads
 * it.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.renbenix.april.appbase.util.AnimatorTools;
import us.renbenix.april.module.R;
import us.renbenix.april.module.poster.PosterDownloadTask;
import us.renbenix.resource.lib.model.PGProductItem;

public class DownloadHelper {
    /**
     * Lets the list owner turn an adapter position into the view holder currently bound there.
     */
    public interface HolderProvider {
        RecyclerView.ViewHolder findViewHolder(int position);
    }

    public interface DataSource {
        public List<Integer> findPositions(String id);
        public PGProductItem getItem(int position);
        public ItemHolder getItemHolder(int position);
    }

    public interface ItemHolder {
        public View getWaitView();
        public View getIconView();
        public View getItemView();
        public int getAdapterPosition();
    }

    Context context;
    DataSource dataSource;
    /**
     * Ids whose download succeeded while this helper lived; nothing removes entries, so the set
     * only grows.
     */
    Set<String> installedGuids = new HashSet<String>();

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
    }

    public boolean isInstalled(String guid) {
        return installedGuids.contains(guid);
    }

    /**
     * Returns the bound holder for each position that holds guid, skipping positions with no
     * holder (for example cells scrolled off screen); yields an empty list, never null, when the
     * data source reports no positions.
     */
    private List<ItemHolder> getItemHolders(String guid) {
        List<ItemHolder> povoStubs = new ArrayList<ItemHolder>();

        List<Integer> positions = dataSource.findPositions(guid);
        if (positions == null) return povoStubs;

        for (Integer position : positions) {
            ItemHolder target = dataSource.getItemHolder(position);
            if (target == null) continue;

            povoStubs.add(target);
        }

        return povoStubs;
    }

    public void startDownload(PGProductItem item, ItemHolder viewHolder) {
        final String guid = item.itemGuid;
        // Captured before the download starts so the callback can tell the tapped cell apart from
        // other cells that show the same id, each of which is matched by its current position.
        final int clickPosition = viewHolder.getAdapterPosition();

        viewHolder.getWaitView().setVisibility(View.VISIBLE);
        viewHolder.getIconView().setVisibility(View.INVISIBLE);

        // The task and the failure toast get the application context, so a callback that arrives
        // after the screen is gone does not keep the passed-in context reachable.
        final Context finalContext = context.getApplicationContext();
        PosterDownloadTask task = new PosterDownloadTask(finalContext, item);
        task.setCallback(new PosterDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(PGProductItem item) {
                // Recorded before the views are touched so that holders skipped below because they
                // are not bound still show as installed when rebound through isInstalled.
                installedGuids.add(guid);
                for (ItemHolder holder : getItemHolders(guid)) {
                    int position = holder.getAdapterPosition();

                    holder.getIconView().setVisibility(View.INVISIBLE);
                    holder.getWaitView().setVisibility(View.INVISIBLE);

                    // Only the tapped cell pulses; for the others the item model is marked
                    // installed, while the tapped item's own state is left to isInstalled at its
                    // next bind.
                    if (position == clickPosition) {
                        AnimatorTools.pulse(holder.getItemView(), 0.9f);
                    } else {
                        try {
                            PGProductItem target = dataSource.getItem(position);
                            // The position may now hold a different item, so the id is checked
                            // again; a null item throws here and the catch only logs it.
                            if (guid.equals(target.itemGuid)) {
                                target.installState = 2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(finalContext, R.string.download_fail, Toast.LENGTH_LONG).show();

                // On failure every bound cell for the id gets its download icon back; the id is
                // not added to installedGuids, so a later tap can start the download again.
                for (ItemHolder holder : getItemHolders(guid)) {
                    holder.getWaitView().setVisibility(View.INVISIBLE);
                    holder.getIconView().setVisibility(View.VISIBLE);
                }
            }
        });
        // The callback is attached before the task starts, so a result that arrives early is not
        // lost.
        task.startDownload();
    }
}
