/*
 * Settings row view that, when built from XML, inflates its child layout into itself and keeps
 * references to the title and description text views. Callers reach those views through the
 * getters, or set a description from a string resource, which also makes it visible.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.R;

public class SettingItemMore extends RelativeLayout {

	private TextView title;
	private TextView summary;
	private ImageView newIcon;
	private ImageView newIconCustom;
	private TextView description;

	public SettingItemMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor inflates the child layout, so setmDescription depends on an instance
	 * having been built through it.
	 */
	public SettingItemMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public SettingItemMore(Context context) {
		super(context);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);

		// Title size and color are read but not applied
		float titleSize = typedArray.getDimension(1, 15);
		int titleColor = typedArray.getColor(0, Color.parseColor("#7b8085"));

		// Passing this as the root attaches the inflated layout to this view and returns this
		// view, so the lookups below search the new children.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_setting_item_more, this);
		title = (TextView) view.findViewById(R.id.title);
		description = (TextView) view.findViewById(R.id.description);
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getSummary() {
		return summary;
	}

	public ImageView getNewIcon() {
		return newIcon;
	}

	public ImageView getNewIconCustom() {
		return newIconCustom;
	}

	public TextView getDescription() {
		return description;
	}
	
	/**
	 * Setting the text also forces the description visible, so a caller needs only this one call
	 * to show it.
	 */
	public void setmDescription(int resId) {
		description.setText(resId);
		description.setVisibility(View.VISIBLE);
	}
}
