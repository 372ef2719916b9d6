/*
 * Shows a draggable floating icon in its own application-level window that docks to a screen edge
 * and tucks itself partly out of view when left alone. Construction registers a refresh broadcast
 * receiver, builds the window parameters and adds a 70 dp root layout holding the icon, which
 * slides in from the left half a second later. Touch events drag the window; on release the code
 * picks an edge from the release point, animates the window there, and treats a release less than
 * 10 px from the press as a click that either starts login or notifies the platform SDK. Idle
 * timing runs through the shared handler: a fade task dims the icon to half opacity, then a hide
 * task slides it behind the docked edge and, for most edges, shrinks the window to a narrow strip.
 * The shared flags touching and entering gate those tasks, and a press, a refresh or a handled
 * click cancels the tracked runnables and animators before the icon is rebuilt.
 */
package com.baidu.gamesdk.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * handler, imageView, imageResource and refreshRunnable are not declared here, so they come from
 * ImageHolder; imageView is replaced by a fresh ImageView each time the icon is rebuilt, so an
 * older reference points at a view no longer in the window.
 */
public class SuspensionWindow extends ImageHolder {
    /**
     * Milliseconds for the slide animations; dimming and docking slides use 200 ms instead.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Broadcast action that makes RefreshReceiver rebuild the icon.
     */
    public static final String ACTION_REFRESH_FLOAT_VIEW = "com.baidu.action_refresh_float_view";
    /**
     * 70 dp square params reused for every new ImageView, even when the root has been shrunk to a
     * 20 dp strip.
     */
    private ViewGroup.LayoutParams iconLayoutParams;
    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Horizontal position of the press inside the icon, in view pixels, so dragging keeps the same
     * point of the icon under the finger.
     */
    private int touchOffsetX;
    /**
     * Raw screen position of the press, used only for the click test on release.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Single params object mutated by dragging, docking and resizing and passed to each add and
     * update call, so position changes carry over when the root view is rebuilt.
     */
    private WindowManager.LayoutParams windowParams;
    private RefreshReceiver refreshReceiver;
    private ObjectAnimator currentAnimator;
    /**
     * Raw position of the last applied move; the slide threshold and the vertical deltas are
     * measured from it.
     */
    private float lastRawX = 0F;
    private float lastRawY = 0F;
    /**
     * Whether the latest gesture counted as a drag; returned from the touch listener and checked
     * by clickListener.
     */
    private boolean moved = false;
    private Context context = null;
    private Display display = null;
    private RelativeLayout rootLayout = null;
    private WindowManager windowManager = null;
    /**
     * Cache of the last isShowing result; isShowing recomputes it on each call.
     */
    private boolean visible = true;
    /**
     * Raw pixels, compared against raw screen coordinates, so it is not scaled by display density.
     */
    private final int touchSlop = 10;
    /**
     * Set from the account's auto-login flag and cleared by a handled click; picks the hint
     * variants of the normal, pressed, frame-animation and strip images.
     */
    private boolean hintMode = false;
    /**
     * Starts true so fade and hide tasks do nothing until the entrance sequence clears it; set
     * true on each press and false on release, cancel or any other action.
     */
    private boolean touching = true;
    /**
     * Every ObjectAnimator started through animateProperty, kept so cancelAnimations can stop
     * them; the list is cleared only there.
     */
    private ArrayList<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Tasks posted to handler that cancelPendingRunnables can remove: EntranceTask, the
     * scheduleFade task and HideToEdgeTask are added, while the fadeImmediately task and the
     * one-second follow-up inside EntranceTask are not.
     */
    private ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * 140 px defaults used until EntranceTask reads the laid-out size of the icon; afterwards
     * these sizes give the slide distance for the edge animations.
     */
    private int iconWidth = 140;
    private int iconHeight = 140;
    // Docked edge: 1 = left, 2 = top, 3 = right, 4 = bottom
    private int edgeSide = 1;
    /**
     * Set when a release counts as a click so the release branch skips scheduling its own fade;
     * reset at the end of that branch.
     */
    private boolean clicked = false;
    /**
     * Kept so cancelAnimations can stop a docking slide that is still moving the window when a new
     * press or refresh arrives.
     */
    private ValueAnimator snapAnimator = null;
    /**
     * True from scheduleEntrance until one second after the slide-in finishes, or until refresh
     * cuts the entrance short; while true the touch listener ignores events.
     */
    private boolean entering = false;

