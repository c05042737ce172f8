/*
 * Binds the virtual_keyboard_view layout, a GridLayout root holding ten digit keys and two image
 * buttons on either side. bind looks up all twelve children in a fixed order, key0 through key9,
 * then left_btn and right_btn. It stops at the first one absent and throws a NullPointerException
 * naming its resource id. On success the constructor stores every reference in a final field, so
 * callers can attach listeners or change text on each key through one object.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class VirtualKeyboardViewBinding implements ViewBinding {
  @NonNull
  private final GridLayout rootView;

  /**
   * Each keyN field holds the view found under R.id.keyN, so the field name matches the id
   * searched for rather than any position in the grid.
   */
  @NonNull
  public final TextView key0;

  @NonNull
  public final TextView key1;

  @NonNull
  public final TextView key2;

  @NonNull
  public final TextView key3;

  @NonNull
  public final TextView key4;

  @NonNull
  public final TextView key5;

  @NonNull
  public final TextView key6;

  @NonNull
  public final TextView key7;

  @NonNull
  public final TextView key8;

  @NonNull
  public final TextView key9;

  @NonNull
  public final ImageView leftBtn;

  @NonNull
  public final ImageView rightBtn;

  private VirtualKeyboardViewBinding(@NonNull GridLayout rootView, @NonNull TextView key0,
      @NonNull TextView key1, @NonNull TextView key2, @NonNull TextView key3,
      @NonNull TextView key4, @NonNull TextView key5, @NonNull TextView key6,
      @NonNull TextView key7, @NonNull TextView key8, @NonNull TextView key9,
      @NonNull ImageView leftBtn, @NonNull ImageView rightBtn) {
    this.rootView = rootView;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.leftBtn = leftBtn;
    this.rightBtn = rightBtn;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VirtualKeyboardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached keyboard whose root has no parent layout params, leaving placement to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualKeyboardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the value bind receives is the GridLayout root. When
    // attachToParent is true, the next line adds it and throws a NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.virtual_keyboard_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualKeyboardViewBinding bind(@NonNull View rootView) {
    int id;
    // All twelve lookups share the single id variable, so after a break it holds exactly the id
    // whose lookup returned null.
    missingId: {
      // The digits are checked from key0 upward, so if key3 and key7 are both absent, only key3 is
      // reported.
      id = R.id.key0;
      TextView key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key1;
      TextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      TextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      TextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      TextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      TextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      TextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      TextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      TextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      TextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      // The two image buttons are checked only after all ten digit keys have been found.
      id = R.id.left_btn;
      ImageView leftBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftBtn == null) {
        break missingId;
      }

      id = R.id.right_btn;
      ImageView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // The GridLayout cast runs last, so a root of another type fails with ClassCastException
      // only after all twelve children exist.
      return new VirtualKeyboardViewBinding((GridLayout) rootView, key0, key1, key2, key3, key4,
          key5, key6, key7, key8, key9, leftBtn, rightBtn);
    }
    // The resource name includes the package and the id entry, for example ending in id/right_btn
    // when every other key was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
