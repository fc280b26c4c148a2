/*
 * Connects AccountInfoActivity's bound fields and click methods to views in its layout, using
 * Butter Knife's binding classes. The constructor looks up each required view, assigns the three
 * fields, and installs a debouncing click listener that calls the matching handler on the
 * activity. Each clickable view is kept in a field so unbind can remove its listener. unbind then
 * clears the activity's fields and lets the base class release its own bindings.
 */
package com.lornelia.cloud.app.accountinfo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.SimpleItemView;

public class AccountInfoActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    /**
     * Set to null by unbind; a second unbind then throws.
     */
    private AccountInfoActivity target;

    private View portraitView;
    private View portraitImgView;
    private View nicknameView;
    private View bindingView;
    private View changePwdView;
    private View myMedalView;
    private View exitBtnView;

    @UiThread
    public AccountInfoActivity_ViewBinding(AccountInfoActivity target) {
        // Binds against the window's decor view, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The description string names the field and method; Butter Knife uses it in the error
        // raised when the view is missing or has the wrong type.
        view = Utils.findRequiredView(source, R.id.accountInfoAct_item_img, "field 'mPortraitImg' and method 'portraitImgClicked'");
        target.mPortraitImg = Utils.castView(view, R.id.accountInfoAct_item_img, "field 'mPortraitImg'", ImageView.class);
        portraitImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.portraitImgClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.accountInfoAct_nickname, "field 'mNickName' and method 'nicknameClicked'");
        target.mNickName = Utils.castView(view, R.id.accountInfoAct_nickname, "field 'mNickName'", SimpleItemView.class);
        nicknameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nicknameClicked();
            }
        });

        // The loading container is only a field with no listener, so it is not kept for unbind.
        target.mTargetView = Utils.findRequiredViewAsType(source, R.id.ll_loading_target, "field 'mTargetView'", LinearLayout.class);

        // The portrait row has only a click handler and no field.
        view = Utils.findRequiredView(source, R.id.accountInfoAct_portrait, "method 'portraitClicked'");
        portraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.portraitClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.accountInfoAct_binding, "method 'accountBindClicked'");
        bindingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accountBindClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.accountInfoAct_change_pwd, "method 'changePwdClicked'");
        changePwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePwdClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.accountInfoAct_my_medal, "method 'myMedalClicked'");
        myMedalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myMedalClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.accountInfoAct_exitBtn, "method 'exitBtnClicked'");
        exitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exitBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AccountInfoActivity target = this.target;
        // Guards against a double unbind; target is cleared first, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPortraitImg = null;
        target.mNickName = null;
        target.mTargetView = null;

        // The listeners capture the activity, so removing them drops the views' references to it.
        portraitImgView.setOnClickListener(null);
        portraitImgView = null;

        nicknameView.setOnClickListener(null);
        nicknameView = null;

        portraitView.setOnClickListener(null);
        portraitView = null;

        bindingView.setOnClickListener(null);
        bindingView = null;

        changePwdView.setOnClickListener(null);
        changePwdView = null;

        myMedalView.setOnClickListener(null);
        myMedalView = null;

        exitBtnView.setOnClickListener(null);
        exitBtnView = null;

        super.unbind();

    }

}
