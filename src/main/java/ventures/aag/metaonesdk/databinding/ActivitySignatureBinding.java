/*
 * Wraps an inflated activity_signature layout whose root FrameLayout also serves as
 * fragmentSignature, so both fields reference one view. inflate always ends in bind, while bind
 * alone suits a view inflated elsewhere.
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

public final class ActivitySignatureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentSignature;

  private ActivitySignatureBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentSignature) {
    this.rootView = rootView;
    this.fragmentSignature = fragmentSignature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters; attaching happens through addView.
    // Calling with attachToParent true and a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignatureBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the container. A root that is not a
    // FrameLayout fails here with ClassCastException.
    FrameLayout fragmentSignature = (FrameLayout) rootView;

    return new ActivitySignatureBinding((FrameLayout) rootView, fragmentSignature);
  }
}
