// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/**
 * Checks the permissions of each TakePhoto call before it runs.
 */
public interface InvokeListener {

    /**
     * WAIT holds the call back (it is made again once permission is granted); anything else lets it
     * run.
     */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
