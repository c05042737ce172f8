/*
 * Binds the toast layout, a LinearLayout root containing a close icon, a status icon, a message
 * text and a separate message background layout. Both inflate overloads end in bind, which looks
 * up four children in order and throws a NullPointerException with the resource name of the first
 * one absent. On success all references are stored in final fields, with the root returned by
 * getRoot.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class ToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView toastClose;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastMessage;

  @NonNull
  public final LinearLayout toastMessageBg;

  private ToastBinding(@NonNull LinearLayout rootView, @NonNull ImageView toastClose,
      @NonNull ImageView toastIcon, @NonNull TextView toastMessage,
      @NonNull LinearLayout toastMessageBg) {
    this.rootView = rootView;
    this.toastClose = toastClose;
    this.toastIcon = toastIcon;
    this.toastMessage = toastMessage;
    this.toastMessageBg = toastMessageBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the toast view without a parent, so whatever shows it must attach getRoot() or use it
    // as content itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is kept out of the inflater so that bind always gets the toast root. A true
    // attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toast_close;
      ImageView toastClose = ViewBindings.findChildViewById(rootView, id);
      if (toastClose == null) {
        break missingId;
      }

      id = R.id.toast_icon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_message;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      id = R.id.toast_message_bg;
      // Unlike background in some sibling bindings, toastMessageBg is found as a child by id and
      // is a different view from the root.
      LinearLayout toastMessageBg = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageBg == null) {
        break missingId;
      }

      // Cast only after all four lookups succeed, so a missing child is reported before any
      // ClassCastException from a root that is not a LinearLayout.
      return new ToastBinding((LinearLayout) rootView, toastClose, toastIcon, toastMessage,
          toastMessageBg);
    }
    // The message uses the id of the check that failed, for example id/toast_message when the
    // close and status icons exist but the text does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
