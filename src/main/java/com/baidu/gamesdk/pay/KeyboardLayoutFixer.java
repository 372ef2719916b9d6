/*
 * Shrinks an activity's content view to the visible window area while the soft keyboard is shown
 * and restores it afterwards. A global layout listener on the content's first child recomputes the
 * hidden height on every layout pass; the shrink is applied after a 300 ms delay, and shrunkHeight
 * records whether the view is currently shrunk.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {

  private View contentView;

  private FrameLayout.LayoutParams contentParams;

  /**
   * Zero means the view is at full height; a positive value is the height it was shrunk to.
   */
  private int shrunkHeight;

  public static void install(Activity activity) {
    // API levels 9 and 10 are skipped entirely, with no listener installed.
    if (Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10)
      return;

    new KeyboardLayoutFixer(activity);
  }

  private KeyboardLayoutFixer(Activity activity) {
    FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
    // Takes the content frame's first child, so install must run after the activity's content view
    // has been set.
    contentView = content.getChildAt(0);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        resizeContent();
      }
    });
    contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }

  private void resizeContent() {
    final int visibleHeight = computeVisibleHeight();
    final int fullHeight = contentView.getRootView().getHeight();
    // The root view's height minus the visible frame height; zero is taken to mean the keyboard is
    // hidden.
    int keyboardHeight = fullHeight - visibleHeight;
    if (keyboardHeight == 0) {
      if (shrunkHeight > 0) {
        // Keyboard is hidden now, restore the view.
        contentParams.height = fullHeight;
        shrunkHeight = 0;
        contentView.requestLayout();
      }
    } else if (shrunkHeight == 0) {
      // Keyboard begin to appear, wait for a bit
      contentView.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Uses the visible height captured when the layout pass ran, not the height 300 ms
          // later.
          contentParams.height = visibleHeight;
          shrunkHeight = visibleHeight;
          contentView.requestLayout();
        }

      }, 300L);
    }
  }

  private int computeVisibleHeight() {
    Rect localRect = new Rect();
    contentView.getWindowVisibleDisplayFrame(localRect);
    return localRect.bottom - localRect.top;
  }
}
