/*
 * Binds the bottom_sheet_dialog layout: a LinearLayout root that doubles as bottomSheetLayout,
 * holding a close button, a drag indicator, and header, content and footer containers. inflate
 * builds the view tree and calls bind. bind takes the root as the sheet layout without any lookup,
 * then requires the five children in turn. It throws a NullPointerException naming the first
 * absent ID.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class BottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, set from the root cast in bind rather than found by ID.
   */
  @NonNull
  public final LinearLayout bottomSheetLayout;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final RelativeLayout dragIndicator;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final LinearLayout headerContainer;

  private BottomSheetDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetLayout, @NonNull ImageView closeBtn,
      @NonNull LinearLayout contentContainer, @NonNull RelativeLayout dragIndicator,
      @NonNull LinearLayout footerContainer, @NonNull LinearLayout headerContainer) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.closeBtn = closeBtn;
    this.contentContainer = contentContainer;
    this.dragIndicator = dragIndicator;
    this.footerContainer = footerContainer;
    this.headerContainer = headerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout parameters while attaching stays manual. attachToParent true with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails at once with
      // ClassCastException and never reaches the missing-ID path.
      LinearLayout bottomSheetLayout = (LinearLayout) rootView;

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The IDs must match the layout exactly, and this layout mixes camelCase names such as
      // contentContainer with snake_case ones such as drag_indicator.
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.drag_indicator;
      RelativeLayout dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // The second cast repeats the first on the same object, so it cannot fail once the one at
      // the top of the block has passed.
      return new BottomSheetDialogBinding((LinearLayout) rootView, bottomSheetLayout, closeBtn,
          contentContainer, dragIndicator, footerContainer, headerContainer);
    }
    // If, say, drag_indicator is absent while close_btn and contentContainer exist, id is
    // R.id.drag_indicator here and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
