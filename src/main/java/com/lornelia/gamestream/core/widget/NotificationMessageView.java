/*
 * Shows a one-line message banner that starts hidden, slides in with show and hides when the close
 * icon is tapped, when it is swiped away or when dissmiss is called. The hide animation's end
 * callback sets the view to GONE. Both animations are loaded on first use and reused afterwards.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.swipe.SwipeDismissTouchListener;

/**
 * Every constructor runs initView, so the children and listeners are bound before show can be
 * called.
 */
public class NotificationMessageView extends LinearLayout{

    private Context context;
    private View container;
    private ImageView closeButton;
    private TextView messageView;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * A single interpolator is shared by the show and hide animations.
     */
    private final Interpolator interpolator=new FastOutSlowInInterpolator();
    public NotificationMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NotificationMessageView(Context context) {
        this(context, null);
    }

    public NotificationMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context=context;
        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // container is the banner itself.
        container = LayoutInflater.from(context).inflate(R.layout.dl_layout_notifycation_message_view, this);
        bindViews(container);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss();
            }
        });
        setClickable(true);
        // setClickable(true) lets the view receive the full touch stream the swipe listener needs.
        // canDismiss always returns true, and a completed swipe sets the view to GONE without the
        // hide animation.
        setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.DismissCallback() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                view.setVisibility(GONE);
            }

        }));
        // The banner is hidden until show is given a non-empty message.
        setVisibility(GONE);
    }

    private void bindViews(View container) {
        closeButton = (ImageView) container.findViewById(R.id.iv_close_notification_msg);
        messageView = (TextView) container.findViewById(R.id.tv_notifycation_msg);
    }

    /**
     * A null or empty message leaves the text and visibility unchanged.
     */
    public void show(String message){
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            container.setVisibility(VISIBLE);
            playShowAnimation(container);
        }
    }

    public void dissmiss(){
        playHideAnimation(container);
    }

    /**
     * The animation loaded from resources is reused after the first call, and its length is set to
     * 290 ms in code.
     */
    private void playShowAnimation(View view){
        if (showAnimation==null){

            showAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.dl_notification_msg_top_in);
            showAnimation.setInterpolator(interpolator);
            showAnimation.setDuration(290);
        }
        view.startAnimation(showAnimation);
    }
    private void playHideAnimation(View view){
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.dl_notification_msg_out);
            hideAnimation.setInterpolator(interpolator);
            hideAnimation.setDuration(290);
            // Hiding takes place only in onAnimationEnd, so the banner stays visible while it
            // slides out.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    NotificationMessageView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(hideAnimation);

    }

}
