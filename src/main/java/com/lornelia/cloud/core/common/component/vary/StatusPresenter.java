/*
 * Replaces a wrapped view with a status page (network error, generic error, empty, or loading)
 * inflated from shared layouts, and can put the original view back. Each show call inflates a
 * fresh page, sets its message and icon, optionally makes the whole page clickable, and hands the
 * page to the helper, which puts it where the wrapped view was. The single-argument constructor
 * wraps the given view in a VaryViewHelper.
 */
package com.lornelia.cloud.core.common.component.vary;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * AbsView switch operation class provides a variety of interface methods
 *
 */

public class StatusPresenter {


    private ViewHelper helper;

    public StatusPresenter(View replacedView){
        this(new VaryViewHelper(replacedView));
    }

    public StatusPresenter(ViewHelper helper) {
        this.helper = helper;
    }

    /**
     * Display the network error page
     * @param message
     * @param listener
     */
    public void showNetworkError(String message, View.OnClickListener listener) {
        // A new view is inflated on every call, so a page shown earlier is replaced rather than
        // reused.
        View view = helper.inflate2(R.layout.layout_common_message);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_info);
        // A null or empty message falls back to the no-network string resource.
        tvMessage.setText(TextUtils.isEmpty(message)?view.getResources().getString(R.string.common_no_network_msg):message);
        ImageView ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        ivMessage.setImageResource(R.drawable.ic_exception);
        // The listener goes on the whole page, so a tap anywhere triggers it. With a null listener
        // the page does not respond to taps.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        helper.showView(view);
    }

    /**
     *  Display exception page
     * @param string
     * @param clickListener
     */
    public void showError(String string, View.OnClickListener clickListener) {
        View inflate = helper.inflate2(R.layout.layout_common_message);
        TextView tvMessage = (TextView) inflate.findViewById(R.id.tv_message_info);
        if (!TextUtils.isEmpty(string)) {
            tvMessage.setText(string);
        }else {
            // The generic error text is used when no message is given.
            tvMessage.setText(R.string.common_error_msg);
        }
        ImageView ivMessage = (ImageView) inflate.findViewById(R.id.iv_message);
        ivMessage.setImageResource(R.drawable.ic_exception);
        if (clickListener != null) {
            inflate.setOnClickListener(clickListener);
        }
        helper.showView(inflate);
    }

    /**
     * Display empty page
     * @param s
     * @param clickListener
     */
    public void showEmpty(String s, View.OnClickListener clickListener) {
        View inflate = helper.inflate2(R.layout.layout_common_message);
        TextView tvMessage = (TextView) inflate.findViewById(R.id.tv_message_info);
        if (!TextUtils.isEmpty(s)) {
            tvMessage.setText(s);
        }else {
            tvMessage.setText(R.string.common_empty_msg);
        }
        ImageView ivMessage = (ImageView) inflate.findViewById(R.id.iv_message);
        // Uses a different icon from the two error pages, but the same layout.
        ivMessage.setImageResource(R.drawable.dl_ic_exception);
        if (clickListener != null) {
            inflate.setOnClickListener(clickListener);
        }
        helper.showView(inflate);
    }

    /**
     * Display the loading interface
     * @param loadingText
     */
    public void showLoading(String loadingText) {
        View inflate = helper.inflate2(R.layout.layout_common_loading);
        // With no loading text, the layout keeps the text it was inflated with.
        if (!TextUtils.isEmpty(loadingText)) {
            TextView tvLoading = (TextView) inflate.findViewById(R.id.tv_loading);
            tvLoading.setText(loadingText);
        }
        helper.showView(inflate);
    }

    /**
     * Restore the original view
     */
    public void restore(){
        // Puts the originally wrapped view back in its slot, replacing whichever status page is
        // showing.
        helper.restore();
    }

}
