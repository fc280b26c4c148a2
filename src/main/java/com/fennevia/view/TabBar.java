/*
 * A horizontal tab strip that on its first measure gives each WRAP_CONTENT child an equal weighted
 * share of the width. It then finds every TabBarItem below it in depth-first order, numbers each
 * one by its tag and keeps exactly one checked. Clicks update the checked tab, move a linked
 * ViewPager and notify a listener, while page changes from the pager check the matching tab.
 * Optional top and bottom divider lines are drawn over the content.
 */
package com.fennevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennevia.basemvp.R;

import java.util.ArrayList;

public class TabBar extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Bit flags for the tabDivider attribute; a value of 6 draws both lines.
	 */
	private static final int DIVIDER_TOP = 2;
	private static final int DIVIDER_BOTTOM = 4;

	private OnTabClickedListener tabClickListener;

	/**
	 * The setup waits for the first measure because inflated children do not exist yet in the
	 * constructor; it runs once, so tabs added later are not collected.
	 */
	private boolean needsInit = true;

	private ViewPager viewPager = null; // 选中时联动切换的viewPager
	private ArrayList<TabBarItem> tabItems = new ArrayList<>();

	private int dividerMode; // 分割线显示位置
	private int dividerColor; // 分割线颜色
	private float dividerHeight; // 分割线高度
	private Paint dividerPaint; // 分割线画笔

	public TabBar(Context context) {
		this(context, null);
	}

	public TabBar(Context context, AttributeSet inAttrs) {
		this(context, inAttrs, 0);
	}

	public TabBar(Context context, AttributeSet inAttrs, int defStyle) {
		super(context, inAttrs, defStyle);

		if (inAttrs != null) {
			TypedArray a = context.obtainStyledAttributes(inAttrs, R.styleable.TabBar, defStyle, 0);
			dividerMode = a.getInt(R.styleable.TabBar_tabDivider, 0);
			dividerColor = a.getColor(R.styleable.TabBar_tabDividerColor, 0xffdddddd);
			// The height is in pixels, with a fallback of 1 px when the attribute is absent.
			dividerHeight = a.getDimensionPixelSize(R.styleable.TabBar_tabDividerHeight, 1);
			a.recycle();
		}

		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStrokeWidth(dpToPx(1));

		// 允许执行onDraw，以绘制分割线
		setWillNotDraw(false);

		setOrientation(LinearLayout.HORIZONTAL);
	}

	// 递归找到所有的TabBarItem，设置序号tag和点击监听
	private void collectItems(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				collectItems((ViewGroup) child);
			}
			else if (child instanceof TabBarItem) {
				TabBarItem tabBarItem = (TabBarItem) child;
				// The tag is the item's position in tabItems, which is what onClick, updateChecked
				// and the ViewPager index all use.
				tabBarItem.setTag(tabItems.size());

				tabBarItem.setOnClickListener(this);
				tabItems.add(tabBarItem);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		updateChecked(position);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((dividerMode & DIVIDER_TOP) == DIVIDER_TOP) {
			canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
		}

		if ((dividerMode & DIVIDER_BOTTOM) == DIVIDER_BOTTOM) {
			canvas.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(), dividerPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (needsInit) {
			needsInit = false;

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.width == LayoutParams.WRAP_CONTENT) {
					lp.width = 0; // 将宽度置0，以便下面修改weight后，所有子元素以weight分布所有空间
					lp.weight = 1;
				}
			}

			collectItems(this);

			if (viewPager != null) {
				// Syncs the checked tab with the pager's current page, but only when
				// setupWithViewPager ran before this first measure.
				updateChecked(viewPager.getCurrentItem());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		updateChecked(position);

		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}

		if (tabClickListener != null) {
			tabClickListener.onTabClicked(position);
		}
	}

	// 将position更新为checked状态
	private void updateChecked(int position) {
		for (int i = 0; i < tabItems.size(); i++) {
			TabBarItem tabBarItem = tabItems.get(i);

			if (i == position) {
				tabBarItem.setChecked(true);
			}
			else {
				tabBarItem.setChecked(false);
			}
		}
	}

	/**
	 * A null pager is ignored and leaves any earlier link in place.
	 */
	public void setupWithViewPager(ViewPager viewPager) {
		if (viewPager != null) {
			this.viewPager = viewPager;
			this.viewPager.addOnPageChangeListener(this);
		}
	}

	public void setOnTabClickedListener(OnTabClickedListener listener) {
		tabClickListener = listener;
	}

	public int dpToPx(int dp) {
		// Rounds to the nearest pixel; at density 2.75, 1dp gives 2.75 + 0.5 = 3.25, which becomes
		// 3.
		return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public interface OnTabClickedListener {
		void onTabClicked(int index);
	}
}
