package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.april.module.jigsaw.resize.MetroResizer;
import us.renbenix.april.module.jigsaw.resize.Resizer;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.swap.SwapItem;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardStateFactory;
import us.renbenix.common.log.Logger;

public class JigsawMetroView extends FrameLayout implements View.OnClickListener, SwapItem ,JigsawInteractiveView<MetroItemData>{
	private boolean metroClickable = true;

	public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
		setJigsawItemData((MetroItemData) jigsawItemData);
	}

	public JigsawMetroView(Context context) {
		super(context);
		initView();
	}
	public JigsawMetroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public JigsawMetroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void applyScale(float scale){
		//最大放大倍数1.5，最小0.5
		if (scale>1.5f)
			scale=1.5f;
		else if(scale<0.5f){
			scale=0.5f;
		}

		metroItemData.setScale(scale);

		relativeLayout.setScaleX(scale);
		relativeLayout.setScaleY(scale);
	}

	public void rescale(float dx, float dy) {

		ViewGroup.LayoutParams lp = getLayoutParams();
		int newItemSize = Math.min(lp.width, lp.height);

		//计算缩放比例
		float fix = (float) newItemSize / (float) itemSize;

		float s = metroItemData.getScale();
		s *= fix;

		metroItemData.setScale(s);
		relativeLayout.setScaleX(s);
		relativeLayout.setScaleY(s);

		//调整位移量
		moveBy(dx, dy);

		//记录当前控件的大小供下次计算缩放比例
		itemSize = newItemSize;
	}

	public void bindItem(int cellWidth, int cellHeight, JigsawItemViewMaker jigsawItemViewMaker, boolean isNetRes) {
		this.gridCols = cellWidth;
		this.gridRows = cellHeight;
		
		setClickable(true);
		if (metroItemData != null) {
			relativeLayout = new RelativeLayout(getContext());
			contentFrame.removeAllViews();
			contentFrame.setBackgroundColor(metroItemData.getBgColor());

			itemWidth = Math.round(cellWidth * metroItemData.getRectF().width());
			itemHeight = Math.round(cellHeight * metroItemData.getRectF().height());
			itemSize = Math.min(itemWidth, itemHeight);
			initSize = itemSize;
			//重新生成ItemViewMaker
			jigsawItemViewMaker = JigsawItemViewMaker.createFromBitmaps(getContext(), itemSize, itemSize, jigsawItemViewMaker.getBitmapMap());

			// 创建iconView
			if (metroItemData.getIconItemData() != null) {
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				View view2 = jigsawItemViewMaker.createIconView(metroItemData.getIconItemData(), layoutParam,isNetRes);
				relativeLayout.addView(view2, layoutParam);
			}
			// 创建textView
			for (TextItemData textItemData : metroItemData.getTextDataList()) {
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				View view = jigsawItemViewMaker.createTextView(textItemData, layoutParam);
				relativeLayout.addView(view, layoutParam);

				if(textItemData.isClick()){
					selectedTextView = (JigsawTextView) view;
					selectedTextData = textItemData;
				}
			}

			FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(itemSize, itemSize);

			//将正方形内容区域在控件内居中
			initTranslateX = (itemWidth - itemSize)/2;
			initTranslateY = (itemHeight - itemSize)/2;

			contentFrame.addView(this.relativeLayout, relativeLayout);
			if (initLocationEnabled) {
				this.relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			} else {
				this.relativeLayout.setScaleX(metroItemData.getScale());
				this.relativeLayout.setScaleY(metroItemData.getScale());
				this.relativeLayout.setTranslationX(initTranslateX + metroItemData.getTranslateX() * itemWidth);
				this.relativeLayout.setTranslationY(initTranslateY + metroItemData.getTranslateY() * itemHeight);
			}
		}else {
			Logger.error("mMetroItemData is null");
		}
	}

	public float getInitTranslateX() {
		return initTranslateX;
	}

	public float getInitTranslateY() {
		return initTranslateY;
	}

	public float getInitCenterX() {
		return initCenterX;
	}

	public float getInitCenterY() {
		return initCenterY;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public void setMetroBackGroundColor(int color) {
		metroItemData.setBgColor(color);
		setRounded(roundRadius);
	}

	public void hideContent(){
		relativeLayout.setAlpha(0);
	}

	private void initView() {
		contentFrame = new FrameLayout(getContext());
		addView(contentFrame);
		layoutScroller = new MetroResizer(this);

		relativeLayout = new RelativeLayout(this.getContext());

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public void onLongPress(MotionEvent e) {
				onItemLongPress(e);
				super.onLongPress(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (touchMode == 1 && dragEnable) {
					moveBy(-distanceX, -distanceY);
				}
				return super.onScroll(e1, e2, distanceX, distanceY);
			};

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(metroClickable){
					refresh();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				gestureDetector.setIsLongpressEnabled(false);
				if(metroClickable){
					editText();
				}

				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (touchMode == 2) {
					float scale = metroItemData.getScale() * detector.getScaleFactor();

					applyScale(scale);
				}

				return true;
			}
		});
	}

	public int getInitSize() {
		return initSize;
	}

	private void moveBy(float dx, float dy) {
		clampTranslation(dx, dy);
		metroItemData.setTranslateX((relativeLayout.getTranslationX() - initTranslateX - offsetX) / itemWidth);
		metroItemData.setTranslateY((relativeLayout.getTranslationY() - initTranslateY - offsetY) / itemHeight);
	}

	private void clampTranslation(float dx, float dy) {
		float layoutCenterX, layoutCenterY;

		int[] out = new int[2];
		getRelativeLayout().getLocationOnScreen(out);
		layoutCenterX = out[0] + getRelativeLayout().getWidth() * getRelativeLayout().getScaleX() / 2;
		layoutCenterY = out[1] + getRelativeLayout().getHeight() * getRelativeLayout().getScaleY() / 2;
		int[] aInt = new int[2];
		contentFrame.getLocationOnScreen(aInt);

		ViewGroup.LayoutParams lp = getLayoutParams();
		int contentWidth = lp.width - getPaddingLeft() - getPaddingRight();
		int contentHeight = lp.height - getPaddingTop() - getPaddingBottom();
		// x
		if (layoutCenterX + dx < aInt[0]) {
			dx = aInt[0] - layoutCenterX;
			relativeLayout.setTranslationX(relativeLayout.getTranslationX() + dx);
		} else if (layoutCenterX + dx > aInt[0] + (contentWidth)) {
			dx = aInt[0] + (contentWidth) - layoutCenterX;
			relativeLayout.setTranslationX(relativeLayout.getTranslationX() + dx);
		} else {
			relativeLayout.setTranslationX(relativeLayout.getTranslationX() + dx);
		}
		// y
		if (layoutCenterY + dy < aInt[1]) {
			dy = aInt[1] - layoutCenterY;
			relativeLayout.setTranslationY(relativeLayout.getTranslationY() + dy);
		} else if (layoutCenterY + dy > aInt[1] + (contentHeight)) {
			dy = aInt[1] + (contentHeight) - layoutCenterY;
			relativeLayout.setTranslationY(relativeLayout.getTranslationY() + dy);
		} else {
			relativeLayout.setTranslationY(relativeLayout.getTranslationY() + dy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (interceptTouch) {
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchMode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 2;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchMode == IMAGE_ZOOM) {
					onZoomTouchEvent(event);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == IMAGE_ZOOM) {
					onItemLongPressMove(event);
				}

				break;
		}
		gestureDetector.setIsLongpressEnabled(true);
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		return true;
	}
	public void setInterceptTouch(boolean intercept) {
		this.interceptTouch = intercept;
	}
    @Override
    public void setLayer(int layer) {
		layoutScroller.adjustBottom(layer);

		if (scrollListener!=null)
			scrollListener.onScroll();
    }
    @Override
    public void setPadding(int padding) {
		layoutScroller.adjustTop(padding);

		if (scrollListener!=null)
			scrollListener.onScroll();
    }
    @Override
    public void setMinSize(int minSize) {
		layoutScroller.adjustRight(minSize);

		if (scrollListener!=null)
			scrollListener.onScroll();
    }
    @Override
    public void setSelectedIndex(int index) {
		layoutScroller.adjustLeft(index);

		if (scrollListener!=null)
			scrollListener.onScroll();
    }
    @Override
    public void clearSelection() {
		layoutScroller.syncLayoutParams();
    }
    @Override
    public void refresh() {
		onClick(this);
    }
    @Override
    public void onItemLongPress(MotionEvent e) {
		touchMode = IMAGE_ZOOM;
		if (swapTable != null) {
			if (swapTable.isIdle()) {
				swapTable.startSwap(this, e);
			}
		}
    }
    @Override
    public void onItemLongPressMove(MotionEvent e) {
		if (swapTable != null) {
			swapTable.onMove(e);
		}
    }
    @Override
    public void onZoomTouchEvent(MotionEvent e) {
		if (swapTable != null) {
			swapTable.endSwap(e);
		}
    }
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
		float[] halfSize = JigsawDataTools.halveSize(right - left, bottom - top);

		offsetX = halfSize[0];
		offsetY = halfSize[1];

		clampTranslation(offsetX, offsetY);

		if (scrollListener != null) {
			scrollListener.onScroll();
		}
    }
	
	public void setRounded(float round){
		roundRadius = round;
		if (round==0) {
			contentFrame.setBackgroundColor(metroItemData.getBgColor());
		} else {
			float[] out = new float[]{round, round, round, round, round, round, round, round};
			ShapeDrawable rouncedRect = new ShapeDrawable(new RoundRectShape(out, null, null));
			rouncedRect.getPaint().setStyle(Paint.Style.FILL);
			rouncedRect.getPaint().setColor(metroItemData.getBgColor());
			contentFrame.setBackgroundDrawable(rouncedRect);
		}
		if (scrollListener != null) {
			scrollListener.onScroll();
		}
	}

	public void setKeyboardManager(KeyboardManager keyboardManager) {
		this.keyboardManager = keyboardManager;
	}
	
	public void setMetroClickAble(boolean metroClickAble) {
		this.metroClickable = metroClickAble;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	public boolean hasText(){
		return selectedTextView!=null;
	}
	
	@Override
	public void onClick(View v) {
		if (isClickable() && clickListener != null) {
			clickListener.onClick(this);
		}
	}
	
	private void editText() {
		if (!isClickable()) {
			return;
		}

		if (selectedTextView != null) {
			FontKeyboardView.FontKeyboardState fontKeyboardState = KeyboardStateFactory.createFontState(selectedTextView.getText().toString());
			// 保存当前的字体资源
			if (selectedTextData.getFontResItem() != null) {
				fontKeyboardState.fontId = selectedTextData.getFontResItem().guid;
			}else {
				fontKeyboardState.fontId = null;
			}

			if (keyboardManager != null) {
				keyboardManager.showFontKeyboard(new KeyboardManager.TextListener() {
					@Override
					public void onTextChange(String text) {

						selectedTextView.setText(text);
						selectedTextData.setContent(text);

						selectedTextView.fitTextSize(itemWidth,itemHeight,selectedTextData, Math.round(selectedTextData.getRectF().height() * itemSize), Math.round(selectedTextData.getRectF().width() * itemSize));
					}

					@Override
					public void onTextConfirm() {

					}

				}, fontKeyboardState);
			}
		}
	}
	@Override
	public void setOnScrollerListener(OnScrollerListener listener) {
		this.scrollListener = listener;
	}
	@Override
	public void setDragEnable(boolean enable) {
		this.dragEnable = enable;
	}
	public void setInitLocationInfo(boolean enable) {
		this.initLocationEnabled = enable;
	}
	private static final int IMAGE_ZOOM = 3;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private KeyboardManager keyboardManager;
	private JigsawTextView selectedTextView;
	private TextItemData selectedTextData;
	private int touchMode;
	private float offsetX, offsetY;
	private JigsawInteractiveView.OnScrollerListener scrollListener;
	private Resizer layoutScroller;
	private float roundRadius;
	private boolean interceptTouch;
	private boolean dragEnable = true;
	private OnClickListener clickListener;
	private FrameLayout contentFrame;
	private int itemWidth;
	private int itemHeight;
	private float initTranslateX;    // 一开始的
	private float initTranslateY;
	private float initCenterX;    // 一开始的
	private float initCenterY;
	private MetroItemData metroItemData;
	private RelativeLayout relativeLayout;
	private int gridCols;
	private int gridRows;
	private int itemSize;
	private int initSize;
	private boolean initLocationEnabled = true;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

			int[] out = new int[2];
			getRelativeLayout().getLocationOnScreen(out);
			initCenterX = out[0] + relativeLayout.getWidth() / 2.0f +  initTranslateX;
			initCenterY = out[1] + relativeLayout.getHeight() / 2.0f + initTranslateY;

			relativeLayout.setScaleX(metroItemData.getScale());
			relativeLayout.setScaleY(metroItemData.getScale());

			relativeLayout.setTranslationX(initTranslateX + metroItemData.getTranslateX() * itemWidth);
			relativeLayout.setTranslationY(initTranslateY + metroItemData.getTranslateY() * itemHeight);
		}
	};
    @Override
    public View getView() {
        return this;
    }
	@Override
	public MetroItemData getJigsawItemData() {
		return metroItemData;
	}
	public void setJigsawItemData(MetroItemData metroItemData) {
		this.metroItemData = metroItemData;
	}
	private SwapHandler swapTable;
	@Override
	public void setSwapTableView(SwapHandler swapTable) {
		this.swapTable = swapTable;
	}
}
