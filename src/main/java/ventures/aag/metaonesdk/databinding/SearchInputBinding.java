/*
 * Binds the search_input layout, whose LinearLayout root is also exposed as inputBg, to an edit
 * field and an image button. bind checks the two children in order and throws a
 * NullPointerException naming the first one it cannot find. The inflate overloads differ only in
 * whether the new root is added to a parent.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class SearchInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout inputBg;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final ImageView leftBtn;

  private SearchInputBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout inputBg,
      @NonNull EditText inputEditText, @NonNull ImageView leftBtn) {
    this.rootView = rootView;
    this.inputBg = inputBg;
    this.inputEditText = inputEditText;
    this.leftBtn = leftBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root handed to bind is always the inflated LinearLayout, because attaching is done
    // separately. A true attachToParent with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.search_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // inputBg needs no lookup because it is the root, and a root of another type fails here with
      // ClassCastException.
      LinearLayout inputBg = (LinearLayout) rootView;

      id = R.id.input_edit_text;
      EditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.left_btn;
      ImageView leftBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftBtn == null) {
        break missingId;
      }

      // rootView and inputBg are the same object, so changes made through either one affect the
      // same view.
      return new SearchInputBinding((LinearLayout) rootView, inputBg, inputEditText, leftBtn);
    }
    // If input_edit_text is found but left_btn is not, id holds R.id.left_btn and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
