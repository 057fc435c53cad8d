package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.MatrixController;
import us.renbenix.april.module.jigsaw.listener.MenuController;
import us.renbenix.april.module.jigsaw.resize.ImageResizer;
import us.renbenix.april.module.jigsaw.resize.PhotoResizer;
import us.renbenix.april.module.jigsaw.resize.Resizer;
import us.renbenix.april.module.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.swap.SwapItem;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;

public class JigsawPosterFrameImageView extends FrameImageView implements SwapItem, MenuController, JigsawImageItemView {
	private View.OnClickListener clickListener;
	private JigsawInteractiveView.OnScrollerListener scrollListener;
	private FrameLayout.LayoutParams imageLayoutParams;
	private GestureDetector gestureDetector;
	private JigsawImageView imageView;
	private Resizer layoutScroller;
	private boolean isDragging = false;
	private boolean isLongPressed = false;

	private JigsawPhotoTableView photoTableView;
	public JigsawPosterFrameImageView(Context context) {
		super(context);
		initView();
	}

	public JigsawPosterFrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public JigsawPosterFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		imageView = new JigsawImageView(context);
		imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(imageView, imageLayoutParams);


		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			float lastRawX = 0;
			float lastRawY = 0;

			@Override
			public boolean onDown(MotionEvent e) {
				lastRawX = e.getRawX();
				lastRawY = e.getRawY();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				dragHelper.notifyClick();
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isDragging) {
					if (itemDragListener != null)
						itemDragListener.onAlign(JigsawPosterFrameImageView.this);
					isDragging = true;
				}
				float dx = e2.getRawX() - lastRawX;
				float dy = e2.getRawY() - lastRawY;
				if (itemDragListener != null)
					itemDragListener.onMove(dx, dy);

