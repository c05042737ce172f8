/*
 * Holds typed references to the views of the fragment_signature layout so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads or passes an already inflated tree to bind. Both paths end in bind, which resolves
 * each required child by id, stops at the first one that is absent and throws with that id's
 * resource name. On success the constructor stores the root and eight children in final fields
 * that stay fixed for the life of the object, and background refers to the same LinearLayout as
 * the root.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.components.view.BulletPointView;
import ventures.aag.metaonesdk.components.view.M1LottieAnimationView;
import ventures.aag.metaonesdk.components.view.VirtualKeyboardView;

public final class FragmentSignatureBinding implements ViewBinding {
  /**
   * Returned by getRoot and set to the same object as background, because bind takes both from the
   * one view it was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView badge;

  @NonNull
  public final TextView bigLabel;

  @NonNull
  public final BulletPointView bulletPointView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final FrameLayout headerViewContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final M1LottieAnimationView signatureIconView;

  @NonNull
  public final VirtualKeyboardView virtualKeyboardView;

  private FragmentSignatureBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull TextView badge, @NonNull TextView bigLabel, @NonNull BulletPointView bulletPointView,
      @NonNull TextView errorTextView, @NonNull FrameLayout headerViewContainer,
      @NonNull ProgressBar progressBar, @NonNull M1LottieAnimationView signatureIconView,
      @NonNull VirtualKeyboardView virtualKeyboardView) {
    this.rootView = rootView;
    this.background = background;
    this.badge = badge;
    this.bigLabel = bigLabel;
    this.bulletPointView = bulletPointView;
    this.errorTextView = errorTextView;
    this.headerViewContainer = headerViewContainer;
    this.progressBar = progressBar;
    this.signatureIconView = signatureIconView;
    this.virtualKeyboardView = virtualKeyboardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false builds the tree with no parent layout params and leaves it
    // unattached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout params for the root, and attaching is always
    // false here. Inflating with attach set to true would return the parent instead of the
    // layout's root, so adding the view separately keeps bind working on the layout's own root.
    View root = inflater.inflate(R.layout.fragment_signature, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignatureBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block and skips the return, leaving id set to the id
    // that could not be found.
    missingId: {
      // The root itself serves as background with no lookup, and the cast throws
      // ClassCastException if the given view is not a LinearLayout.
      LinearLayout background = (LinearLayout) rootView;

      id = R.id.badge;
      // findChildViewById returns null when no view under the root has this id, and the order of
      // these checks decides which missing id gets reported.
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.bigLabel;
      TextView bigLabel = ViewBindings.findChildViewById(rootView, id);
      if (bigLabel == null) {
        break missingId;
      }

      id = R.id.bulletPointView;
      BulletPointView bulletPointView = ViewBindings.findChildViewById(rootView, id);
      if (bulletPointView == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.header_view_container;
      FrameLayout headerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerViewContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.signatureIconView;
      M1LottieAnimationView signatureIconView = ViewBindings.findChildViewById(rootView, id);
      if (signatureIconView == null) {
        break missingId;
      }

      id = R.id.virtualKeyboardView;
      VirtualKeyboardView virtualKeyboardView = ViewBindings.findChildViewById(rootView, id);
      if (virtualKeyboardView == null) {
        break missingId;
      }

      return new FragmentSignatureBinding((LinearLayout) rootView, background, badge, bigLabel,
          bulletPointView, errorTextView, headerViewContainer, progressBar, signatureIconView,
          virtualKeyboardView);
    }
    // For example, if badge is found but bigLabel is not, id still holds R.id.bigLabel, so the
    // message ends with the resource name for id/bigLabel. Only the first missing view is ever
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
