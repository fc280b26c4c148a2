package com.lornelia.gamestream.core.widget.marquee;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * ViewFlipper that shows the views of a {@link MarqueeFactory} one after another, each sliding in
 * with the given animations. A tap on the shown view goes to the {@link OnItemClickListener} with
 * that view's data.
 */
public class MarqueeView extends ViewFlipper implements View.OnClickListener {

    private MarqueeFactory factory;
    private OnItemClickListener onItemClickListener;
    /** Set by startFlipping, so data that comes later starts flipping too. */
    private boolean flipRequested;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInAndOutAnimation(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimResId));
    }

    public void setMarqueeFactory(MarqueeFactory factory) {
        this.factory = factory;
        // Attached before the refresh, so later setData calls reach this view.
        factory.attachedToMarqueeView(this);
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Puts the factory's current views in; flipping goes on if it was asked for.
     */
    void refreshViews() {
        // The super call keeps flipRequested, so flipping resumes after the refresh; this class's
        // stopFlipping would clear it.
        super.stopFlipping();
        removeAllViews();
        // Only reached once a factory is set, by setMarqueeFactory or by that factory's setData.
        List<View> views = factory.getMarqueeViews();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // The tag is the index into the factory's data, read back on a tap.
            view.setTag(i);
            view.setOnClickListener(this);
            addView(view);
        }
        // With no view or a single view there is nothing to flip to.
        if (flipRequested && views.size() > 1) {
            super.startFlipping();
        }
    }

    /**
     * Flips only when there is more than one view to show.
     */
    @Override
    public void startFlipping() {
        flipRequested = true;
        // With fewer than two children only the request is kept; refreshViews starts flipping when
        // the views come.
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    @Override
    public void stopFlipping() {
        flipRequested = false;
        super.stopFlipping();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null && factory != null) {
            int position = (Integer) v.getTag();
            // An index beyond the data gives null data rather than an exception.
            Object data = position < factory.getData().size() ? factory.getData().get(position) : null;
            onItemClickListener.onItemClickListener(v, data, position);
        }
    }
}
