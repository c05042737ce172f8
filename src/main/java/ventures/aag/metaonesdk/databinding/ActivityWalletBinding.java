/*
 * Binds the activity_wallet layout, a RelativeLayout root with a WebView, a loading overlay and a
 * progress bar, to final fields. inflate produces the view tree and passes it to bind. bind
 * requires all three children, checking them in the order web view, overlay, progress bar. If any
 * is missing, it throws a NullPointerException naming the first ID it could not find.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class ActivityWalletBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView activityWalletWebview;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityWalletBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView activityWalletWebview, @NonNull RelativeLayout loadingOverlay,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.activityWalletWebview = activityWalletWebview;
    this.loadingOverlay = loadingOverlay;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching is done by addView. attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the code after the block can report which one failed. For
    // example, a layout lacking only progress_bar passes the first two checks and leaves id at
    // R.id.progress_bar.
    int id;
    missingId: {
      id = R.id.activity_wallet_webview;
      WebView activityWalletWebview = ViewBindings.findChildViewById(rootView, id);
      if (activityWalletWebview == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      RelativeLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three lookups succeed. A root of another class
      // then throws ClassCastException.
      return new ActivityWalletBinding((RelativeLayout) rootView, activityWalletWebview,
          loadingOverlay, progressBar);
    }
    // The failed ID is turned into its resource name for the exception text. getResourceName
    // throws Resources.NotFoundException for an ID the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
