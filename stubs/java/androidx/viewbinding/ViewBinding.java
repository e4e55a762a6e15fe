/*
 * Stand-in for androidx.viewbinding (androidx.databinding:viewbinding, not served at a usable
 * version here): the interface the generated *Binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
