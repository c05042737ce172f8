package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in: androidx.viewbinding.ViewBinding is published only on Google's Maven repository,
 * which is not served here, so the one-method interface is provided with the same name and signature.
 */
public interface ViewBinding {
    View getRoot();
}
