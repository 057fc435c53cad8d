/*
 * Background menu with two horizontal rows. The icon row lists every bgList color group followed
 * by every bgTexture. The color row shows the colors of the chosen icon. A tap on either row goes
 * through the row adapter's onClick to this layout, which calls the external listener first and
 * then has the adapter select the position found from the view's tag. select maps the current
 * background (a texture id or a color) back to an icon and color selection. The seek bar methods
 * forward to the inherited panel calls.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawColor;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.view.adapter.BaseMenuAdapter;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

/**
 * 背景菜单：下排是颜色组（纯色、渐变、双色渐变）和纹理的图标，上排是所选图标的颜色；
 * 再点已选的纹理打开透明度调节条（二级面板）。
 * 图标的 tag 是 JigsawColor.bgList / bgTexture，颜色的 tag 是 JigsawData.BgColor。
 */
public class BackgroundTextureMenuLayout extends ScrollerMenuLayout {

    private DampRecyclerView colorRecycler;
    private DampRecyclerView iconRecycler;
    private IconAdapter iconAdapter;
    private ColorAdapter colorAdapter;
    private View.OnClickListener iconClickListener;
    private View.OnClickListener colorClickListener;

    public BackgroundTextureMenuLayout(Context context) {
        super(context);
        // Each constructor calls initView after super, so the two recyclers and adapters exist
        // before any other method is used.
        initView();
    }

    public BackgroundTextureMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BackgroundTextureMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void initView() {
        // The menu layout is inflated directly into this view, so the findViewById calls below
        // search it.
        LayoutInflater.from(getContext()).inflate(R.layout.bg_texture_menu_layout, this, true);
        colorRecycler = (DampRecyclerView) findViewById(R.id.bg_color_recycler);
        iconRecycler = (DampRecyclerView) findViewById(R.id.bg_texture_recycler);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        iconRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        iconAdapter = new IconAdapter(this);
        iconAdapter.setRecyclerView(iconRecycler);
        iconRecycler.setAdapter(iconAdapter);

        colorAdapter = new ColorAdapter(this);
        colorAdapter.setRecyclerView(colorRecycler);
        colorRecycler.setAdapter(colorAdapter);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        iconClickListener = listener;
    }

    public void setColorClickListener(View.OnClickListener listener) {
        colorClickListener = listener;
    }

    /**
     * @return 纹理的图片资源（不透明度按它记），颜色组为 0
     */
    public int getTextureKey(Enum item) {
        // Only textures have a key, their drawable resource. Color groups return 0, the same value
        // select treats as "no texture".
        if (item instanceof JigsawColor.bgTexture) {
            return ((JigsawColor.bgTexture) item).getDrawable();
        }
        return 0;
    }

    public void setColorDrawableArray(JigsawData.BgColor[] colors, JigsawData.BgColor selected) {
        colorAdapter.setColors(colors);
        // indexOf returns -1 when selected is null or not in the array, and that -1 is passed on
        // unchanged.
        colorAdapter.setSelectedPosition(colorAdapter.indexOf(selected));
    }

    public boolean isSelected(Enum item) {
        int position = iconAdapter.indexOf(item);
        // The -1 check keeps an unknown item from being looked up as a position.
        return position != -1 && iconAdapter.isSelected(position);
    }

    /**
     * 选中当前背景：有纹理时选中该纹理，否则选中含这个颜色的颜色组
     *
     * @return 所选图标的纹理 key
     */
    public int select(int textureId, JigsawData.BgColor color) {
        Enum item = null;
        // A texture takes priority. The color is looked up only when textureId is 0.
        if (textureId != 0) {
            item = JigsawColor.bgTexture.getBgTexture(textureId);
        } else if (color != null) {
            item = JigsawColor.bgList.getBgList(color);
        }
        // When neither lookup finds an item, both rows are cleared, and the color row falls back
        // to the single-color group.
        if (item == null) {
            clearSelection();
            return 0;
        }
        iconAdapter.setSelectedPosition(iconAdapter.indexOf(item));
        // The color row is refilled with the chosen item's colors and then marks color. For a
        // texture, or a null color, that usually finds no match and selects -1.
        setColorDrawableArray(JigsawColor.getColorArray(item), color);
        return getTextureKey(item);
    }

    public void clearSelection() {
        iconAdapter.clearSelection();
        // The color row is reset to the singleColor group's colors rather than left empty.
        colorAdapter.setColors(JigsawColor.bgList.singleColor.getBgColorArray());
        colorAdapter.clearSelection();
    }

