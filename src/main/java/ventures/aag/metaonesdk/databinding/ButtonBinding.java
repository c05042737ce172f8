/*
 * Binds the button layout, a RelativeLayout root with a label TextView and a ProgressBar, to final
 * fields. inflate builds the view tree and calls bind. bind requires both children and otherwise
 * throws a NullPointerException naming the missing ID.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class ButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonLabel;

  @NonNull
  public final ProgressBar buttonProgressBar;

  private ButtonBinding(@NonNull RelativeLayout rootView, @NonNull TextView buttonLabel,
      @NonNull ProgressBar buttonProgressBar) {
    this.rootView = rootView;
    this.buttonLabel = buttonLabel;
    this.buttonProgressBar = buttonProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout parameters come from parent, and attaching is left to addView. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // button_label is checked first, so a layout missing both children reports button_label.
      id = R.id.button_label;
      TextView buttonLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      id = R.id.button_progress_bar;
      ProgressBar buttonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonProgressBar == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A non-RelativeLayout root throws
      // ClassCastException at this point.
      return new ButtonBinding((RelativeLayout) rootView, buttonLabel, buttonProgressBar);
    }
    // The resource name of the failed ID becomes part of the exception message. An ID unknown to
    // the resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
