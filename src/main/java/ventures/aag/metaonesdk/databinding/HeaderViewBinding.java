/*
 * Binds the header_view layout, a LinearLayout holding three FrameLayout slots for the center,
 * left and right of a header. Callers inflate through either overload or bind an existing tree,
 * and bind checks the three slots in the order center, left, right. The first slot that is not
 * found stops the checks and causes a NullPointerException carrying its resource name. Otherwise
 * the root and the slots are kept in final fields.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class HeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout headerCenterPlaceholder;

  @NonNull
  public final FrameLayout headerLeftPlaceholder;

  @NonNull
  public final FrameLayout headerRightPlaceholder;

  private HeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout headerCenterPlaceholder, @NonNull FrameLayout headerLeftPlaceholder,
      @NonNull FrameLayout headerRightPlaceholder) {
    this.rootView = rootView;
    this.headerCenterPlaceholder = headerCenterPlaceholder;
    this.headerLeftPlaceholder = headerLeftPlaceholder;
    this.headerRightPlaceholder = headerRightPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached header with no parent layout params, which the caller must add to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the header root rather than the
    // parent. Attaching happens on the next line only when requested, and a null parent then
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The center slot is checked first, so if both center and left are absent, only the center
      // id is reported.
      id = R.id.header_center_placeholder;
      FrameLayout headerCenterPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerCenterPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_left_placeholder;
      FrameLayout headerLeftPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerLeftPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_right_placeholder;
      FrameLayout headerRightPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerRightPlaceholder == null) {
        break missingId;
      }

      // This cast is the only type check on the root, so any non-LinearLayout root fails here with
      // ClassCastException.
      return new HeaderViewBinding((LinearLayout) rootView, headerCenterPlaceholder,
          headerLeftPlaceholder, headerRightPlaceholder);
    }
    // getResourceName turns the numeric id into its full name, with package, type and entry, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
