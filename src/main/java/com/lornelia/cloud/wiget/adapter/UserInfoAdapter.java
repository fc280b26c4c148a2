/*
 * Shows the rows of a user profile screen. Each row's kind is fixed by its position: avatar,
 * nickname, account binding, then two plain link rows. The profile values come from a UserInfo set
 * with setUserInfo, which redraws all rows. The adapter is also the avatar's click listener and
 * opens the gallery on the avatar image. The getters return null until a user is set.
 */
package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.ui.gallery.GalleryActivity;
import com.fennevia.view.adapter.ItemAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoAdapter extends ItemAdapter<String> implements View.OnClickListener {

    private Context context3;
    /**
     * Stays null until setUserInfo is called. While it is null, rows show their titles but no user
     * values, and the avatar is not loaded.
     */
    private UserInfo userInfo;

    public UserInfoAdapter(Context context) {
        super(context, R.layout.view_userinfo_item);
        context3 = context;
    }

    /**
     * Redraws every row, so the avatar and the nickname pick up the new user.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getPhone(){
        return userInfo == null?null: userInfo.getPhone();
    }

    public String getNickname(){
        return userInfo == null?null: userInfo.getNickname();
    }

    public String getEmail(){
        return userInfo==null?null:userInfo.getEmail();
    }

    @Override
    public void bindItem(final ViewHolder holder, final String title, int position) {
        final TextView nameView = holder.findTextView(R.id.userinfoAct_item_name);
        final TextView valueView = holder.findTextView(R.id.userinfoAct_item_value);
        final CircleImageView avatarView = (CircleImageView) holder.findView(R.id.userinfoAct_item_img);
        final View openView = holder.findView(R.id.userinfoAct_item_open);
        View dividerView = holder.findView(R.id.userinfoAct_divider);
        // Rows are reused, so the divider is made visible again each time before the last row
        // hides it. Every other row's divider is set to 1 pixel high.
        dividerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = dividerView.getLayoutParams();
        if (position == getItems().size() -1) {
            dividerView.setVisibility(View.GONE);
        }else {
            // Some divider views have no layout params yet, so new match-parent params are made
            // before the height is set.
            if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.height = 1;
            dividerView.setLayoutParams(params);
        }
        // The row's kind comes from its position, not its title. A position above 4 matches no
        // case, so only its divider is updated.
        switch (position) {
            case 0://头像

                nameView.setText(title);
                openView.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setOnClickListener(this);
                if(userInfo!=null) {
                    // Asks for a bitmap sized to the avatar view's measured width and height. On
                    // success the bitmap is shown, and on failure the visitor image is shown
                    // instead.
                    DLImageLoader.getInstance()
                            .loadAsBitmap(avatarView.getContext(), userInfo.getAvatar(), avatarView.getMeasuredWidth(), avatarView.getMeasuredHeight(), new IDLImageCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onSuccess(String key, Bitmap bitmap) {
                                    avatarView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onFail(Throwable error) {
                                    avatarView.setImageResource(R.mipmap.visitor_img);
                                }
                            });
                }
                break;
            case 1://昵称
                nameView.setText(title);
                openView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                if(userInfo !=null)
                valueView.setText(userInfo.getNickname());
                break;
            case 2://绑定手机
                openView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                if(userInfo !=null) {
                    // Row 2 takes its label from a string resource, not from the passed title, and
                    // only once a user is set.
                    nameView.setText(context3.getString(R.string.title_account_binding));
                    userInfo.getPhone();
                }
                break;
            case 3:
                nameView.setText(title);
                openView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                break;
            case 4:
                nameView.setText(title);
                openView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);

                break;
        }


    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle.isRapidTap() flags are ignored, and so are taps before a user is
        // set, because the avatar URL comes from userInfo.
        if(!ClickThrottle.isRapidTap() && userInfo != null) {
            GalleryActivity.launchForGalleryActivity(context3, userInfo.getAvatar(), false, context3.getString(R.string.user_portrait));
        }
    }
}
