/*
 * Wraps an inflated activity_2fa layout whose root is itself a FrameLayout, so rootView and
 * fragment2fa always hold the same view. Callers either build the view tree through inflate, which
 * always ends in bind, or hand an already inflated view straight to bind.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ventures.aag.metaonesdk.R;

public final class Activity2faBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragment2fa;

  private Activity2faBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragment2fa) {
    this.rootView = rootView;
    this.fragment2fa = fragment2fa;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Activity2faBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Activity2faBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from the parent while the
    // attach is done by hand below. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_2fa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Activity2faBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container, so no child lookup happens here. A root that is not a FrameLayout
    // fails on this cast with ClassCastException.
    FrameLayout fragment2fa = (FrameLayout) rootView;

    return new Activity2faBinding((FrameLayout) rootView, fragment2fa);
  }
}
