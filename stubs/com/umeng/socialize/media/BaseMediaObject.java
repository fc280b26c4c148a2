// Stand-in for the common base of Umeng share's media (web page, image) in com.umeng.socialize.media.
package com.umeng.socialize.media;

/**
 * Something to share, with an optional thumbnail image.
 */
public abstract class BaseMediaObject {

    protected UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
