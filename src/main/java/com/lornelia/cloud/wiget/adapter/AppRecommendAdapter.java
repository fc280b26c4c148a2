package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.AppInfo;
import com.lornelia.cloud.util.ApkInstaller;
import com.fennevia.view.adapter.ItemAdapter;

/**
 * Rows of the recommended apps on the about screen: the app's title and a button that opens its
 * web page, opens the installed app or downloads it. The button carries its AppInfo as tag for
 * the click listener.
 */
public class AppRecommendAdapter extends ItemAdapter<AppInfo> {

    /** Click type of an app that is only a web page. */
    private static final String CLICK_TYPE_WEB = "2";

    private final ItemClickListener listener;

    public AppRecommendAdapter(Context context, ItemClickListener listener) {
        super(context, R.layout.item_app_recommend);
        this.listener = listener;
    }

    @Override
    public void bindItem(ViewHolder holder, AppInfo item, int position) {
        holder.findTextView(R.id.item_app_recommend_title).setText(item.getTitle());
        TextView action = holder.findTextView(R.id.item_app_recommend_action);
        if (CLICK_TYPE_WEB.equals(item.getClick_type())) {
            action.setText(R.string.app_recommend_view);
        } else if (ApkInstaller.getInstallState(getContext(), item.getPackage_name()) != 0) {
            action.setText(R.string.app_recommend_open);
        } else {
            action.setText(R.string.app_recommend_download);
        }
        // The click listener reads the AppInfo back from this tag. Rows are reused, so the tag is
        // set again on every bind.
        action.setTag(item);
        holder.setItemClickListener(R.id.item_app_recommend_action, listener);
    }
}
