/*
 * Shows a login panel and turns taps on its seven controls into calls on one QuickLoginListener.
 * Every constructor inflates the layout into this LinearLayout and registers the view itself as
 * the click handler of each control, so all taps reach onClick. onClick finds which control was
 * tapped and calls the matching listener method; until setOnQuickLoginListener is called, taps do
 * nothing. setLoginOptionsVisible can show or hide each of the four login methods at any time
 * after construction.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

//快速登录界面
public class QuickLoginView extends LinearLayout implements View.OnClickListener {

    //只是看看
    private TextView justLookingAroundText;

    /**
     * The terms and privacy links report through their own callbacks, and setLoginOptionsVisible
     * never hides them.
     */
    private TextView termsOfServiceText;
    private TextView privacyStatementText;



    //密码登陆方式
    private LinearLayout passwordLoginLayout;

    //验证码登录方式
    private LinearLayout verificationCodeLoginLayout;


    private LinearLayout wechatLoginLayout;
    private LinearLayout qqLoginLayout;

    /**
     * Stays null until setOnQuickLoginListener is called; setting it back to null silences every
     * callback again.
     */
    private  QuickLoginListener listener;


    public QuickLoginView(Context context) {
        super(context);
       initView(context);
    }

    public QuickLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
       initView(context);
    }

    public QuickLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    private void initView(Context context) {
        // Using this view as the root adds the layout's children straight under it, so this must
        // run before the findViewById lookups below, which search those children.
        LayoutInflater.from(context).inflate(R.layout.layout_quick_login, this);
        justLookingAroundText=(TextView) findViewById(R.id.tv_just_looking_around);
        termsOfServiceText=(TextView) findViewById(R.id.tv_login_terms_of_service);
        privacyStatementText=(TextView) findViewById(R.id.tv_login_privacy_statement);
        passwordLoginLayout=(LinearLayout)findViewById(R.id.ll_password_login);
        verificationCodeLoginLayout=(LinearLayout)findViewById(R.id.ll_verification_code_login);
        wechatLoginLayout=(LinearLayout)findViewById(R.id.ll_wechat_login);
        qqLoginLayout=(LinearLayout)findViewById(R.id.ll_qq_login);

        // Every control reports to this view's onClick, which works out which one was tapped.
        justLookingAroundText.setOnClickListener(this);
        termsOfServiceText.setOnClickListener(this);
        privacyStatementText.setOnClickListener(this);
        passwordLoginLayout.setOnClickListener(this);
        verificationCodeLoginLayout.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
    }


    /**
     * 设置四种登录方式的显示与隐藏
     */
    public void setLoginOptionsVisible(boolean isShowVerificationCode, boolean isShowPassword,
                                       boolean isShowWechat, boolean isShowQq){
        // GONE takes an option out of the layout so the rest close up; for example (true, false,
        // true, false) leaves only the verification-code and WeChat options.
        verificationCodeLoginLayout.setVisibility(isShowVerificationCode?VISIBLE:GONE);
        passwordLoginLayout.setVisibility(isShowPassword?VISIBLE:GONE);
        wechatLoginLayout.setVisibility(isShowWechat?VISIBLE:GONE);
        qqLoginLayout.setVisibility(isShowQq?VISIBLE:GONE);
    }

    @Override
    public void onClick(View v) {
        // Checked first, so taps before a listener is set are dropped instead of raising
        // NullPointerException.
        if (listener==null){
            return;
        }
        // View does not override equals, so each check compares identity with a field filled in
        // initView; a view that is not one of these seven matches no branch.
        if (v.equals(justLookingAroundText)){
            listener.onJustLookingAround();
        }else if (v.equals(privacyStatementText)){
            listener.onPrivacyStatement();
        }else if (v.equals(termsOfServiceText)){
            listener.onTermsOfService();
        }else if (v.equals(passwordLoginLayout)){
            listener.onPasswordLogin();
        }else  if (v.equals(verificationCodeLoginLayout)){
            listener.onVerificationCodeLogin();
        }else if (v.equals(wechatLoginLayout)){
            listener.onWechatLogin();
        }else if (v.equals(qqLoginLayout)){
            listener.onQqLogin();
        }
    }

    public interface QuickLoginListener{
        void onJustLookingAround();
        void onPrivacyStatement();
        void onTermsOfService();
        void onPasswordLogin();
        void onVerificationCodeLogin();
        void onWechatLogin();
        void onQqLogin();
    }

    public void setOnQuickLoginListener(QuickLoginListener listener){
        this.listener=listener;
    }
}
