/*
 * Binds the fragment_2fa layout to final fields. Its LinearLayout root is exposed both as the root
 * and as background, and holds a cancel button, a header container, an M1Button submit button and
 * two text views. inflate builds the view tree and passes it to bind. bind takes the root as
 * background without a lookup, then requires five children in order, throwing a
 * NullPointerException that names the first absent ID.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.components.button.M1Button;

public final class Fragment2faBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, assigned from the root cast in bind.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final FrameLayout headerViewContainer;

  /**
   * Typed as the SDK's M1Button, while cancelButton is a plain Button. The layout must declare
   * these classes at those IDs, or assigning the lookup result throws ClassCastException.
   */
  @NonNull
  public final M1Button submitButton;

  @NonNull
  public final TextView verifySubtitle;

  @NonNull
  public final TextView verifyYourEmail;

  private Fragment2faBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull Button cancelButton, @NonNull FrameLayout headerViewContainer,
      @NonNull M1Button submitButton, @NonNull TextView verifySubtitle,
      @NonNull TextView verifyYourEmail) {
    this.rootView = rootView;
    this.background = background;
    this.cancelButton = cancelButton;
    this.headerViewContainer = headerViewContainer;
    this.submitButton = submitButton;
    this.verifySubtitle = verifySubtitle;
    this.verifyYourEmail = verifyYourEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Fragment2faBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Fragment2faBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching is manual. With attachToParent true and a
    // null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_2fa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Fragment2faBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any ID is checked.
      LinearLayout background = (LinearLayout) rootView;

      // Lookups run in the order cancel_button, header_view_container, submit_button,
      // verify_subtitle, verify_your_email. The first null decides which ID the error reports.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.header_view_container;
      FrameLayout headerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerViewContainer == null) {
        break missingId;
      }

      id = R.id.submit_button;
      M1Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.verify_subtitle;
      TextView verifySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (verifySubtitle == null) {
        break missingId;
      }

      id = R.id.verify_your_email;
      TextView verifyYourEmail = ViewBindings.findChildViewById(rootView, id);
      if (verifyYourEmail == null) {
        break missingId;
      }

      return new Fragment2faBinding((LinearLayout) rootView, background, cancelButton,
          headerViewContainer, submitButton, verifySubtitle, verifyYourEmail);
    }
    // Example: if only verify_your_email is missing, the four earlier lookups succeed and the last
    // one breaks with id at R.id.verify_your_email, whose resource name then appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
