/*
 * Turns scrolling of a header grid into an estimated pixel offset, then uses that offset to fade
 * in a title bar and to swap an in-list buttons bar for a fixed one. The scroll listener installed
 * by the constructor stores the height and top of whichever item is first visible, keyed by its
 * position. On every scroll it sums those records into an offset and passes it to changeTitleAlpha
 * and showFixedButton. Each of those two does nothing until setTitleContainer or setButtonsBar has
 * supplied the views it changes.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class HomeGridView  extends HeaderGridView {

  public static final float FACTOR = 0.8f;
  private static final int TITLE_FULL_SCROLLY = 60;
  private static final int IMAGE_MAX_HEIGHT = 1000;
  private static final int DEFAULT_HEAD_HEIGHT = 400;

  private int mOriginalHeight;

  private View titleContainer;
  private ImageView mImage;

  private View mButtonsBar;
  private View mFixedButton;

  public HomeGridView(Context context) {
    this(context, null);
  }

  public HomeGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOnScrollListener(new AbsListView.OnScrollListener() {
      // Maps adapter position to the last height and top seen while that item was first visible;
      // entries are updated in place and never removed.
      private SparseArray recordSp = new SparseArray(0);
      int currentfirstVisibleItem = 0;

      @Override
      public void onScrollStateChanged(AbsListView view,
          int scrollState) {


      }


      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {

        currentfirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
          // Reuses the record for this position so it holds the latest measurements; append acts
          // like put when the key already exists.
          ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
          if (null == itemRecod) {
            itemRecod = new ItemRecod();
          }
          itemRecod.height = firstView.getHeight();
          itemRecod.top = firstView.getTop();
          recordSp.append(firstVisibleItem, itemRecod);

          // change title
          changeTitleAlpha(getScrollY());

          // when buttonBar move to titleContainer and become invisible,show
          // fixed buttonBar
          showFixedButton(getScrollY());


        }

      }

      // Shadows View.getScrollY inside this listener, so the calls in onScroll use this estimate.
      // It adds the recorded heights of every earlier position and subtracts the first visible
      // item's top, which is zero or negative as it slides up. Heights 300 and 200 for positions 0
      // and 1, with position 2 at top -50, give 500 + 50 = 550. Positions never recorded, such as
      // ones skipped by a fast fling, add nothing and are only logged.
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
        ItemRecod itemRecod = (ItemRecod) recordSp.get(currentfirstVisibleItem);
        if (null == itemRecod) {
          itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
      }
    });
  }

  public void setTitleContainer(View titleContainer) {
    this.titleContainer = titleContainer;
  }

  // titleContainer alpha change
  private void changeTitleAlpha(int scrollY) {

    if (null == titleContainer) {
      return;
    }

    // At density 2.0 the 60 dp threshold is 120 px; at or past it the bar gets the opaque form of
    // the RGB used below.
    if (scrollY >= dp2px(getContext(), TITLE_FULL_SCROLLY)) {
      titleContainer.setBackgroundColor(0xff1ab3f2);
    } else if (scrollY > 0) {
      titleContainer.findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
      // Alpha rises linearly across the threshold: 60 px of 120 px gives 60 / 120 * 255 = 127.5,
      // truncated to 127.
      int alpha = (int) ((double) scrollY / dp2px(getContext(), TITLE_FULL_SCROLLY) * 255.0);
      int color = Color.argb(alpha, 26, 179, 242);
      titleContainer.setBackgroundColor(color);

    } else {

      titleContainer.setBackgroundColor(0x001ab3f2);

      titleContainer.findViewById(R.id.txt_title).setVisibility(View.GONE);
    }

  }

  // dp to px
  public int dp2px(Context context, int dp) {
    // Adding 0.5 before the cast rounds to nearest: 25 dp at density 1.5 is 37.5, giving 38 px.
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
    // getDrawable() must already return a drawable, or this line throws a NullPointerException.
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
   * With a 300 px bar at density 2.0 the switch point is 300 - 100 = 200 px, so 150 keeps the bar
   * and 250 shows the fixed button. INVISIBLE rather than GONE keeps the bar's space, so rows
   * below it do not jump when it hides.
   */
  private void showFixedButton(int scrolly) {
    if (null == mButtonsBar || mFixedButton == null) {
      return;
    }
    if (scrolly < mButtonsBar.getMeasuredHeight() - dp2px(getContext(), 50)) {
      mButtonsBar.setVisibility(View.VISIBLE);
      mFixedButton.setVisibility(View.GONE);
    } else {
      mButtonsBar.setVisibility(View.INVISIBLE);
      mFixedButton.setVisibility(View.VISIBLE);
    }
  }
}
