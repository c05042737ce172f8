/*
 * Wraps the go_back_arrow_button layout, a FrameLayout root holding one required image button, in
 * a typed binding. Inflating goes through bind, which either returns the binding or throws a
 * NullPointerException naming the missing id.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class GoBackArrowButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowLeftButton;

  private GoBackArrowButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView arrowLeftButton) {
    this.rootView = rootView;
    this.arrowLeftButton = arrowLeftButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoBackArrowButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoBackArrowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attaching is done by hand below, the root passed to bind is always this layout's
    // FrameLayout even when attachToParent is true.
    View root = inflater.inflate(R.layout.go_back_arrow_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoBackArrowButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, a failure always reports arrow_left_button.
      id = R.id.arrow_left_button;
      ImageView arrowLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeftButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException after the child
      // lookup has already succeeded.
      return new GoBackArrowButtonBinding((FrameLayout) rootView, arrowLeftButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
