/*
 * Base for the app's dialogs that applies a shared window setup: window title removed, optional
 * full screen, screen kept on, back and close buttons wired, title text set, and the window sized
 * to two thirds or to the full screen. applyDialogLayout runs from c, d and v. Flags set through
 * lockSize, hideTitleBar, hideBackButton or the progress methods therefore take effect on the next
 * pass. When b() is null, v applies a reduced setup to the view from u() instead. The static
 * wideLayout flag is shared by every instance.
 */
package com.daltalio.airnavigation.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

public class DialogFragmentBase extends android.support.v4.app.d {
    /**
     * Shared by every instance. True sizes dialogs to two thirds of the display; false lets
     * dialog-style dialogs fill it.
     */
    private static boolean wideLayout = true;
    /**
     * Set by bindDialogButtons. While it is null, setTitle2 keeps the text in pendingTitle.
     */
    TextView titleView = null;
    String pendingTitle = null;
    public View contentView = null;
    /**
     * Makes v use GONE rather than INVISIBLE for the close button. animateCloseOut and
     * setCloseHidden set it.
     */
    private boolean closeHidden = false;
    /**
     * When true, applyDialogLayout skips sizing, background and padding.
     */
    protected boolean sizeLocked = false;
    protected boolean closeButtonHidden = false;
    protected boolean backButtonHidden = false;
    protected boolean progressVisible = false;
    protected boolean showTitleBar = true;
    protected boolean useActionBar = true;

    public static boolean isWideLayout() {
        return wideLayout;
    }

    public static void setWideLayout(boolean wide) {
        wideLayout = wide;
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        Dialog dialog = super.c(savedInstanceState);
        if (usesDialogStyle() || !this.useActionBar) {
            // The window's own title is removed since the layout provides one.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (j().getSharedPreferences("MapBaseActivity", 0).getBoolean("hideAndroidBar", true)) {
            // Full screen unless the preference turns it off.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Every dialog keeps the screen on.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // applyDialogLayout also runs from d and v, so it must tolerate repeated calls. It
        // replaces listeners, attributes and padding rather than adding to them.
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Does nothing for a null dialog. It binds the buttons and title first, then applies size,
     * background and padding unless sizeLocked, and finally sets title-bar and progress
     * visibility. Both only go one way here: a hidden title bar stays hidden, and progress is
     * shown but never hidden.
     */
    protected void applyDialogLayout(Dialog dialog) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            bindDialogButtons((ImageButton) dialog.findViewById(R.id.back), (ImageButton) dialog.findViewById(R.id.close), (TextView) dialog.findViewById(R.id.custom_title));

            if (!this.sizeLocked) {
                int width;
                int height;
                // Integer division truncates: a 1280×800 display gives a 853×533 window.
                if (wideLayout) {
                    // wide layout: dialog takes two thirds of the screen in each direction
                    Window window = dialog.getWindow();
                    Display display = window.getWindowManager().getDefaultDisplay();
                    width = display.getWidth();
                    height = display.getHeight();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Copying the current attributes first means only width and height change.
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = (width * 2) / 3;
                    layoutParams.height = (height * 2) / 3;
                    window.setAttributes(layoutParams);
                } else if (usesDialogStyle()) {
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    // Narrow layouts fill the screen.
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                }

                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
                // Two density-independent pixels, rounded to the nearest pixel. Density 1.5 gives
                // (int)(3.0+0.5)=3, and density 0.75 gives (int)(1.5+0.5)=2.
                int paddingPx = (int) ((k().getDisplayMetrics().density * 2.0f) + 0.5f);
                // Padding applies only once contentView has been assigned.
                if (this.contentView != null) {
                    this.contentView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                }
            }

            if (!this.showTitleBar) {
                View titleBar = dialog.findViewById(R.id.titleBar);
                if (titleBar != null) {
                    titleBar.setVisibility(View.GONE);
                }
            }

            // This only ever shows the bar. Hiding it is left to setProgressVisible, so a false
            // flag here leaves the bar as it is.
            if (this.progressVisible) {
                View progressBar = dialog.findViewById(R.id.progressBar1);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected boolean usesDialogStyle() {
        return true;
    }

    /**
     * Any view may be null when the layout lacks it. New listeners replace earlier ones on each
     * call. titleView is overwritten even with null, after which setTitle2 falls back to
     * pendingTitle.
     */
    private void bindDialogButtons(ImageButton backButton, ImageButton closeButton, TextView titleTextView) {
        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener(this));
            if (this.closeButtonHidden) {
                // INVISIBLE keeps the space the button took.
                closeButton.setVisibility(View.INVISIBLE);
            }
        }

        this.titleView = titleTextView;
        if (this.pendingTitle != null && titleTextView != null) {
            titleTextView.setText(this.pendingTitle);
        }
    }

    /**
     * Passes b() to applyDialogLayout, which ignores null.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        applyDialogLayout(b());
    }

    /**
     * With no title view bound, the text is kept as pendingTitle and also passed to b().setTitle
     * when b() is non-null. toString makes a null text throw.
     */
    public final void setTitle2(CharSequence text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        } else {
            this.pendingTitle = text.toString();
            if (b() != null) {
                b().setTitle(text);
            }
        }
    }

