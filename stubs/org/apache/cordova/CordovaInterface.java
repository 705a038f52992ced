// Stand-in of Cordova Android's 3.x plugin API (no registry serves 3.x): what the host hands each plugin.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