				lastRawX = e2.getRawX();
				lastRawY = e2.getRawY();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				onItemLongPress(e);
				isLongPressed = true;
			}
		});

		dragHelper = new MatrixController(context, imageView);
	}

	@Override
	public Matrix getCurrentMatrix() {
		return dragHelper.getMatrix();
	}

	@Override
	public RectF getImageRectF() {
		return dragHelper.getImageRect();
	}

    @Override
    public void setCurrentMatrix(Matrix matrix) {
		dragHelper.setMatrix(matrix);
    }

	@Override
	public Uri getUri() {
		JigsawData.JigsawItemData jigsawItemData = dragHelper.getJigsawItemData();
		if (jigsawItemData != null) {
			return ((PhotoItemData) jigsawItemData).getUri();
		}else {
			return null;
		}
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		dragHelper.setBitmapAndFit(bitmap);
	}

	@Override
	public Bitmap getBitmap() {
		return dragHelper.getBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		dragHelper.setBitmap(bitmap);
	}
	
	// 设置OnClickLevelListener
	private JigsawImageItemView.OnClickLevelListener clickLevelListener;
	@Override
	public void setOnClickLevelListener(OnClickLevelListener clickLevelListener) {
		this.clickLevelListener = clickLevelListener;
	}

	@Override
	public void setDragEnable(boolean enable) {
		dragHelper.setMatrixEnabled(enable);
	}


    @Override
    public void setLayer(int layer) {
		if (layoutScroller != null) {
			layoutScroller.adjustBottom(layer);
		}

		if (scrollListener != null) {
			scrollListener.onScroll();
		}
    }
    @Override
    public void setPadding(int padding) {
		if (layoutScroller != null) {
			layoutScroller.adjustTop(padding);
		}

		if (scrollListener != null) {
			scrollListener.onScroll();
		}
    }
    @Override
    public void setMinSize(int minSize) {
		if (layoutScroller != null) {
			layoutScroller.adjustRight(minSize);
		}

		if (scrollListener != null) {
			scrollListener.onScroll();
		}
    }
    @Override
    public void setSelectedIndex(int index) {
		if (layoutScroller != null) {
			layoutScroller.adjustLeft(index);
		}

		if (scrollListener != null) {
			scrollListener.onScroll();
		}
    }
    @Override
    public void clearSelection() {
		if (layoutScroller != null) {
			layoutScroller.syncLayoutParams();
		}
    }
    @Override
    public void refresh() {
		dragHelper.notifyClick();
    }
    @Override
    public void onItemLongPress(MotionEvent e) {
		dragHelper.handleLongPress(e);
    }
    @Override
    public void onItemLongPressMove(MotionEvent e) {
		dragHelper.handleTouchMove(e);
    }
    @Override
    public void onZoomTouchEvent(MotionEvent e) {
		dragHelper.handleTouchUp(e);
    }
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
		dragHelper.layoutImage(left, top, right, bottom);
    }
	
	@Override
	public void setOnScrollerListener(JigsawInteractiveView.OnScrollerListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public JigsawData.JigsawItemData getJigsawItemData() {
		return dragHelper.getJigsawItemData();
	}

    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
		imageView.setPhotoViewMode(3);
		dragHelper.setItemData(jigsawItemData);
    }

	@Override
	public void show() {
		dragHelper.fitWidth();
	}

	@Override
	public void hide() {
		dragHelper.fitHeight();
	}

	@Override
	public void isActive() {
		dragHelper.rotate90();
	}

	@Override
	public void setSwapTableView(SwapHandler swapTable) {
		imageView.setSwapTableView(swapTable);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (itemDragListener != null && isDragging) {
					itemDragListener.onReset();
					isDragging = false;
				}
				if (isLongPressed) {
					onZoomTouchEvent(event);
					isLongPressed = false;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (isLongPressed) {
					onItemLongPressMove(event);
				}
				break;
		}

		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !canIntercept();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		dragHelper.setClickListener(internalClickListener);
		clickListener = l;
	}


	@Override
	public float getDragItem_Width() {
		return imageView.getWidth();
	}

	@Override
	public float getDragItem_Height() {
		return imageView.getHeight();
	}

	// 获取图片在屏幕上的可见区域
	@Override
	public void getDragItemRect(Rect rect) {
		imageView.getGlobalVisibleRect(rect);
	}
	public void setShapeImageSource(Bitmap shapeImageBitmap) {
		imageView.setShapeImageSource(shapeImageBitmap);
	}

	public void setLayoutScroll(JigsawData.JigsawLayoutType type) {
		if (type == JigsawData.JigsawLayoutType.free) {
			layoutScroller = new ImageResizer(this);
		} else if(type == JigsawData.JigsawLayoutType.apectresizable) {
			layoutScroller = new PhotoResizer(this);
		} else if(type == JigsawData.JigsawLayoutType.fixed){
			layoutScroller = null;
		}
	}
	// 更新图片和控件属性
	public void updateImage(Rect rect, Bitmap bitmap, boolean isFitWH, Matrix newMatrix, boolean run)
	{
		dragHelper.restoreState(rect, bitmap, isFitWH, newMatrix, run);
	}
	private OnClickListener internalClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean click = true;
			if (clickLevelListener != null && clickLevelListener.onClickLevelDown(JigsawPosterFrameImageView.this)) {
				click = !clickLevelListener.onClickLevelUp(JigsawPosterFrameImageView.this);
			}

			if (click) {
				if (photoTableView != null) {
					photoTableView.setToViewGroupTop(JigsawPosterFrameImageView.this);
				}
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		}
	};

	public void setJigsawPhotoTableView(JigsawPhotoTableView photoTableView) {
		this.photoTableView = photoTableView;
	}

	public void setIsViewFixed(boolean fixed)
	{
		viewFixed = fixed;
	}
	private boolean canIntercept() {
		JigsawTouchTableView touchTableView = (JigsawTouchTableView) this.getParent();
		if (touchTableView != null) {
			return touchTableView.isCurrentView(this);
		}else {
			return false;
		}
	}
    @Override
    public View getView() {
        return this;
    }
}
