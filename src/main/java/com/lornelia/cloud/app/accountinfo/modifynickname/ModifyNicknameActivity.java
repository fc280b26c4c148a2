/*
 * Screen for editing the nickname. It is prefilled from the "nickname" intent extra and shows a
 * delete icon only while the field has text. Tapping the title bar's right text sends the original
 * and trimmed new names to the presenter, which validates and submits them. The presenter is
 * created in initData and detached in onDestroy.
 */
package com.lornelia.cloud.app.accountinfo.modifynickname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.DeviceUtils;
import com.lornelia.gamestream.core.widget.DLTitleBar;
import com.lornelia.cloud.util.ClickThrottle;

public class ModifyNicknameActivity extends BaseAcitivity implements TextWatcher, ModifyNicknameContract.View2 {
    @BindView(R.id.modifyNicknameAct_loading_target)
    ViewGroup mLoadingTarget;
    @BindView(R.id.modifyNicknameAct_nickname)
    EditText mEditNickName;
    @BindView(R.id.modifyNicknameAct_delete)
    ImageView mDelete;
    @BindView(R.id.title_bar)
    DLTitleBar mTitleBar;

    private String nickname = "";
    private ModifyNicknameContract.Presenter presenter;

    @Override
    protected View getLoadingView() {
        return mLoadingTarget;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Styles the title bar's right action text black at 14dp, converted to pixels.
        getTitleBar().getmTvRight().setTextColor(getResources().getColor(R.color.black));
        getTitleBar().getmTvRight().setTextSize(TypedValue.COMPLEX_UNIT_PX,DeviceUtils.dp2px(this,14f));

        // nickname stays "" when the extra is missing or empty; it is the old name that the
        // presenter compares against on submit.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("nickname")))
            nickname = getIntent().getStringExtra("nickname");

        // The watcher is added before setText, so the initial text already sets the delete icon's
        // visibility; the cursor is then moved to the end.
        mEditNickName.addTextChangedListener(this);
        mEditNickName.setText(nickname);
        mEditNickName.setSelection(mEditNickName.getText().toString().length());

        // The constructor passes the presenter to this view through render, and attachView on the
        // next line relies on presenter having been set from that.
        new ModifyNicknamePresenter(this);
        presenter.attachView();

        getTitleBar().getmTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as rapid are ignored, so a quick double tap
                // sends one request.
                if (!ClickThrottle.isRapidTap()) {
                    presenter.submitNickname(nickname, mEditNickName.getText().toString().trim());

                }
            }
        });
    }

    @Override
    public void onNetworkChanged(int errorCode) {

    }

    /*
        点击事件
     */
    @OnClick(R.id.modifyNicknameAct_delete)
    public void deleteClicked() {
        mEditNickName.setText("");
    }

    @Override
    public void setPresenter(ModifyNicknameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /*
       TextWatcher
    */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Hides the delete icon when the field is empty and shows it otherwise.
        if (mEditNickName.getText().toString().equals(""))
            mDelete.setVisibility(View.GONE);
        else
            mDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showSnackbar(String msg, int style, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData has set the presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
