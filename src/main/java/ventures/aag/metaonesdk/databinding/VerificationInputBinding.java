/*
 * Binds the verification_input layout, a FrameLayout root holding a counter text, a Material text
 * input field, a label and the TextInputLayout that wraps the field. Either inflate overload
 * passes the inflated root to bind, which resolves the four children in a fixed order. The first
 * missing child causes a NullPointerException naming its resource id, and otherwise the references
 * are fixed in final fields.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ventures.aag.metaonesdk.R;

public final class VerificationInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextInputEditText inputEditText;

  @NonNull
  public final TextView inputLabel;

  @NonNull
  public final TextInputLayout outlineSelector;

  private VerificationInputBinding(@NonNull FrameLayout rootView, @NonNull TextView counterText,
      @NonNull TextInputEditText inputEditText, @NonNull TextView inputLabel,
      @NonNull TextInputLayout outlineSelector) {
    this.rootView = rootView;
    this.counterText = counterText;
    this.inputEditText = inputEditText;
    this.inputLabel = inputLabel;
    this.outlineSelector = outlineSelector;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives this layout's FrameLayout and not the parent. A
    // true attachToParent with a null parent throws a NullPointerException on the next call.
    View root = inflater.inflate(R.layout.verification_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.counter_text;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.input_edit_text;
      // The result is assigned as TextInputEditText, so a view with this id of another type would
      // throw ClassCastException rather than count as missing.
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.input_label;
      TextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = R.id.outline_selector;
      // Only the absence of an id leads to the NullPointerException below. A wrong type surfaces
      // as ClassCastException at the assignment instead.
      TextInputLayout outlineSelector = ViewBindings.findChildViewById(rootView, id);
      if (outlineSelector == null) {
        break missingId;
      }

      // A root that is not a FrameLayout passes every child check and then fails on this cast.
      return new VerificationInputBinding((FrameLayout) rootView, counterText, inputEditText,
          inputLabel, outlineSelector);
    }
    // For example, if counter_text and input_edit_text are found but input_label is not, id is
    // R.id.input_label and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
