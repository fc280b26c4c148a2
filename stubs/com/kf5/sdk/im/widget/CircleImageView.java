// Stand-in for the KF5 customer-service SDK's round avatar view (com.kf5.sdk.im.widget.CircleImageView),
// written from its callers in com.kf5.sdk.im.chat.adapter; the circle is drawn by hdodenhof's view.
package com.kf5.sdk.im.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
