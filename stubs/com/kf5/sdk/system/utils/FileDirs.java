// Stand-in for the KF5 customer-service SDK's folder constants (com.kf5.sdk.system.utils.FileDirs),
// written from its caller MessageAdapter.
package com.kf5.sdk.system.utils;

import android.os.Environment;

public class FileDirs {

    /** Folder that downloaded message files are saved in. */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kf5/download/";
}
