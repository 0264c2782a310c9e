/*
 * Estimates how far the list has scrolled from per-row measurements and feeds that number to the
 * title fade and the floating button. The scroll listener set up in the constructor stores each
 * first-visible row's height and top by position, then derives the offset from those records on
 * every scroll. changeTitleAlpha and showFixedButton act only after setTitleContainer and
 * setButtonsBar have provided their views. setParallaxView stores the header image and its
 * drawable's height.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 首页ListView,上滑时标题栏渐变为主题色,并控制浮动按钮的显示
 */
public class HomeListView extends ListView {

  private static final String TAG = "HomeListView";

  public static final float FACTOR = 0.8f;
  private static final int TITLE_FULL_SCROLLY = 60;
  private static final int IMAGE_MAX_HEIGHT = 1000;
  private static final int DEFAULT_HEAD_HEIGHT = 400;

  private static final int FIXED_BUTTON_HEIGHT = 40;

  private int mOriginalHeight;

  private View titleContainer;
  private ImageView mImage;

  private View mButtonsBar;
  private View mFixedButton;

  public HomeListView(Context context) {
    this(context, null);
  }

  public HomeListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOnScrollListener(new AbsListView.OnScrollListener() {
      // Per-position height and top; it grows as new rows reach the top and is never pruned.
      private SparseArray recordSp = new SparseArray(0);
      int currentfirstVisibleItem = 0;


      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {

        currentfirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
          // Keeps one record per position, refreshed every time that row is first visible.
          ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
          if (null == itemRecod) {
            itemRecod = new ItemRecod();
          }
          itemRecod.height = firstView.getHeight();
          itemRecod.top = firstView.getTop();
          recordSp.append(firstVisibleItem, itemRecod);

          // change titlebar to alhpa mod
          changeTitleAlpha(getScrollY());

          // when move to full screen show buttonBar
          showFixedButton(getScrollY());


        }

      }

      // Because this method shadows View.getScrollY within the listener, onScroll's calls reach
      // it. It sums the stored heights of the positions before the first visible one and subtracts
      // that row's top. Heights 400 and 150 with the current top at -30 give 550 + 30 = 580. Gaps
      // in the records add nothing and are logged.
      private int getScrollY() {
        int height = 0;
        for (int i = 0; i < currentfirstVisibleItem; i++) {
          ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
          if (null != itemRecod) {
            height += itemRecod.height;
          } else {
            YLog.d("currentfirstVisibleItem:" + currentfirstVisibleItem + " i:"
                + i);
          }

        }
        // A position without a record counts as top 0.
        ItemRecod itemRecod = (ItemRecod) recordSp.get(currentfirstVisibleItem);
        if (null == itemRecod) {
          itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
      }
    });
  }

  /**
   * 设置titlebar
   * 
   * @param titleContainer titlebar
   */
  public void setTitleContainer(View titleContainer) {
    this.titleContainer = titleContainer;
  }

  /**
   * titlebar 的透明度
   * 
   * @param scrollY
   */
  private void changeTitleAlpha(int scrollY) {

    if (null == titleContainer) {
      return;
    }

    // At density 3.0 the 60 dp threshold is 180 px; reaching it sets the opaque background and
    // skips the alpha math.
    if (scrollY >= dp2px(getContext(), TITLE_FULL_SCROLLY)) {
      titleContainer.setBackgroundColor(0xff1ab3f2);
    } else if (scrollY > 0) {
      titleContainer.findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
      // For 90 px of 180 px the alpha is 0.5 * 255 = 127.5, truncated to 127, on the same RGB as
      // the opaque value.
      int alpha = (int) ((double) scrollY / dp2px(getContext(), TITLE_FULL_SCROLLY) * 255.0);
      int color = Color.argb(alpha, 26, 179, 242);
      titleContainer.setBackgroundColor(color);

    } else {

      // Zero alpha with the same RGB, so the next fade starts from a clear bar.
      titleContainer.setBackgroundColor(0x001ab3f2);

      titleContainer.findViewById(R.id.txt_title).setVisibility(View.GONE);
    }

  }

  /**
   * dp2px
   * 
   * @param context
   * @param dp
   * @return
   */
  public int dp2px(Context context, int dp) {
    // Rounds to nearest via + 0.5: 25 dp at density 1.5 is 37.5, giving 38 px.
    return (int) (dp * context.getResources().getDisplayMetrics().density
        + 0.5f);
  }

  class ItemRecod {
    int height = 0;
    int top = 0;
  }

  /**
   * keeps the header image and its original height <br/>
   * call this method after imageView set the image
   * 
   * @param imageView
   */
  public void setParallaxView(ImageView imageView) {
    mImage = imageView;
    // getDrawable() must already return a drawable, otherwise this line throws.
    mOriginalHeight = imageView.getDrawable().getIntrinsicHeight();
  }


  /**
   * 设置标签栏与底部浮动按钮
   * 
   * @param bar 标签栏
   * @param float_bar 浮动按钮
   */
  public void setButtonsBar(View bar, View float_bar) {
    this.mButtonsBar = bar;
    this.mFixedButton = float_bar;
  }

  /**
   * At density 2.0 the 400 dp threshold is 800 px; mButtonsBar is only null-checked and never
   * changed here.
   */
  private void showFixedButton(int scrolly) {
    if (null == mButtonsBar || mFixedButton == null) {
      return;
    }
    // This reads the scrolly argument computed from the recorded rows. Once shown, the
    // fixed button is never hidden again by this method.
    if (scrolly >= dp2px(getContext(), DEFAULT_HEAD_HEIGHT)) {
      mFixedButton.setVisibility(View.VISIBLE);
    }
  }
}
