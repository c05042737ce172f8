/*
 * Binds the wallet list item layout's child views to typed fields, so callers can reach each one
 * without repeated lookups. The inflate methods build the layout from resources and pass its root
 * to bind. Bind finds all seven required children by ID and stores them in final fields, or throws
 * if any is absent, so no partly filled binding is ever returned. getRoot returns the outer
 * LinearLayout for placing in a list or parent.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.components.icon.CurrencyIcon;

public final class WalletListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView amount;

  @NonNull
  public final RelativeLayout check;

  @NonNull
  public final LinearLayout listItemContent;

  @NonNull
  public final ImageView listItemEdge;

  @NonNull
  public final TextView name;

  @NonNull
  public final CurrencyIcon networkIcon;

  private WalletListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView amount, @NonNull RelativeLayout check,
      @NonNull LinearLayout listItemContent, @NonNull ImageView listItemEdge,
      @NonNull TextView name, @NonNull CurrencyIcon networkIcon) {
    this.rootView = rootView;
    this.address = address;
    this.amount = amount;
    this.check = check;
    this.listItemContent = listItemContent;
    this.listItemEdge = listItemEdge;
    this.name = name;
    this.networkIcon = networkIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout attributes on the XML root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, while
    // a non-null parent still supplies matching layout params.
    View root = inflater.inflate(R.layout.wallet_list_item, parent, false);
    if (attachToParent) {
      // Callers must pass a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the ID that failed;
    // for example, if amount is absent, id is R.id.amount when control reaches the error path.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.check;
      RelativeLayout check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.list_item_content;
      LinearLayout listItemContent = ViewBindings.findChildViewById(rootView, id);
      if (listItemContent == null) {
        break missingId;
      }

      id = R.id.list_item_edge;
      ImageView listItemEdge = ViewBindings.findChildViewById(rootView, id);
      if (listItemEdge == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.network_icon;
      CurrencyIcon networkIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkIcon == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout; any other view type throws
      // ClassCastException here, after every lookup has succeeded.
      return new WalletListItemBinding((LinearLayout) rootView, address, amount, check,
          listItemContent, listItemEdge, name, networkIcon);
    }
    // getResourceName gives the full "package:type/entry" form, so the message names the exact
    // missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
