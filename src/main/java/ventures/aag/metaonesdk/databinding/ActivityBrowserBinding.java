/*
 * Binds the activity_browser layout to typed final fields: a LinearLayout root holding a WebView,
 * header and bottom bars, a loading overlay with a progress bar, several image buttons and a
 * CurrencyIcon. inflate builds the view tree and passes it to bind. bind looks up fifteen child
 * views by ID in a fixed order and builds the binding only when every one is found. An absent view
 * aborts with a NullPointerException naming the first missing ID, so the layout and this class
 * must change together.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.components.icon.CurrencyIcon;

public final class ActivityBrowserBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot, which returns the same LinearLayout that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView activityBrowserWebview;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final ImageView menuBackBtn;

  @NonNull
  public final ImageView menuForwardBtn;

  @NonNull
  public final ImageView menuMoreBtn;

  @NonNull
  public final ImageView menuSearchBtn;

  @NonNull
  public final ImageView menuTabsBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView refreshBtn;

  @NonNull
  public final LinearLayout urlInputBg;

  @NonNull
  public final ImageView urlStatus;

  /**
   * Typed as the SDK's CurrencyIcon, so the layout must declare that class at wallet_select_btn. A
   * different view class there fails with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final CurrencyIcon walletSelectBtn;

  private ActivityBrowserBinding(@NonNull LinearLayout rootView,
      @NonNull WebView activityBrowserWebview, @NonNull LinearLayout bottomLayout,
      @NonNull ImageView closeBtn, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout loadingOverlay, @NonNull ImageView menuBackBtn,
      @NonNull ImageView menuForwardBtn, @NonNull ImageView menuMoreBtn,
      @NonNull ImageView menuSearchBtn, @NonNull ImageView menuTabsBtn,
      @NonNull ProgressBar progressBar, @NonNull ImageView refreshBtn,
      @NonNull LinearLayout urlInputBg, @NonNull ImageView urlStatus,
      @NonNull CurrencyIcon walletSelectBtn) {
    this.rootView = rootView;
    this.activityBrowserWebview = activityBrowserWebview;
    this.bottomLayout = bottomLayout;
    this.closeBtn = closeBtn;
    this.headerLayout = headerLayout;
    this.loadingOverlay = loadingOverlay;
    this.menuBackBtn = menuBackBtn;
    this.menuForwardBtn = menuForwardBtn;
    this.menuMoreBtn = menuMoreBtn;
    this.menuSearchBtn = menuSearchBtn;
    this.menuTabsBtn = menuTabsBtn;
    this.progressBar = progressBar;
    this.refreshBtn = refreshBtn;
    this.urlInputBg = urlInputBg;
    this.urlStatus = urlStatus;
    this.walletSelectBtn = walletSelectBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes layout parameters from parent, but the attach is deferred to the manual
    // addView. With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the ID being searched for. After a break it therefore still
    // names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block. Only when all fifteen succeed does the
    // return inside it run; otherwise control falls through to the error below.
    missingId: {
      id = R.id.activity_browser_webview;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when no
      // view carries the ID.
      WebView activityBrowserWebview = ViewBindings.findChildViewById(rootView, id);
      if (activityBrowserWebview == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      RelativeLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.menu_back_btn;
      ImageView menuBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBackBtn == null) {
        break missingId;
      }

      id = R.id.menu_forward_btn;
      ImageView menuForwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuForwardBtn == null) {
        break missingId;
      }

      id = R.id.menu_more_btn;
      ImageView menuMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuMoreBtn == null) {
        break missingId;
      }

      id = R.id.menu_search_btn;
      ImageView menuSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuSearchBtn == null) {
        break missingId;
      }

      id = R.id.menu_tabs_btn;
      ImageView menuTabsBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuTabsBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      ImageView refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.url_input_bg;
      LinearLayout urlInputBg = ViewBindings.findChildViewById(rootView, id);
      if (urlInputBg == null) {
        break missingId;
      }

      id = R.id.url_status;
      ImageView urlStatus = ViewBindings.findChildViewById(rootView, id);
      if (urlStatus == null) {
        break missingId;
      }

      id = R.id.wallet_select_btn;
      CurrencyIcon walletSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (walletSelectBtn == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a LinearLayout
      // then fails with ClassCastException instead of the missing-ID error.
      return new ActivityBrowserBinding((LinearLayout) rootView, activityBrowserWebview,
          bottomLayout, closeBtn, headerLayout, loadingOverlay, menuBackBtn, menuForwardBtn,
          menuMoreBtn, menuSearchBtn, menuTabsBtn, progressBar, refreshBtn, urlInputBg, urlStatus,
          walletSelectBtn);
    }
    // Example: if the web view and bottom_layout exist but close_btn does not, the break at that
    // step leaves id equal to R.id.close_btn, and the message carries its full resource name.
    // getResourceName throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
