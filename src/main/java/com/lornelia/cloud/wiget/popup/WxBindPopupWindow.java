/*
 * Drives a bottom popup that either starts binding a Wx account to the signed-in user or confirms
 * a cash-out for an already bound one, depending on the status set before showing. For an unbound
 * user the action button registers this window with WxLoginManager and starts authorisation; the
 * answer returns through onQuickLogin, which fetches a token and profile and submits the bind. For
 * a bound user the button confirms the cash order identified by cashCode in a signed, encrypted
 * request. Both paths report their outcome through the same listener, and the host window is
 * dimmed while the popup is open.
 */
package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.accountbinding.AccountBindingApi;
import com.lornelia.cloud.api.callback.AccountBindingCallback;
import com.lornelia.cloud.api.callback.WechatAccessCodeCallback;
import com.lornelia.cloud.api.callback.WechatUserInfoCallback;
import com.lornelia.cloud.api.login.LoginApi;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.data.io.accountbinding.AccountBindingRes;
import com.lornelia.cloud.data.io.login.QQOrWechatBindReq;
import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CryptoUtils;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.fennevia.util.LogUtil;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxBindPopupWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener,
		WxLoginManager.LoginCallback {
	public static final int STATUS_UNBOUND = 1; // 未绑定
	public static final int STATUS_BOUND = 2;	// 已绑定

	/**
	 * Receives both bind results and cash confirmation results as a single boolean.
	 */
	WxBindResultListener listener;

	private ImageView avatarImage;
	private ImageView iconImage;
	private TextView nicknameText;
	private TextView tipsText;
	private Button actionButton;

	/**
	 * Starts at zero, which matches neither status: show then leaves the layout's defaults and the
	 * action button does nothing.
	 */
	private int bindStatus;

	private String avatarUrl; 	// 头像地址
	private String nickname;
	/**
	 * Sent as the cashcode parameter when confirming; set through setBindInfo before the button is
	 * pressed.
	 */
	private String cashCode;// 提现编码

	public WxBindPopupWindow(Context context) {
		super(context, R.layout.pop_wx_bind);
		setAnimationStyle(R.style.downToUpAnim);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置View的宽
		setOnDismissListener(this);
		initViews();
	}

	private void initViews() {
		avatarImage = (ImageView) findView(R.id.pop_wx_id_img);
		iconImage = (ImageView) findView(R.id.pop_wx_id_icon);
		nicknameText = (TextView) findView(R.id.pop_wx_nickname);
		tipsText = (TextView) findView(R.id.pop_wx_id_tips);
		actionButton = (Button) findView(R.id.pop_wx_id_button);
		actionButton.setOnClickListener(this);
	}

	public void show(View view) {
		LogUtil.debug("BY", "WxBindPop--show");
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.7f);
		// The unbound state hides the name and icon and shows a placeholder avatar.
		if (bindStatus == STATUS_UNBOUND){ //未绑定，显示提示
			tipsText.setText(getString(R.string.not_bind_wechat));
			nicknameText.setVisibility(View.GONE);
			iconImage.setVisibility(View.GONE);
			avatarImage.setBackgroundResource(R.mipmap.wx_no_bind);
		}else if (bindStatus == WxBindPopupWindow.STATUS_BOUND){//已绑定
			nicknameText.setVisibility(View.VISIBLE);
			iconImage.setVisibility(View.VISIBLE);
			tipsText.setText(getString(R.string.putforward_your_wechat));
			// An empty URL or nickname leaves the previous image or text in place.
			if (!TextUtils.isEmpty(avatarUrl)){
				ImageLoader.loadContextImage(getContext(),avatarImage,avatarUrl);
			}
			if (!TextUtils.isEmpty(nickname)){
				nicknameText.setText(nickname);
			}
		}
	}

	/**
	 * Must be called before show, since show and onClick both branch on it.
	 */
	public void setBindStatus(int bindStatus){
		this.bindStatus = bindStatus;
	}

	public void setBindInfo(String avatarUrl,String nickname,String cashCode){
		this.avatarUrl = avatarUrl;
		this.nickname = nickname;
		this.cashCode = cashCode;
	}

	@Override
	public void onDismiss() {
		// 设置透明度恢复成原来的
		setBackgroundAlpha(1f);
	}

	// 设置屏幕透明度
	private void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) getContext()).getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		if (bindStatus == STATUS_BOUND){//已绑定，点击提现，关闭弹窗，并通知服务端
			dismiss();
			confirmCashOrder();
		}else if (bindStatus == STATUS_UNBOUND){//未绑定，点击绑定，关闭弹窗，并发起微信授权
			dismiss();
			// This window is registered as the callback before authorisation starts, so the result
			// arrives in onQuickLogin.
			WxLoginManager.getInstance().setCallback(this);
			WxLoginManager.getInstance().startAuthorize(false);
		}
	}

	/**
	 * WeChat's answer to the binding: binds WeChat to the account as the account binding screen
	 * does (the code's token, the WeChat profile, then platform 4 with the unionid) and tells the
	 * listener the bind's result; a failed authorisation only shows its message.
	 */
	@Override
	public void onQuickLogin(boolean success, String code, String errorMessage) {
		if (!success) {
			ToastUtil.getInstance().show(errorMessage);
			return;
		}
		// One LoginApi instance serves both chained requests; each step runs only when the
		// previous one succeeded, and a token or profile failure stops the chain with a toast,
		// without telling the listener.
		final LoginApi loginApi = new LoginApi();
		loginApi.requestWechatToken(code, new WechatAccessCodeCallback() {
			@Override
			public void onAccessCodeResult(boolean tokenOk, WechatAccessCodeRes token, String tokenMsg) {
				if (!tokenOk) {
					ToastUtil.getInstance().show(tokenMsg);
					return;
				}
				loginApi.requestWechatUserInfo(token.getAccess_token(), new WechatUserInfoCallback() {
					@Override
					public void onUserInfoResult(boolean infoOk, WechatUserInfoRes userInfo, String infoMsg) {
						if (infoOk) {
							bindWechat(userInfo);
						} else {
							ToastUtil.getInstance().show(infoMsg);
						}
					}
				});
			}
		});
	}

	private void bindWechat(WechatUserInfoRes userInfo) {
		QQOrWechatBindReq req = new QQOrWechatBindReq();
		req.setOpenid(userInfo.getUnionid());
		req.setPlatform(4);
		// The whole profile goes along as JSON inside the request, which is itself serialised
		// again for the call.
		req.setUserInfo(GsonHelper.getGson().toJson(userInfo));
		// Credentials come from shared preferences, with empty strings when none are stored.
		new AccountBindingApi().bindAccount((String) SpUtils.get(getContext(), "UserPhoneNum", ""),
				(String) SpUtils.get(getContext(), "UserPsw", ""), GsonHelper.getGson().toJson(req),
				new AccountBindingCallback() {
					@Override
					public void onBindResult(boolean ok, AccountBindingRes res, String msg) {
						// Status 10000 is the only successful bind, as on the account binding screen.
						if (listener != null) {
							// Because && short-circuits, res is only read when the call itself
							// succeeded.
							listener.onResult(ok && res.isSuccess() && res.getStatus() == 10000);
						}
					}

					@Override
					public void onUnbindResult(boolean ok, AccountBindingRes res, String msg) {
					}
				});
	}

	public void confirmCashOrder() {
		// Without a network nothing is sent and the listener is never called.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			Map<String, String> params = new HashMap<>();
			params.put("status", "1");
			params.put("cashcode", cashCode);
			params.put("event", "confirmCashOrder");
			// The signature is computed over the three entries before auth is added, so it never
			// covers itself; the map including auth is then encrypted as a whole.
			String auth = ParamSigner.joinParams(params);
			auth = CryptoUtil.digest(auth);
			params.put("auth", auth);
			Map<String, String> content = CryptoUtil.encryptParams(params, "officalNetworkSecret");
			ApiFactory.getYunApi().confrimPurtforward(content).enqueue(new Callback<BaseEncryptData>() {
				@Override
				public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
					// Only a successful HTTP response with a body reaches the listener, and the
					// decrypted response's own success flag is what gets reported.
					if (response.isSuccessful() && response.body() != null) {
						BaseEncryptData encryptData = response.body();
						ApiResponse<?> apiResponse = CryptoUtils.decrypt(encryptData,"officalNetworkSecret");
						if (listener!=null){
							listener.onResult(apiResponse.isSuccess());
						}
					}
				}

				@Override
				public void onFailure(Call<BaseEncryptData> call, Throwable t) {
					// Transport failures are only logged, so the listener hears nothing in that
					// case.
					LogUtil.debug("BY","wxBindPop---putforward onFailure : " + t.getMessage());
				}
			});

		}
	}

	public void setListener(WxBindResultListener listner) {
		this.listener = listner;
	}

	public interface WxBindResultListener{
		void onResult(boolean isSuccess);
	}
}
