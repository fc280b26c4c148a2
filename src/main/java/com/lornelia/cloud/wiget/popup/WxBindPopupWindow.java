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

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CryptoUtils;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.wxapi.WxLoginManager;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.fennevia.util.LogUtil;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxBindPopupWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	public static final int STATUS_UNBOUND = 1; // 未绑定
	public static final int STATUS_BOUND = 2;	// 已绑定

	WxBindResultListener listener;

	private ImageView avatarImage;
	private ImageView iconImage;
	private TextView nicknameText;
	private TextView tipsText;
	private Button actionButton;

	private int bindStatus;

	private String avatarUrl; 	// 头像地址
	private String nickname;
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
		if (bindStatus == STATUS_UNBOUND){ //未绑定，显示提示
			tipsText.setText(getString(R.string.not_bind_wechat));
			nicknameText.setVisibility(View.GONE);
			iconImage.setVisibility(View.GONE);
			avatarImage.setBackgroundResource(R.mipmap.wx_no_bind);
		}else if (bindStatus == WxBindPopupWindow.STATUS_BOUND){//已绑定
			nicknameText.setVisibility(View.VISIBLE);
			iconImage.setVisibility(View.VISIBLE);
			tipsText.setText(getString(R.string.putforward_your_wechat));
			if (!TextUtils.isEmpty(avatarUrl)){
				ImageLoader.loadContextImage(getContext(),avatarImage,avatarUrl);
			}
			if (!TextUtils.isEmpty(nickname)){
				nicknameText.setText(nickname);
			}
		}
	}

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
			WxLoginManager.getInstance().startAuthorize(false);
		}
	}

	public void confirmCashOrder() {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			Map<String, String> params = new HashMap<>();
			params.put("status", "1");
			params.put("cashcode", cashCode);
			params.put("event", "confirmCashOrder");
			String auth = ParamSigner.joinParams(params);
			auth = CryptoUtil.digest(auth);
			params.put("auth", auth);
			Map<String, String> content = CryptoUtil.encryptParams(params, "officalNetworkSecret");
			ApiFactory.getYunApi().confrimPurtforward(content).enqueue(new Callback<BaseEncryptData>() {
				@Override
				public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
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
