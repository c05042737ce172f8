/*
 * Binds the fragment_signature_intro layout into final, typed view fields, with a LinearLayout
 * root that doubles as the background. Both inflate overloads funnel into bind, which looks up
 * five required children in a fixed order. If any is missing, bind throws a NullPointerException
 * naming the first absent id; otherwise it returns a binding whose fields never change.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.components.button.M1Button;

public final class FragmentSignatureIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView bigLabelView;

  @NonNull
  public final M1Button createSignatureBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout headerViewContainer;

  @NonNull
  public final FrameLayout signatureIntroAnimationView;

  private FragmentSignatureIntroBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout background, @NonNull TextView bigLabelView,
      @NonNull M1Button createSignatureBtn, @NonNull TextView description,
      @NonNull FrameLayout headerViewContainer, @NonNull FrameLayout signatureIntroAnimationView) {
    this.rootView = rootView;
    this.background = background;
    this.bigLabelView = bigLabelView;
    this.createSignatureBtn = createSignatureBtn;
    this.description = description;
    this.headerViewContainer = headerViewContainer;
    this.signatureIntroAnimationView = signatureIntroAnimationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignatureIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view unattached with no parent layout params, so the caller is responsible for
    // placing getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignatureIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so the value handed to bind is always the
    // layout root and not the parent. A true attachToParent with a null parent fails on the next
    // call.
    View root = inflater.inflate(R.layout.fragment_signature_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignatureIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed for background because it is the root view, and a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout background = (LinearLayout) rootView;

      id = R.id.bigLabelView;
      TextView bigLabelView = ViewBindings.findChildViewById(rootView, id);
      if (bigLabelView == null) {
        break missingId;
      }

      id = R.id.createSignatureBtn;
      // The generic lookup assigns straight to M1Button, so a view with this id of an incompatible
      // type would fail with ClassCastException rather than a null.
      M1Button createSignatureBtn = ViewBindings.findChildViewById(rootView, id);
      if (createSignatureBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header_view_container;
      FrameLayout headerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerViewContainer == null) {
        break missingId;
      }

      id = R.id.signatureIntroAnimationView;
      FrameLayout signatureIntroAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (signatureIntroAnimationView == null) {
        break missingId;
      }

      return new FragmentSignatureIntroBinding((LinearLayout) rootView, background, bigLabelView,
          createSignatureBtn, description, headerViewContainer, signatureIntroAnimationView);
    }
    // id holds whichever lookup last ran, so if description is missing after bigLabelView and
    // createSignatureBtn succeed, the message names id/description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