    /**
     * When b() is non-null, the full applyDialogLayout runs. Otherwise buttons, title bar, back
     * button and close button are handled on u()'s view without sizing. backButtonHidden and the
     * closeHidden choice are read only in this branch.
     */
    @Override
    public void v() {
        super.v();
        Dialog dialog = b();
        if (dialog != null) {
            applyDialogLayout(dialog);
        } else {
            View rootView = u();
            if (rootView != null) {
                bindDialogButtons((ImageButton) rootView.findViewById(R.id.back), (ImageButton) rootView.findViewById(R.id.close), (TextView) rootView.findViewById(R.id.custom_title));

                if (!this.showTitleBar) {
                    View titleBar = rootView.findViewById(R.id.titleBar);
                    if (titleBar != null) {
                        titleBar.setVisibility(View.GONE);
                    }
                }

                if (this.backButtonHidden) {
                    View backButton = rootView.findViewById(R.id.back);
                    if (backButton != null) {
                        backButton.setVisibility(View.GONE);
                    }

                    if (this.titleView != null) {
                        // -2 is WRAP_CONTENT and rule 9 is RelativeLayout.ALIGN_PARENT_LEFT, so
                        // the title moves to the left edge where the back button was.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                        params.addRule(9);
                        this.titleView.setLayoutParams(params);
                    }
                }

                // sizeLocked alone is enough to hide the close button here. closeHidden then
                // decides between freeing its space (GONE) and keeping it (INVISIBLE).
                if (this.sizeLocked || this.closeButtonHidden) {
                    View closeButton = rootView.findViewById(R.id.close);
                    if (closeButton != null) {
                        closeButton.setVisibility(this.closeHidden ? View.GONE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when contentView is null or has no closeWrapper. Otherwise closeHidden is
     * set for later v passes.
     */
    public final void animateCloseOut(View contentView, View overlayView) {
        if (contentView != null) {
            LinearLayout closeWrapper = (LinearLayout) contentView.findViewById(R.id.closeWrapper);
            if (closeWrapper != null) {
                this.closeHidden = true;
                // The layout change goes through runOnUiThread, so it happens on the UI thread
                // whichever thread calls this.
                this.j().runOnUiThread(new AddCloseViewTask(this, closeWrapper, overlayView));
            }
        }
    }

    /**
     * Posts a ViewRemover for the same wrapper. Unlike animateCloseOut, it leaves closeHidden
     * unchanged.
     */
    public final void animateCloseIn(View contentView, View overlayView) {
        if (contentView != null) {
            LinearLayout closeWrapper = (LinearLayout) contentView.findViewById(R.id.closeWrapper);
            if (closeWrapper != null) {
                this.j().runOnUiThread(new ViewRemover(this, closeWrapper, overlayView));
            }
        }
    }

    /**
     * False removes the window's own title bar even when the dialog style is not used.
     */
    public final void setUseActionBar(boolean use) {
        this.useActionBar = use;
    }

    public final void setCloseHidden(boolean hidden) {
        this.closeHidden = hidden;
    }

    public final void hideTitleBar() {
        this.showTitleBar = false;
    }

    /**
     * Takes effect from the next applyDialogLayout. A size already applied is not undone.
     */
    public final void lockSize() {
        this.sizeLocked = true;
    }

    public final void hideBackButton() {
        this.backButtonHidden = true;
    }

    public final void showProgress() {
        setProgressVisible(true);
    }

    public final void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * Stores the flag for later layout passes, then looks for the bar in b() and, failing that, in
     * u()'s view. If neither has the bar, only the flag changes.
     */
    private void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
        View progressBar = null;
        Dialog dialog = b();
        if (dialog != null) {
            progressBar = dialog.findViewById(R.id.progressBar1);
        }

        if (progressBar == null) {
            View rootView = u();
            if (rootView != null) {
                progressBar = rootView.findViewById(R.id.progressBar1);
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as setProgressVisible, but it searches the given view, which must be non-null.
     */
    protected final void setProgressVisibleOn(View parent, boolean visible) {
        this.progressVisible = visible;
        View progressBar = parent.findViewById(R.id.progressBar1);
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Synchronized on this fragment and skipped when j() is null. OrientationLockActivity
     * overrides it to also release the orientation lock.
     */
    public synchronized void resetMapState() {
        if (j() != null) {
            android.support.v4.app.m manager = j().d();
            manager.c();
        }
    }

    /**
     * activity must be non-null. A null manager skips the loop.
     */
    public static void popAllFragments(FragmentActivity activity) {
        android.support.v4.app.m manager = activity.d();
        if (manager != null) {
            for (int i = 0; i < manager.e(); i++) {
                manager.c();
            }
        }
    }

    /**
     * Runs popAllFragments on this fragment's j(). It shares the fragment's lock with
     * resetMapState.
     */
    protected final synchronized void reapplyDialogLayout() {
        popAllFragments(j());
    }
}
