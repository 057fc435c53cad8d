/*
 * Lists the available fonts vertically, drawing each row in its own typeface and showing an
 * indicator on the selected row. A row click updates the adapter's selected position, records the
 * font's guid in fontState, scrolls the row away and notifies the OnFontListener. saveState and
 * restoreState exchange only the font id. Restoring looks the id up in the current list, marks it
 * selected and scrolls it near the top, so setSource has to run first for the lookup to find
 * anything.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.module.R;
import us.renbenix.april.module.util.RecyclerScroller;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;

public class FontView extends DampRecyclerView {
    private List<PGFontResItem> fonts;

    private OnFontListener fontListener;
    private FontAdapter adapter;
    /**
     * Holds the font id last clicked or restored; initView creates it, so it is never null after
     * construction.
     */
    private FontState fontState;

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setSource(List<PGFontResItem> fonts) {
        this.fonts = fonts;
    }

    /**
     * Returns a new FontState, not the live one; when the tracked id is empty, the copy keeps
     * DEFAULT_FONT_ID.
     */
    protected FontState saveState() {
        FontState state = new FontState();
        if (TextUtils.isEmpty(fontState.fontId)) {
            Logger.debug("FontView :onSaveState: mFontState.font is null");
        } else {
            state.fontId = fontState.fontId;

        }
        return state;
    }

    protected void restoreState(FontState state) {
        // A null or empty id leaves the current selection and scroll position unchanged.
        if (TextUtils.isEmpty(state.fontId)) {
            Logger.debug("FontView :onRestoreState: font is null");
        } else {
            fontState.fontId = state.fontId;
            selectFont(state.fontId);
            notifyDataChanged();
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setOnFontListener(OnFontListener fontListener) {
        this.fontListener = fontListener;
    }

    private void initView() {
        adapter = new FontAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lm.setSmoothScrollbarEnabled(false);
        setHasFixedSize(true);
        setLayoutManager(lm);
        setAdapter(adapter);
        fontState = new FontState();
    }

    private void onFontItemClicked(View view, PGFontResItem font) {
        hideWithAnimation(view);
        fontState.fontId = font.guid;
        if (fontListener != null) {
            fontListener.onFontSelected(font);
        }
    }

    private void selectFont(String fontId) {
        // indexOfFont returns the adapter's current position when the id is absent, so an unknown
        // id keeps the existing selection.
        int index = adapter.indexOfFont(fontId);
        adapter.setSelectedPosition(index);
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // Scrolls the row before the selected one to the top, so the selected row sits second. For
        // example, index 5 puts row 4 at the top, and index 0 clamps to 0.
        lm.scrollToPositionWithOffset(Math.max(index - 1, 0), 0);
    }

    private void hideWithAnimation(View view) {
        RecyclerScroller.scrollToView(this, view, -view.getHeight());
    }

    public static class FontState {
        /**
         * Chosen once when the class loads, from the default locale's language, so a later locale
         * change does not alter it.
         */
        public static final String DEFAULT_FONT_ID = Locale.getDefault().getLanguage().equals("zh") ? "E782D8C4-4893-4D2E-BC40-0045A2B6A67A" : "0674B5EE-1526-435D-A4DF-BB66E3ECD5BD";

        public String fontId = DEFAULT_FONT_ID;

    }

    public static class FontItemHolder extends RecyclerView.ViewHolder {
        public View indicatorView;
        public TextView nameText;

        public FontItemHolder(View view) {
            super(view);
            indicatorView = ScreenUtil.findView(view, R.id.font_indicate);
            nameText = ScreenUtil.findView(view, R.id.font_name);
        }
    }

    public class FontAdapter extends RecyclerView.Adapter {
        /**
         * The row index drawn as selected. It starts at 0, so the first font shows as selected
         * until a click or restore changes it.
         */
        private int selectedPosition = 0;

        private LayoutInflater inflater;

        public FontAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createItemView(viewGroup, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItemView((FontItemHolder) viewHolder, i);
        }

        public FontItemHolder createItemView(ViewGroup viewGroup, int type) {
            View view = inflater.inflate(R.layout.font_item, viewGroup, false);
            final FontItemHolder holder = new FontItemHolder(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's current position; the full
                    // notifyDataSetChanged afterwards redraws both the old and the new selected
                    // rows.
                    selectedPosition = holder.getLayoutPosition();
                    PGFontResItem font = getFontItem(selectedPosition);
                    onFontItemClicked(v, font);
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        public void bindItemView(FontItemHolder holder, int i) {
            PGFontResItem font = getFontItem(i);
            // Each row is rendered in the typeface of the font it names, looked up by its guid.
            Typeface fontTypeface = PGFontAPI.getInstance().getTypeface(font.guid);
            holder.nameText.setText(font.nick);
            holder.nameText.setTypeface(fontTypeface);

            if (selectedPosition == i) {
                holder.nameText.setSelected(true);
                ViewCompat2.setVisibility(holder.indicatorView, View.VISIBLE);
            } else {
                holder.nameText.setSelected(false);
                ViewCompat2.setVisibility(holder.indicatorView, View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            if (fonts == null) {
                return 0;
            }
            // A null or empty list counts as zero rows.
            return CollectionTools.isEmpty(fonts) ? 0 : fonts.size();
        }

        private PGFontResItem getFontItem(int position) {
            // Positions at or past the end return null instead of throwing.
            if (position < getItemCount()) {
                return fonts.get(position);
            }
            return null;
        }

        public int indexOfFont(String fontId) {
            int count = getItemCount();
            if (count > 0) {
                PGFontResItem font;
                for (int i = 0; i < count; i++) {
                    font = getFontItem(i);
                    if (font != null && font.guid.equals(fontId)) {
                        return i;
                    }
                }
            }
            // When nothing matches, including on an empty list, the fallback is the current
            // selected position, not -1.
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    public interface OnFontListener {
        public void onFontSelected(PGFontResItem font);
    }
}
