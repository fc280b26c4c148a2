/*
 * Returns a String-to-String HashMap, or an error message.
 */
package com.lornelia.cloud.api.callback;

import java.util.HashMap;

public interface MapCallback {
    void onMapLoaded(HashMap<String, String> map);
    void onError(String msg);
}
