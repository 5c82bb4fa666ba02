package com.talsavel.duplicatecontacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Helper to apply Edge-to-Edge (full screen / gesture navigation) after setContentView.
 * Makes the status bar transparent and colors the navigation bar with the content root's
 * background color (or gradient_end when it has none).
 * Applies system bar padding to the content root (first view) and toolbar insets to the Toolbar.
 */
public final class EdgeToEdgeHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private EdgeToEdgeHelper() {
    }

    /**
     * Call after setContentView() in your Activity <b>onCreate()</b>.
     * Content must be in the root container (android.R.id.content). Sets:
     * - Transparent status bar with light icons; navigation bar colored from the content root
     * - Content root (first child of android.R.id.content): padding for status bar and navigation bar
     * - Toolbar (if found in layout): inset applied to the Toolbar (status bar area) and to content.
     *
     * @param activity the activity (e.g. AppCompatActivity). Must not be null.
     */
    public static void apply(ComponentActivity activity) {
        Window window = activity.getWindow();
        // Content now draws behind the system bars, which is why the padding below is required.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // Force status bar icons to LIGHT (white)
        WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (windowInsetsControllerCompat != null) {
            windowInsetsControllerCompat.setAppearanceLightStatusBars(false); // false = Icons are Light
        }

        View root = activity.findViewById(android.R.id.content);
        if (root == null) return;

        // Deferred with post so it runs after the current onCreate work.
        root.post(() -> applyToContentRoot(activity, root));
    }

    /**
     * Applies edge-to-edge styling and insets to the content root and its Toolbar.
     */
    private static void applyToContentRoot(ComponentActivity activity, View contentContainer) {
        if (!(contentContainer instanceof ViewGroup)) return;
        ViewGroup container = (ViewGroup) contentContainer;
        if (container.getChildCount() == 0) return;

        View contentRoot = container.getChildAt(0);
        
        applyNavigationBarStyle(activity, contentRoot);
        
        // Matched by exact class name, so a DrawerLayout subclass is padded as a plain root
        // instead. Each drawer child is padded separately.
        if (isDrawerLayout(contentRoot)) {
            ViewGroup drawerLayout = (ViewGroup) contentRoot;
            for (int i = 0; i < drawerLayout.getChildCount(); i++) {
                applySystemBarPadding(drawerLayout.getChildAt(i));
            }
        } else {
            applySystemBarPadding(contentRoot);
        }
    }

    private static boolean isDrawerLayout(View view) {
        return view.getClass().getName().equals("androidx.drawerlayout.widget.DrawerLayout");
    }

    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2, so any replacement key must
     * keep that.
     */
    private static final int TAG_APPLIED = 248964878;

    private static void applyNavigationBarStyle(ComponentActivity activity, View contentRoot) {
        // Falls back to gradient_end when the root background is not a plain color, such as a
        // gradient or none.
        int color = ContextCompat.getColor(activity, R.color.gradient_end);
        if (contentRoot.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) contentRoot.getBackground()).getColor();
        }

        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only available from Q. It stops the system from drawing a contrast scrim over the
            // chosen color.
            window.setNavigationBarContrastEnforced(false);
        }
        WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (windowInsetsControllerCompat != null) {
            // Substring match on the class name: only these screens get dark navigation icons.
            boolean isContactScreen = activity.getClass().getName().contains("ContactActivity") || 
                                     activity.getClass().getName().contains("ReportsListActivity");
            windowInsetsControllerCompat.setAppearanceLightNavigationBars(isContactScreen);
        }
    }

    /**
     * Depth-first search that includes root itself. Returns the first Toolbar found.
     */
    private static Toolbar findToolbar(View root) {
        if (root instanceof Toolbar) {
            return (Toolbar) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar t = findToolbar(group.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void applySystemBarPadding(View root) {
        // The tag makes repeat calls on the same view a no-op, so listeners and base values are
        // captured only once.
        if (Boolean.TRUE.equals(root.getTag(TAG_APPLIED))) {
            return;
        }
        root.setTag(TAG_APPLIED, Boolean.TRUE);

        Toolbar toolbar = findToolbar(root);
        // Base padding and height are captured once, so each insets dispatch adds to the originals
        // instead of piling up. Example: height 168 with a top inset of 72 gives 240 on every
        // dispatch.
        int toolbarBasePaddingTop = toolbar != null ? toolbar.getPaddingTop() : 0;
        int toolbarBaseHeight = toolbar != null && toolbar.getLayoutParams() != null
                ? toolbar.getLayoutParams().height
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The root's own padding is kept the same way, and the insets are added to it.
        int basePaddingLeft = root.getPaddingLeft(), basePaddingTop = root.getPaddingTop();
        int basePaddingRight = root.getPaddingRight(), basePaddingBottom = root.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            int imeBottom = ime.bottom;
            
            // Add IME padding if it's larger than systemBars bottom
            int paddingBottom = Math.max(systemBars.bottom, imeBottom);
            
            boolean hasSeparateToolbar = toolbar != null && toolbar != root;
            if (hasSeparateToolbar) {
                // The root's top gets no inset here, because the toolbar absorbs the status bar so
                // its background extends beneath it.
                view.setPadding(basePaddingLeft + systemBars.left, basePaddingTop, basePaddingRight + systemBars.right, basePaddingBottom + paddingBottom);

                toolbar.setPadding(
                        toolbar.getPaddingLeft(),
                        toolbarBasePaddingTop + systemBars.top,
                        toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom()
                );
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                // Fixed heights grow by the inset. WRAP_CONTENT grows through the padding.
                // MATCH_PARENT is left unchanged.
                if (lp != null && toolbarBaseHeight >= 0) {
                    lp.height = toolbarBaseHeight + systemBars.top;
                    toolbar.setLayoutParams(lp);
                } else if (lp != null && toolbarBaseHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    toolbar.requestLayout();
                }
            } else {
                view.setPadding(basePaddingLeft + systemBars.left, basePaddingTop + systemBars.top, basePaddingRight + systemBars.right, basePaddingBottom + paddingBottom);
            }
            // Consumed so that descendants do not pad for the same insets again. A drawer's
            // children pass them on: before Android 11 a consumed dispatch stops at the first
            // child, and the other drawer panels would get none.
            return isDrawerLayout((View) view.getParent()) ? insets : WindowInsetsCompat.CONSUMED;
        });
        ViewCompat.requestApplyInsets(root);
    }
}
