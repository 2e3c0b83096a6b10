/*
 * A ViewCallback that also receives the view itself when it is attached or detached.
 */
package unnamed;

import android.view.View;

interface ViewAttachListener extends ViewCallback {

  void onViewAttached(View view);

  void onViewDetached(View view);
}