    /**
     * Window setup runs here, so the icon appears without further calls and the context must
     * supply a WindowManager and accept receiver registration.
     */
    public SuspensionWindow(Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    /**
     * Registers the refresh receiver, builds the window parameters that later moves and resizes
     * mutate in place, then adds the view; the receiver guard keeps registration single, but a
     * second call would add a second root view.
     */
    public void initWindow() {
        registerRefreshReceiver();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        windowParams = new WindowManager.LayoutParams();
        // With horizontal gravity LEFT, windowParams.x counts from the left edge, which the
        // docking code relies on when it writes 0 or screenWidth.
        windowParams.gravity = Gravity.LEFT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touch modal and not focusable lets touches outside the icon and key input reach the
        // app window below; keep-screen-on holds while the icon is attached.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        addFloatView();
    }

    /**
     * Builds the first icon: reads metrics and hint mode, creates the root layout with the touch
     * and long-click listeners, adds the hidden starting image at 70 dp square, attaches the root
     * to the window, then schedules the entrance that makes it visible.
     */
    public void addFloatView() {
        updateScreenMetrics();
        rootLayout = new RelativeLayout(context);
        // A Handler created this way binds to the calling thread's looper, so setup must run on a
        // looper thread, normally the main thread, and every delayed task below runs there.
        handler = new Handler();
        imageView = new ImageView(context);
        iconLayoutParams =
                new ViewGroup.LayoutParams(DisplayUtil.dip2px(context, 70f),
                        DisplayUtil.dip2px(context, 70f));
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "bdp_suspension_start_normal_01"));
        rootLayout.setOnTouchListener(touchListener);
        rootLayout.setOnLongClickListener(longClickListener);
        imageResource = getEdgeImageRes();
        // Kept invisible until EntranceTask runs, so the icon has been laid out and measured
        // before it is shown sliding in.
        imageView.setVisibility(View.INVISIBLE);
        rootLayout.addView(imageView, iconLayoutParams);
        windowManager.addView(rootLayout, windowParams);
        scheduleEntrance(rootLayout);
    }

    /**
     * Re-reads values that can change between calls: hint mode from the current account, the
     * status bar height and the display size used as docking bounds.
     */
    private void updateScreenMetrics() {
        AccountInfo2 info = PlatformSdk.getInstance().getCurrentAccount(context);
        // No account means no hint, so the plain image variants are used.
        if (info == null) {
            hintMode = false;
        } else {
            hintMode = info.isAutoLogin();
        }
        statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        Point point = new Point();
        // display.getSize gives the app-usable area, which can exclude system decorations, so
        // screenWidth and screenHeight are the bounds used for docking rather than the physical
        // panel size.
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        // SdkManager is told about the setup only when the session's red-dot flag equals "1".
        if (SessionManager2.getInstance().getSession().getRememberFlag().equals("1") && context != null) {
            PlatformSdk.getInstance().onFloatViewSetup(context);
        }
    }

    /**
     * Rebuilds the icon at 70 dp with fresh metrics after stopping all tracked work, then restarts
     * the idle fade cycle; edgeSide and the window position stay as they were. Does nothing after
     * destroy because rootLayout is then null.
     */
    public void refresh() {
        if (rootLayout == null) return;
        updateScreenMetrics();
        rootLayout.removeAllViews();
        cancelAnimations();
        cancelPendingRunnables();
        // Cancelling above may have removed a pending EntranceTask, whose chain normally clears
        // these flags, so they are cleared here to let touches and fades work again.
        if (entering) {
            entering = false;
            touching = false;
        }
        // Restores the full 70 dp window, undoing any 20 dp strip left by HideToEdgeTask.
        windowParams.width = DisplayUtil.dip2px(context, 70.0f);
        windowParams.height = DisplayUtil.dip2px(context, 70.0f);
        windowManager.updateViewLayout(rootLayout, windowParams);
        imageView = new ImageView(context);
        updateNormalImage();
        rootLayout.addView(imageView, iconLayoutParams);
        imageResource = getEdgeImageRes();
        scheduleFade();
    }

    /**
     * Marks the entrance as running and posts EntranceTask half a second later through the tracked
     * list, so refresh or a press can cancel it before it fires.
     */
    private void scheduleEntrance(View view) {
        if (imageView == null) return;
        entering = true;
        EntranceTask task = new EntranceTask();
        pendingRunnables.add(task);
        handler.postDelayed(task, 500);
    }

    /**
     * Entrance sequence: shows the icon, records its laid-out size, slides it in from off the left
     * edge over 250 ms, switches to a looping frame animation, and one second later hands over to
     * the idle fade cycle.
     */
    class EntranceTask implements Runnable {

        @Override
        public void run() {
            if (imageView == null) return;
            imageView.setVisibility(View.VISIBLE);
            // By now the view has been laid out, so these replace the 140 px defaults and feed the
            // later edge animations.
            iconWidth = imageView.getWidth();
            iconHeight = imageView.getHeight();
            // Starting at minus the icon's own width makes it enter from fully off the left side;
            // a measured width of 140 slides x from -140 to 0.
            animateProperty(imageView,
                    "x",
                    -iconWidth,
                    0,
                    ANIMATION_DURATION,
                    new AccelerateInterpolator(),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!hintMode) {
                                imageView.setImageResource(ResourceUtil
                                        .getDrawableId(context, "bdp_float_frameanimation_nomal"));
                            } else {
                                imageView.setImageResource(ResourceUtil
                                        .getDrawableId(context, "bdp_float_frameanimation_nomal_hint"));
                            }
                            ((AnimationDrawable) imageView.getDrawable()).start();
                            // This delay uses a new Handler and is not in pendingRunnables, so
                            // cancelPendingRunnables cannot stop it; when it fires it clears
                            // entering and touching and starts the fade cycle.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    entering = false;
                                    touching = false;
                                    scheduleFade();
                                }
                            }, 1000);
                        }
                    });
        }
    }

    /**
     * Rebuilds a full-size normal icon and slides it from just beyond the docked edge back to
     * rest, then schedules the idle fade. Left and top start at minus the icon size, right and
     * bottom at plus it; an edgeSide outside 1 to 4 leaves the icon in place with no fade
     * scheduled.
     */
    private void animateIn() {
        cancelPendingRunnables();
        cancelAnimations();
        if (rootLayout == null) return;
        rootLayout.removeAllViews();
        windowParams.width = DisplayUtil.dip2px(context, 70.f);
        windowParams.height = DisplayUtil.dip2px(context, 70f);
        windowManager.updateViewLayout(rootLayout, windowParams);
        imageView = new ImageView(context);
        updateNormalImage();
        rootLayout.addView(imageView, iconLayoutParams);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scheduleFade();
            }
        };
        switch (edgeSide) {
            case 1:
                animateProperty(imageView,
                        "x",
                        -iconWidth,
                        0,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(),
                        listener);
                break;
            case 2:
                animateProperty(imageView,
                        "y",
                        -iconHeight,
                        0,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(),
                        listener);
                break;
            case 3:
                animateProperty(imageView,
                        "x",
                        iconWidth,
                        0,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(), listener);
                break;
            case 4:
                animateProperty(imageView,
                        "y",
                        iconHeight,
                        0,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(), listener);
                break;
        }
    }

    /**
     * Slides the icon one icon size further out past the docked edge from its current position;
     * the listener adds nothing beyond the default end handling, so no follow-up step runs.
     */
    private void animateOut() {
        cancelPendingRunnables();
        cancelAnimations();
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        };
        switch (edgeSide) {
            case 1:
                animateProperty(imageView,
                        "x",
                        imageView.getX() - 0,
                        imageView.getX() - iconWidth,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(),
                        listener);
                break;
            case 2:
                animateProperty(imageView,
                        "y",
                        imageView.getY() - 0,
                        imageView.getY() - iconHeight,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(), listener);
                break;
            case 3:
                animateProperty(imageView,
                        "x",
                        imageView.getX() - 0,
                        imageView.getX() + iconWidth,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(), listener);
                break;
            case 4:
                animateProperty(imageView,
                        "y",
                        imageView.getY() - 0,
                        imageView.getY() + iconWidth,
                        ANIMATION_DURATION,
                        new AccelerateDecelerateInterpolator(), listener);
                break;
        }
    }

    /**
     * Single entry point for ObjectAnimator use: builds a float animation of the named property,
     * attaches the optional listener, records it in animators for cancellation and starts it.
     * Chained steps in this class continue from listener callbacks.
     */
    private void animateProperty(Object target,
            String property,
            float from,
            float to,
            long duration,
            TimeInterpolator interpolator,
            AnimatorListenerAdapter listener) {
        // Only runs above API 11; where it skips, no animation starts and the listener is never
        // called, so any chain that relies on it stops here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            currentAnimator = ObjectAnimator.ofFloat(target, property, from, to);
            currentAnimator.setDuration(duration).setInterpolator(interpolator);
            if (listener != null) currentAnimator.addListener(listener);
            animators.add(currentAnimator);
            currentAnimator.start();
        }
    }

    /**
     * False once destroy has cleared rootLayout or when the root is not visible; fadeOut and
     * HideToEdgeTask check it so late tasks after destroy do nothing.
     */
    public boolean isShowing() {
        visible = rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
        return visible;
    }

    /**
     * Must run at most once after setup, since imageView and rootLayout are dereferenced without
     * null checks and nulled here. Animators and tracked tasks are stopped first so their
     * callbacks cannot rebuild views, then the root leaves the window, then the receiver is
     * unregistered.
     */
    public void destroy() {
        cancelAnimations();
        cancelPendingRunnables();
        imageView.setImageResource(0);
        imageView = null;
        rootLayout.removeAllViews();
        windowManager.removeView(rootLayout);
        rootLayout = null;
        windowManager = null;
        unregisterRefreshReceiver();
    }

    /**
     * Starts the idle cycle: after 2 s the icon dims, and the same 2000 ms value then delays the
     * slide behind the edge, so an untouched icon starts hiding about 4.2 s later (2000 + 200 ms
     * dim + 2000).
     */
    private void scheduleFade() {
        FadeOutTask task = new FadeOutTask(2000);
        pendingRunnables.add(task);
        handler.postDelayed(task, 2000);
    }

    /**
     * Runs the same cycle with zero delay for both waits: dims over 200 ms and hides right after.
     * The task is posted but not added to pendingRunnables.
     */
    private void fadeImmediately() {
        FadeOutTask task = new FadeOutTask(0);
        handler.postDelayed(task, 0);
    }

    /**
     * The stored delay is not the wait before this task runs but the wait between the end of the
     * dim and the HideToEdgeTask that fadeOut schedules.
     */
    class FadeOutTask implements Runnable {
        private long delay;

        FadeOutTask(long delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            fadeOut(delay);
        }
    }

    /**
     * Maps edgeSide to the resting image for that edge; any other value returns 0.
     */
    private int getEdgeImageRes() {
        int res = 0;
        switch (edgeSide) {
            case 1:
                res = ResourceUtil
                        .getDrawableId(context, "bdp_suspension_left_window_normal");
                break;
            case 2:
                res = ResourceUtil.getDrawableId(context, "bdp_suspension_top_window_normal");
                break;
            case 3:
                res = ResourceUtil.getDrawableId(context,
                        "bdp_suspension_right_window_normal");
                break;
            case 4:
                res = ResourceUtil.getDrawableId(context,
                        "bdp_suspension_window_normal");
                break;
        }
        return res;
    }

    /**
     * The null check keeps registration to one per instance; broadcasts with
     * ACTION_REFRESH_FLOAT_VIEW then reach RefreshReceiver.
     */
    private void registerRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_REFRESH_FLOAT_VIEW);
            context.registerReceiver(refreshReceiver, filter);
        }
    }

    /**
     * Unregisters through the stored context; does nothing when no receiver was created.
     */
    private void unregisterRefreshReceiver() {
        if (context != null && refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * A receiver registered without a handler is called on the main thread, so refresh runs on the
     * same thread as the handler tasks.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REFRESH_FLOAT_VIEW.equals(intent.getAction())) {
                refresh();
            }
        }
    }

    /**
     * Handles dragging, docking and click detection on the root layout. For press, move and
     * release it returns moved, so a press is never consumed here; the view's own onTouchEvent
     * result is returned only for other actions.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Feeding the event to the view first keeps its own press and long-press handling,
            // even while the entrance is running.
            boolean onTouch = view.onTouchEvent(event);
            // During the entrance the rest of the handling is skipped, so a drag cannot start mid
            // slide-in.
            if (entering) {
                return false;
            }
            switch (event.getAction()) {
                // Records where the press started and which point of the icon was grabbed, blocks
                // the idle tasks through touching, stops everything in flight and expands the icon
                // back to its full pressed image, undoing any edge strip.
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    touching = true;
                    touchOffsetX = (int) event.getX();
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // refreshRunnable is removed by reference here rather than through
                    // pendingRunnables.
                    handler.removeCallbacks(refreshRunnable);
                    cancelPendingRunnables();
                    cancelAnimations();
                    resetLayout();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();
                    if (rootLayout == null) {
                        return false;
                    }

                    int[] temp = new int[2];
                    rootLayout.getLocationOnScreen(temp);
                    int y = temp[1];

                    // Moves only once the finger is more than 10 px from the last applied position
                    // on either axis; smaller steps add up, because lastRawX and lastRawY stay put
                    // until a move is applied.
                    if (Math.abs(moveX - lastRawX) > touchSlop || Math.abs(moveY - lastRawY) > touchSlop) {
                        // Keeps the grabbed point under the finger: with the press 30 px into the
                        // icon and the finger at raw x 500, the window's x becomes 470.
                        windowParams.x = moveX - touchOffsetX;
                        // Vertical movement is dropped when the window is already within touchSlop
                        // of the status bar and moving up, or exactly at the bottom bound and
                        // moving down; otherwise y shifts by the finger delta, so a finger going
                        // from 800 to 830 adds 30.
                        if (y < statusBarHeight + touchSlop && moveY - lastRawY < 0) {
                            windowParams.y = windowParams.y + 0;
                        } else if (y == screenHeight - view.getHeight() && moveY - lastRawY > 0) {
                            windowParams.y = windowParams.y + 0;
                        } else {
                            windowParams.y = (int) (windowParams.y + (moveY - lastRawY));
                        }
                        if (windowManager != null) {
                            windowManager.updateViewLayout(view, windowParams);
                        }
                        lastRawX = moveX;
                        lastRawY = moveY;
                        moved = true;
                    } else {
                        // A sub-threshold event clears moved even after earlier movement, so moved
                        // reflects only the latest move event.
                        moved = false;
                    }
                    break;
                // Decides the edge to dock to from the release point, starts the 200 ms docking
                // slide, treats a nearly stationary press as a click and then either hides at once
                // or schedules the idle fade.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    int x = (int) event.getRawX();
                    int y1 = (int) event.getRawY();
                    final float factorH, factorV;

                    final int startX, startY;
                    int[] location = new int[2];
                    if (rootLayout == null) {
                        return true;
                    }
                    // Shows the normal image on the icon that resetLayout created at the press.
                    updateNormalImage();
                    // Read before any docking change, so xPos and yPos describe where the drag
                    // left the window; the edge-proximity test near the end uses these values.
                    rootLayout.getLocationOnScreen(location);
                    int xPos = location[0];
                    int yPos = location[1];

                    // A release at least half a screen width from the last applied move position
                    // skips docking and click handling; on a 1080 px screen that is a gap of 540
                    // or more. The window goes to x 0 only if it sits in the left half.
                    if (Math.abs(x - lastRawX) >= screenWidth / 2) {
                        if (xPos < screenWidth / 2) {
                            windowParams.x = 0;
                        }
                        windowManager.updateViewLayout(view, windowParams);
                        return false;
                    }
                    factorH = (float) (screenHeight - y1) / (float) x;
                    factorV = (float) screenHeight / (float) screenWidth;

                    startX = windowParams.x;
                    startY = windowParams.y;

                    // The ratios compare the release point with the screen diagonals: y1/x above
                    // factorV puts it below the top-left to bottom-right diagonal, and factorH
                    // above factorV puts it above the bottom-left to top-right one. Left and right
                    // triangles dock to those sides, the bottom triangle docks down, and the top
                    // triangle docks left or right by which half x is in. On 1080 by 1920, factorV
                    // is 1.78; a release at (540, 1800) gives 3.33 and 0.22, so it docks to the
                    // bottom.
                    if ((float) y1 / (float) x > factorV) {
                        if (factorH > factorV) {
                            edgeSide = 1;
                            windowParams.x = 0;
                        } else {
                            edgeSide = 4;
                            // Adds the gap between the window's bottom and the screen bottom, so
                            // the target y puts the window flush with screenHeight.
                            windowParams.y = (windowParams.y + (screenHeight - yPos - view.getHeight()));
                        }
                    } else {
                        // On 1080 by 1920, a release at (900, 300) gives y1/x 0.33, below factorV,
                        // and factorH 1.8, just above it, and x is in the right half, so it docks
                        // right.
                        if (factorH > factorV) {
                            if (x < screenWidth / 2) {
                                windowParams.x = 0;
                                edgeSide = 1;
                            } else {
                                windowParams.x = screenWidth;
                                edgeSide = 3;
                            }
                        } else {
                            edgeSide = 3;
                            windowParams.x = screenWidth;
                        }
                    }
                    // The click test uses total displacement from the press, not the last applied
                    // move: under 10 px on both axes counts as a click, which calls the click
                    // listener directly and marks clicked.
                    if (Math.abs(x - downRawX) < touchSlop && Math.abs(y1 - downRawY) < touchSlop) {
                        moved = false;
                        clickListener.onClick(rootLayout);
                        clicked = true;
                    } else {
                        moved = true;
                    }

                    // Each case animates from the values saved before docking, startX or startY,
                    // toward the target chosen above, rewriting windowParams and updating the
                    // window layout on every frame for 200 ms.
                    switch (edgeSide) {
                        case 1:
                            snapAnimator = ValueAnimator.ofInt(startX, windowParams.x);
                            snapAnimator.setDuration(200);
                            snapAnimator.start();
                            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int val = (int) animation.getAnimatedValue();
                                    windowParams.x = val;
                                    windowManager.updateViewLayout(rootLayout, windowParams);
                                }

                            });
                            break;
                        case 2:
                            // Offsets y from startY by minus the window's screen y, moving its top
                            // toward the top of the screen.
                            snapAnimator = ValueAnimator.ofInt(0, -yPos);
                            snapAnimator.setDuration(200);
                            snapAnimator.start();
                            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int val = (int) animation.getAnimatedValue();
                                    windowParams.y = (startY + val);
                                    windowManager.updateViewLayout(rootLayout, windowParams);
                                }

                            });
                            break;
                        case 3:
                            snapAnimator = ValueAnimator.ofInt(startX, windowParams.x);
                            snapAnimator.setDuration(200);
                            snapAnimator.start();
                            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int val = (int) animation.getAnimatedValue();
                                    windowParams.x = val;
                                    windowManager.updateViewLayout(rootLayout, windowParams);
                                }

                            });
                            break;
                        case 4:
                            // The animation runs over the offset, 0 to the distance computed in
                            // the bottom branch, and adds it to startY, so it ends at the same y
                            // already assigned there.
                            snapAnimator = ValueAnimator
                                    .ofInt(0, screenHeight - yPos - view.getHeight());
                            snapAnimator.setDuration(200);
                            snapAnimator.start();
                            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int val = (int) animation.getAnimatedValue();
                                    windowParams.y = (startY + val);
                                    windowManager.updateViewLayout(rootLayout, windowParams);
                                }

                            });
                            break;
                        default:
                            break;
                    }
                    // A window released within 20 px of the left, right or bottom bound, and not
                    // clicked, hides at once and skips the timed fade. Otherwise the edge image is
                    // refreshed and, unless the release was a click, the 2 s idle cycle starts; a
                    // click relies on handleClick, which runs fadeImmediately itself once the user
                    // is logged in.
                    if ((xPos < 20
                            || xPos > screenWidth - view.getWidth() - 20
                            || yPos > screenHeight - view.getHeight() - 20)
                            && !clicked) {
                        fadeImmediately();
                        touching = false;
                        return moved;
                    } else {
                        imageResource = getEdgeImageRes();
                        if (!clicked) {
                            scheduleFade();
                        }
                        clicked = false;
                    }
                    touching = false;
                    break;
                // Other actions, such as extra fingers going down, end the touching state and
                // return whatever the view's own handling returned.
                default:
                    touching = false;
                    return onTouch;
            }
            return moved;
        }
    };

    /**
     * Returns false so a long press is not consumed; setting this listener also makes the root
     * long-clickable, which affects how the onTouchEvent call above handles presses.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * Restores the full 70 dp size on both the root's own layout params and the window params,
     * then swaps in a new ImageView with the pressed image; runs at each press so a hidden strip
     * turns back into a full icon under the finger.
     */
    private void resetLayout() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2px(context, 70.0f);
        layoutParams.height = DisplayUtil.dip2px(context, 70.0f);
        rootLayout.setLayoutParams(layoutParams);
        windowParams.width = DisplayUtil.dip2px(context, 70.0f);
        windowParams.height = DisplayUtil.dip2px(context, 70.0f);
        windowManager.updateViewLayout(rootLayout, windowParams);
        imageView = new ImageView(context);
        updateIconImage();
        rootLayout.addView(imageView, iconLayoutParams);
    }

    /**
     * Pressed image, using the hint variant when hintMode is set; does nothing without an image
     * view.
     */
    private void updateIconImage() {
        if (imageView != null) {
            if (!hintMode) {
                imageView.setImageResource(ResourceUtil
                        .getDrawableId(context, "bdp_suspension_window_normal_press"));
            } else {
                imageView.setImageResource(ResourceUtil
                        .getDrawableId(context, "bdp_suspension_window_normal_hint_press"));
            }
        }
    }

    /**
     * Swaps in a fresh ImageView showing the edge image for edgeSide without resizing the root;
     * HideToEdgeTask calls it between the slide out and the overshoot back.
     */
    private void showEdgeImage() {
        if (rootLayout == null) return;
        rootLayout.removeAllViews();
        imageView = new ImageView(context);
        imageView.setImageResource(getEdgeImageRes());
        rootLayout.addView(imageView, iconLayoutParams);
    }

    /**
     * Removes each tracked task from handler and empties the list; runnables posted without being
     * tracked still run.
     */
    private void cancelPendingRunnables() {
        for (Runnable runnable : pendingRunnables) {
            handler.removeCallbacks(runnable);
        }
        pendingRunnables.clear();
    }

    /**
     * cancel() calls the end listeners of running animators, and several of those call
     * animateProperty, which appends to animators. Draining a copy avoids changing the list while
     * iterating, and the outer loop repeats until no new animators were added; the snap animator
     * is not in the list, so it is cancelled separately.
     */
    private void cancelAnimations() {
        while (!animators.isEmpty()) {
            ArrayList<ObjectAnimator> running = new ArrayList<>(animators);
            animators.clear();
            for (ObjectAnimator anim : running) {
                anim.cancel();
            }
        }
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
    }

    /**
     * Normal resting image, using the hint variant when hintMode is set; does nothing without an
     * image view.
     */
    private void updateNormalImage() {
        if (imageView != null) {
            if (!hintMode) {
                imageView
                        .setImageResource(ResourceUtil.getDrawableId(context, "bdp_suspension_window_normal"));
            } else {
                imageView
                        .setImageResource(ResourceUtil.getDrawableId(context, "bdp_suspension_window_normal_hint"));
            }
        }
    }

    /**
     * First hiding step: skipped when the window is gone or a touch is in progress, otherwise dims
     * the icon from full to half opacity over 200 ms and, if it is still shown and untouched at
     * the end, posts HideToEdgeTask after delay. That task is tracked so a press can cancel it.
     */
    private void fadeOut(final long delay) {
        if (!isShowing()) return;
        if (touching) return;
        animateProperty(imageView, "alpha", 1, 0.5f, 200, new LinearInterpolator(),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!isShowing() || touching) {
                            return;
                        }
                        HideToEdgeTask task = new HideToEdgeTask();
                        pendingRunnables.add(task);
                        handler.postDelayed(task, delay);
                    }
                });
    }

    /**
     * Slides the icon out behind the docked edge, swaps in the edge image and overshoots it partly
     * back into view; for the left, right and bottom edges it then shrinks the window to a thin
     * strip with a final image. Each stage stops if a touch began in between.
     */
    class HideToEdgeTask implements Runnable {

        @Override
        public void run() {
            if (!isShowing()) return;
            if (touching) return;
            switch (edgeSide) {
                case 1:
                    // Left edge: out from 0 to minus the width, then back to 11/14 of the width
                    // off-screen; a 140 px icon ends at x -110, leaving 30 px in view.
                    animateProperty(imageView,
                            "x",
                            0,
                            -iconWidth,
                            ANIMATION_DURATION,
                            new AccelerateInterpolator(),
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (touching) return;
                                    showEdgeImage();
                                    animateProperty(imageView,
                                            "x",
                                            -iconWidth,
                                            -iconWidth * 11 / 14f,
                                            ANIMATION_DURATION,
                                            new OvershootInterpolator(),
                                            new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    // The strip step stops here if destroy has already
                                                    // run.
                                                    if (rootLayout == null) {
                                                        return;
                                                    }
                                                    ViewGroup.LayoutParams layoutParams =
                                                            rootLayout.getLayoutParams();
                                                    rootLayout.removeView(imageView);
                                                    // The root becomes 20 dp wide by 70 dp tall and gets
                                                    // the left strip image, hint or normal, before the
                                                    // window layout is updated.
                                                    layoutParams.width = DisplayUtil.dip2px(context, 20.0f);
                                                    layoutParams.height = DisplayUtil.dip2px(context, 70.0f);
                                                    rootLayout.setLayoutParams(layoutParams);
                                                    imageView = new ImageView(context);
                                                    if (hintMode) {
                                                        imageView.setImageResource(ResourceUtil
                                                                .getDrawableId(context,
                                                                        "bdp_suspension_left_window_notice_last"));
                                                    } else {
                                                        imageView.setImageResource(ResourceUtil
                                                                .getDrawableId(context,
                                                                        "bdp_suspension_left_window_normal_last"));
                                                    }
                                                    rootLayout.addView(imageView, iconLayoutParams);
                                                    windowManager.updateViewLayout(rootLayout,
                                                            layoutParams);
                                                }
                                            });
                                }
                            });
                    break;
                case 2:
                    // Top edge: slides up by the icon height, then overshoots back to one third
                    // showing; with integer division, 140 gives -140 + 46 = -94. No strip step
                    // follows for this edge.
                    animateProperty(imageView,
                            "y",
                            imageView.getY(),
                            -iconHeight,
                            ANIMATION_DURATION,
                            new AccelerateDecelerateInterpolator(),
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!touching) {
                                        showEdgeImage();
                                        animateProperty(imageView,
                                                "y",
                                                -iconHeight,
                                                -iconHeight + iconHeight / 3,
                                                ANIMATION_DURATION,
                                                new OvershootInterpolator(),
                                                new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                    }
                                                });
                                    }
                                }
                            });
                    break;
                case 3:
                    // Right edge: out to plus the width from the current x, then back to 11/14 of
                    // the width past the edge.
                    animateProperty(imageView,
                            "x",
                            imageView.getX(),
                            iconWidth,
                            ANIMATION_DURATION,
                            new AccelerateDecelerateInterpolator(),
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!touching) {
                                        showEdgeImage();
                                        animateProperty(imageView,
                                                "x",
                                                iconWidth,
                                                iconWidth * 11 / 14f,
                                                ANIMATION_DURATION,
                                                new OvershootInterpolator(),
                                                new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        if (rootLayout == null) {
                                                            return;
                                                        }
                                                        // The right strip replaces the root view: the old
                                                        // root leaves the window and a new RelativeLayout
                                                        // gets the touch and long-click listeners again,
                                                        // since presses on the strip would otherwise go
                                                        // unhandled, then it is added with windowParams at
                                                        // 20 by 70 dp.
                                                        windowManager.removeView(rootLayout);
                                                        rootLayout = new RelativeLayout(context);
                                                        imageView = new ImageView(context);
                                                        if (hintMode) {
                                                            imageView.setImageResource(ResourceUtil
                                                                    .getDrawableId(context,
                                                                            "bdp_suspension_right_window_notice_last"));
                                                        } else {
                                                            imageView.setImageResource(ResourceUtil
                                                                    .getDrawableId(context,
                                                                            "bdp_suspension_right_window_normal_last"));
                                                        }
                                                        rootLayout.setOnTouchListener(touchListener);
                                                        rootLayout
                                                                .setOnLongClickListener(longClickListener);
                                                        rootLayout
                                                                .addView(imageView, iconLayoutParams);
                                                        windowParams.width = DisplayUtil
                                                                .dip2px(context, 20f);
                                                        windowParams.height = DisplayUtil
                                                                .dip2px(context, 70f);
                                                        windowManager.addView(rootLayout,
                                                                windowParams);
                                                        windowManager.updateViewLayout(rootLayout,
                                                                windowParams);
                                                    }
                                                });
                                    }
                                }
                            });
                    break;
                case 4:
                    animateProperty(imageView,
                            "y",
                            imageView.getY(),
                            iconHeight,
                            ANIMATION_DURATION,
                            new AccelerateDecelerateInterpolator(),
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!touching) {
                                        showEdgeImage();
                                        // Bottom edge: out to plus the height, then back to 11/14
                                        // of the height below the rest position.
                                        animateProperty(imageView,
                                                "y",
                                                iconHeight,
                                                iconHeight * 11 / 14f,
                                                ANIMATION_DURATION,
                                                new OvershootInterpolator(),
                                                new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        if (rootLayout == null) {
                                                            return;
                                                        }
                                                        // Same rebuild as the right edge but 70 dp wide and
                                                        // 20 dp tall; after adding, y moves down by half the
                                                        // icon height, 70 px for a 140 px icon, so the strip
                                                        // sits lower.
                                                        windowManager.removeView(rootLayout);
                                                        rootLayout = new RelativeLayout(context);
                                                        imageView = new ImageView(context);
                                                        if (hintMode) {
                                                            imageView.setImageResource(ResourceUtil
                                                                    .getDrawableId(context,
                                                                            "bdp_suspension_window_notice_press_last"));
                                                        } else {
                                                            imageView.setImageResource(ResourceUtil
                                                                    .getDrawableId(context,
                                                                            "bdp_suspension_window_normal_press_last"));
                                                        }
                                                        rootLayout.setOnTouchListener(touchListener);
                                                        rootLayout
                                                                .setOnLongClickListener(longClickListener);
                                                        rootLayout
                                                                .addView(imageView, iconLayoutParams);
                                                        windowParams.width = DisplayUtil
                                                                .dip2px(context, 70f);
                                                        windowParams.height = DisplayUtil
                                                                .dip2px(context, 20f);
                                                        windowManager.addView(rootLayout,
                                                                windowParams);
                                                        windowParams.y = (int) (windowParams.y + iconHeight / 2.0F);
                                                        windowManager.updateViewLayout(rootLayout,
                                                                windowParams);
                                                    }
                                                });
                                    }
                                }
                            });
                    break;
            }
        }

    }

    /**
     * Stops all tracked work, hides the icon right away, turns hint mode off so later images use
     * the plain variants, and tells the platform SDK about the click.
     */
    private void handleClick() {
        cancelAnimations();
        cancelPendingRunnables();
        fadeImmediately();
        hintMode = false;
        PlatformSdk.getInstance().onFloatViewClicked(context);
    }

    /**
     * Invoked directly from the release branch of the touch listener. A drag never reaches the
     * handler; when no user is logged in it starts login and returns without hiding the icon or
     * reporting the click.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (moved) return;
            if (!PlatformSdk.getInstance().isLoggedIn(context)) {
                PlatformSdk.getInstance().login(context, null);
                return;
            }
            handleClick();
        }
    };
}
