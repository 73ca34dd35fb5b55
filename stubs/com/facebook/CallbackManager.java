// Stand-in for Facebook's CallbackManager.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** onActivityResult: true when the request code belongs to a registered dialog. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
