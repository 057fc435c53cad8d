/*
 * Base adapter that wraps the subclass's data rows with an optional header view at the top and an
 * optional footer view at the bottom. View types 0 and 2 are reserved for header and footer. Every
 * other position gets its type from getItemType, which defaults to 1. Subclasses provide
 * getDataCount, createItemHolder and bindItem. bindItem receives positions with the header removed
 * and is never called for plain HeaderFooterHolder instances. Each header and footer is a single
 * view instance, so it must be set before rows are created.
 */
package us.renbenix.april.module.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class  DimenUtil<T extends DimenUtil.HeaderFooterHolder> extends RecyclerView.Adapter {
    private View header;
    private View footer;

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw adapter type requires this cast. Every holder comes from createHolder, so it is
        // always a HeaderFooterHolder.
        bindHolder((HeaderFooterHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Changes the existing layout params, so the header must already have them, as views made by
     * createSpacerView do.
     */
    public void setHeaderHeight(int height) {
        if (header != null) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            params.height = height;
            header.setLayoutParams(params);
        }
    }

    public void setFooterHeight(int height) {
        if (footer != null) {
            ViewGroup.LayoutParams params = footer.getLayoutParams();
            params.height = height;
            footer.setLayoutParams(params);
        }
    }

    public void setHeader(View header) {
        this.header = header;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public boolean hasFooter() {
        return footer != null;
    }

    // view type 0 is the header, 2 is the footer
    @Override
    public final int getItemViewType(int position) {
        // For example, with a header, 3 data rows and a footer, there are 5 positions: 0 gives 0,
        // 4 gives 2, and 2 gives getItemType(1).
        if (position == 0 && header != null) {
            return 0;
        } else if (position == getItemCount() - 1 && footer != null) {
            return 2;
        }
        return getItemType(position - (hasHeader() ? 1 : 0));
    }

    /**
     * Subclass types must avoid 0 and 2, otherwise createHolder would build a header or footer
     * holder for them.
     */
    public int getItemType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        int count = hasFooter() ? 1 : 0;
        count = hasHeader() ? count + 1 : count;
        // For example, 3 data rows plus a header and a footer give 5.
        return getDataCount() + count;
    }

    abstract int getDataCount();

    public final HeaderFooterHolder createHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            // Wraps the one shared header view; no layout is inflated for it.
            return new HeaderFooterHolder(header, this);
        } else if (viewType == 2) {
            return new HeaderFooterHolder(footer, this);
        }
        return createItemHolder(viewGroup, viewType);
    }

    abstract T createItemHolder(ViewGroup viewGroup, int viewType);

    public final void bindHolder(HeaderFooterHolder holder, int position) {
        // This is an exact class check, so header, footer and any plain HeaderFooterHolder a
        // subclass creates are skipped, while subclasses of it are bound.
        if (holder.getClass() != HeaderFooterHolder.class) {
            // The position loses one for the header, so the first data row arrives as 0.
            bindItem((T) holder, hasHeader() ? position - 1 : position);
        }
    }

    abstract void bindItem(T holder, int position);

    public static class HeaderFooterHolder extends RecyclerView.ViewHolder {

        /**
         * Kept only so getDataPosition can tell whether a header shifts the positions.
         */
        private DimenUtil owner;

        public HeaderFooterHolder(View itemView, DimenUtil owner) {
            super(itemView);
            this.owner = owner;
        }

        public int getDataPosition() {
            // For example, layout position 3 with a header gives data position 2.
            return owner.hasHeader() ? getLayoutPosition() - 1 : getLayoutPosition();
        }

    }

    /**
     * Creates a full-width view of fixed height that already has layout params, so setHeaderHeight
     * or setFooterHeight can resize it later.
     */
    public static View createSpacerView(Context context, int height) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , height);
        View spacerView = new View(context);
        spacerView.setLayoutParams(layoutParams);
        return spacerView;
    }


}
