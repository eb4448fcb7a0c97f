/*
 * Shows a looping image banner with one indicator dot per banner and automatic advancing. setUrls
 * rebuilds the image and dot lists, and the adapter maps a very large virtual page position onto
 * the image list by modulo, so swiping never reaches an end. The handler moves to the next page
 * every TIME ms while the view is attached and there is more than one banner. Each smooth page
 * change enters the settling state, and the page listener queues the next advance then. Dragging
 * cancels the queued advance.
 */
package com.dorravik.wemap_20151103.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.EducationDetailsActivity;
import com.dorravik.wemap_20151103.bean.Banners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的轮换广告控件
 */
public class SlideShowView extends FrameLayout {
	private Context context;
	// 轮换广告View
	private ViewPager viewPager;
	// 存放轮换广告View的List
	private List<ImageView> imageViewsList;
	// 轮换广告的圆点View的List
	private List<ImageView> dotViewsList;
	// 轮换广告指示点容器
	private LinearLayout dotLayout;
	// 正在展示的轮换广告的位置
	private int currentItem = 0;
	// 自定义的轮换广告适配器
	private PagerAdapter adapter;
	// 显示的轮换广告资源数组
	private List<Banners> imageUrls;

	private String str;

	public static final int HANDLER_WHAT = 100;
	public static final int TIME = 5000;

	private EducationDetailsActivity fragmentHome;
	private int dotSize;

	private boolean isAttachedToWindow;

	private boolean isScrollable;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttachedToWindow = true;
		// Queue again the advance that detaching dropped.
		if (imageUrls != null && imageUrls.size() > 1) {
			// Removing first keeps at most one advance queued, so re-attaching after setUrls does
			// not double the pace.
			handler.removeMessages(HANDLER_WHAT);
			handler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		isAttachedToWindow = false;
		// Pending advances are dropped so none fire while the view is off screen;
		// onAttachedToWindow queues one again.
		handler.removeMessages(HANDLER_WHAT);
		super.onDetachedFromWindow();
	}

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);

		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<ImageView>();
		// A placeholder page and dot exist before any data arrives, so the pager starts with a
		// count of 1.
		addImageView(0);
		addDotView(0);

		adapter = new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				if (imageViewsList.size() != 0) {
					// The virtual position wraps onto the real views, e.g. position 1000000005
					// with 4 views gives index 1.
					int index = position % imageViewsList.size();
					container.removeView(imageViewsList.get(index));
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (imageViewsList.size() != 0) {
					int index = position % imageViewsList.size();
					ImageView iv = imageViewsList.get(index);
					// The tag holds the URL set in addImageView; without one the view keeps its
					// default background.
					String url = (String) iv.getTag();
					if (!TextUtils.isEmpty(url)) {
						Picasso.with(context).load(url).into(iv);
					}
					container.addView(iv);
					return iv;
				}
				return imageViewsList.get(position);
			}

			@Override
			public int getItemPosition(Object object) {
				// Existing pages are never re-placed on notifyDataSetChanged; clearData resets the
				// adapter instead so pages are rebuilt.
				return POSITION_UNCHANGED;
			}

			@Override
			public int getCount() {
				if (imageViewsList.size() == 1) {
					return 1;
				}
				if (imageViewsList.size() == 0) {
					return 0;
				}
				// A huge count lets the pager scroll in either direction for practical purposes; a
				// single image stays one fixed page.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// With one banner or none there is no auto-advance to pause or resume.
				if (imageUrls == null || imageUrls.size() <= 1) {
					return;
				}
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					handler.removeMessages(HANDLER_WHAT);

					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					// Settling follows both a user swipe and the handler's own smooth scroll, so
					// this re-queues the next advance in both cases.
					handler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME);

					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				currentItem = pos;
				// There is one dot per banner while images may be duplicated in whole sets, so
				// position modulo the dot count picks the banner. For example, with 2 banners
				// there are 4 images, and position 5 gives image 1 and dot 1.
				int current = pos % dotViewsList.size();
				for (int i = 0; i < dotViewsList.size(); i++) {
					ImageView iv = dotViewsList.get(i);
					if (i == current) {
						iv.setSelected(true);
					} else {
						iv.setSelected(false);
					}
				}
			}

		});
		viewPager.setAdapter(adapter);
		isAttachedToWindow = true;
	}

	/**
	 * 装填图片数据
	 */
	public void setUrls(List<Banners> imageUrls,
			EducationDetailsActivity fragmentHome) {
		this.fragmentHome = fragmentHome;
		// A null list leaves the current banners showing.
		if (imageUrls != null) {
			clearData();
			this.imageUrls = imageUrls;
			initUI();
			// 没有图片时不设置位置和指示点
			if (imageViewsList.isEmpty()) {
				adapter.notifyDataSetChanged();
				return;
			}
			// The start position is near the middle and is a multiple of the view count, so it
			// shows image 0. With 4 views, 2147483647/4 = 536870911, /2 = 268435455, and ×4 =
			// 1073741820.
			currentItem = Integer.MAX_VALUE / imageViewsList.size() / 2
					* imageViewsList.size();
			viewPager.setCurrentItem(currentItem);
			adapter.notifyDataSetChanged();
			dotViewsList.get(0).setSelected(true);
			if (imageUrls.size() > 1) {
				handler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME);
			}

		}
	}

	/**
	 * 清空数据
	 */
	private void clearData() {
		handler.removeMessages(HANDLER_WHAT);

		dotLayout.removeAllViews();
		viewPager.removeAllViews();
		// Dropping and reattaching the adapter makes the pager discard its page records and
		// rebuild from the emptied lists.
		viewPager.setAdapter(null);

		imageViewsList.clear();
		dotViewsList.clear();

		viewPager.setAdapter(adapter);
	}

	/**
	 * 初始化Views等UI
	 */
	private void initUI() {
		// Converts 6dp to pixels, e.g. 12px at density 2.
		dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6, context.getResources().getDisplayMetrics());
		for (int i = 0; i < imageUrls.size(); i++) {
			addImageView(i);
			addDotView(i);
		}
		// 图片少于4张时重复添加，保证可以左右轮换
		if (imageViewsList.size() != 0) {
			// Whole sets are appended until at least 4 views exist, so the pages the pager keeps
			// around the current one each get their own ImageView. For example, 1 banner gives 4
			// copies and 3 banners give 6.
			while (imageViewsList.size() < 4) {
				for (int i = 0; i < imageUrls.size(); i++) {
					addImageView(i);
				}
			}
		}
	}

	private void addDotView(final int position) {
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
		params.leftMargin = 15;
		params.rightMargin = 15;
		iv.setImageResource(R.drawable.do_view_s);
		dotLayout.addView(iv, params);
		dotViewsList.add(iv);
	}

	private void addImageView(final int position) {
		ImageView iv = new ImageView(context);
		// Only a non-empty image URL is stored; during init imageUrls is null, so the placeholder
		// has no tag.
		if (imageUrls != null
				&& !TextUtils.isEmpty(imageUrls.get(position).getImg())) {
			iv.setTag(imageUrls.get(position).getImg());
		}
		iv.setBackgroundResource(R.drawable.banner_mr);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
		imageViewsList.add(iv);
	}

	// 更新轮换广告的Handler
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT:
				// Ticks that arrive while detached do not move the pager.
				if (isAttachedToWindow) {
					currentItem++;
					viewPager.setCurrentItem(currentItem, true);
				}
				break;
			}
			return false;
		}
	});

}
