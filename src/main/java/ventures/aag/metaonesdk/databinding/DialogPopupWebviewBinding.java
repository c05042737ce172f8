/*
 * Binds the dialog_popup_webview layout, a RelativeLayout root holding a header RelativeLayout, a
 * close ImageButton and a WebView, to final fields. inflate builds the view tree and hands it to
 * bind. bind requires all three children, looking them up in the order closeButton, dialogWebView,
 * headerLayout. If any is absent, it throws a NullPointerException naming the first one not found.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class DialogPopupWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final WebView dialogWebView;

  @NonNull
  public final RelativeLayout headerLayout;

  private DialogPopupWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton closeButton, @NonNull WebView dialogWebView,
      @NonNull RelativeLayout headerLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dialogWebView = dialogWebView;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPopupWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPopupWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater reads layout parameters from parent, but attaching happens through addView.
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_popup_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopupWebviewBinding bind(@NonNull View rootView) {
    // id holds the ID currently being searched for, so after a break it identifies the missing
    // view. With both closeButton and headerLayout absent, the first check fails and closeButton
    // is reported.
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialogWebView;
      WebView dialogWebView = ViewBindings.findChildViewById(rootView, id);
      if (dialogWebView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only once every child is found. A root of another class
      // throws ClassCastException here.
      return new DialogPopupWebviewBinding((RelativeLayout) rootView, closeButton, dialogWebView,
          headerLayout);
    }
    // The missing ID is turned into its resource name for the message. getResourceName throws
    // Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
