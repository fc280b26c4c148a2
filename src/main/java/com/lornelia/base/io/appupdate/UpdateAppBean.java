package com.lornelia.base.io.appupdate;

/**
 * A file to download: where from, which version, and the folder to save it in.
 */
public class UpdateAppBean {

    private String apkFileUrl;
    private String newVesion;
    private String targetPath;

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public void setNewVesion(String newVesion) {
        this.newVesion = newVesion;
    }

    public String getNewVesion() {
        return newVesion;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * The last path segment of the URL, without query or fragment: ".../apk/remoteRdp_63.apk?x=1"
     * gives "remoteRdp_63.apk". Empty when no URL is set.
     */
    public String getFileName() {
        if (apkFileUrl == null) {
            return "";
        }
        String path = apkFileUrl;
        int end = path.length();
        // The query is cut off first, so anything after a '?' never counts as path.
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        // A '#' ends the path only when it comes before the '?', because the '?' then belongs to
        // the fragment.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        // With no '/' lastIndexOf gives -1, so the whole remaining string is returned; a URL
        // ending in '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