    public boolean isSeekBarShowing() {
        return isAdjustLayoutShowing();
    }

    public void showSeekBar(RelativeLayout topLayout) {
        attach(topLayout);
    }

    public void hideSeekBar() {
        hideAdjustLayout();
    }

    private void onIconClick(View v) {
        if (iconClickListener != null) {
            iconClickListener.onClick(v);
        }
        // The external listener runs before selectItem, so it observes the adapter as it was
        // before this tap. The tag is the Enum that onBindViewHolder set.
        iconAdapter.selectItem(iconAdapter.indexOf((Enum) v.getTag()), v);
    }

    private void onColorClick(View v) {
        if (colorClickListener != null) {
            colorClickListener.onClick(v);
        }
        // The tag is the BgColor set in onBindViewHolder. indexOf matches it by identity, not by
        // equals.
        colorAdapter.selectItem(colorAdapter.indexOf((JigsawData.BgColor) v.getTag()), v);
    }

    private static ImageView createItemView(Context context, int size, View.OnClickListener listener) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.bg_menu_item_selector);
        // 2 dp of padding on every side insets the image inside the selector background.
        int padding = ScreenUtil.getInstance().dpToPx(2);
        imageView.setPadding(padding, padding, padding, padding);
        // A square item of the given size, with a left margin from resources between neighbors.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.leftMargin = ScreenUtil.getInstance().getDimenPx(R.dimen.texture_icon_margin);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(listener);
        return imageView;
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ItemHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    /**
     * Lists all bgList constants first and then all bgTexture constants, in declaration order.
     */
    private static class IconAdapter extends BaseMenuAdapter implements View.OnClickListener {
        private final BackgroundTextureMenuLayout menu;
        private final Enum[] items;

        IconAdapter(BackgroundTextureMenuLayout menu) {
            this.menu = menu;
            JigsawColor.bgList[] lists = JigsawColor.bgList.values();
            JigsawColor.bgTexture[] textures = JigsawColor.bgTexture.values();
            // Example: with 3 bgList and 5 bgTexture constants, items has 8 entries and the
            // textures sit at indexes 3 to 7.
            items = new Enum[lists.length + textures.length];
            System.arraycopy(lists, 0, items, 0, lists.length);
            System.arraycopy(textures, 0, items, lists.length, textures.length);
        }

        int indexOf(Enum item) {
            for (int i = 0; i < items.length; i++) {
                // An identity comparison is enough because the entries are enum constants.
                if (items[i] == item) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = ScreenUtil.getInstance().getDimenPx(R.dimen.bg_texture_icon_size);
            return new ItemHolder(createItemView(parent.getContext(), size, this));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            Enum item = items[position];
            // Any entry that is not a bgList is cast to bgTexture. The constructor fills items
            // with only these two types.
            int icon = item instanceof JigsawColor.bgList ? ((JigsawColor.bgList) item).getIconDrawable()
                    : ((JigsawColor.bgTexture) item).getIconDrawable();
            itemHolder.imageView.setImageResource(icon);
            itemHolder.imageView.setTag(item);
            // The selected flag drives the item's selector background and must be set on every
            // bind, because holders are recycled.
            itemHolder.imageView.setSelected(isSelected(position));
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onClick(View v) {
            menu.onIconClick(v);
        }
    }

    private static class ColorAdapter extends BaseMenuAdapter implements View.OnClickListener {
        private final BackgroundTextureMenuLayout menu;
        /**
         * Starts empty, so getItemCount is 0 until setColors is called.
         */
        private JigsawData.BgColor[] colors = new JigsawData.BgColor[0];

        ColorAdapter(BackgroundTextureMenuLayout menu) {
            this.menu = menu;
        }

        void setColors(JigsawData.BgColor[] colors) {
            // A null array becomes an empty one, so getItemCount and indexOf never read null.
            this.colors = colors != null ? colors : new JigsawData.BgColor[0];
            notifyItemsInserted(getItemCount());
        }

        int indexOf(JigsawData.BgColor color) {
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] == color) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = ScreenUtil.getInstance().getDimenPx(R.dimen.bg_color_item_size);
            return new ItemHolder(createItemView(parent.getContext(), size, this));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.imageView.setImageDrawable(colors[position].getGradientDrawable());
            itemHolder.imageView.setTag(colors[position]);
            itemHolder.imageView.setSelected(isSelected(position));
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onClick(View v) {
            menu.onColorClick(v);
        }
    }
}
