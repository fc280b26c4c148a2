/*
 * Shows a bottom popup where the user sees an amount, picks one of two pay types from a list and
 * confirms. While it is open the host activity's window is dimmed to 0.7 alpha, and the dismiss
 * listener restores full alpha whichever way the popup closes. The inner adapter keeps a single
 * item chosen, and the pay button dismisses the popup and then passes the chosen type to the
 * listener.
 */
package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.PayBean;
import com.fennevia.view.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayPopupWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	public static final int PAY_TYPE_WEIXIN = 1;
	public static final int PAY_TYPE_ALIPAY = 2;

	private TextView moneyText;

	private PayItemAdapter adapter;

	private PayTypeListener listener;

	/**
	 * Takes an Activity because the dimming casts the context to one.
	 */
	public PayPopupWindow(Activity context) {
		super(context, R.layout.pop_pay);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置View的宽
		setAnimationStyle(R.style.downToUpAnim);
		setOnDismissListener(this);
		initViews();
	}

	private void initViews() {
		moneyText = (TextView) findView(R.id.payPop_money_tv);
		findView(R.id.payPop_payBtn).setOnClickListener(this);
		ListView listView = (ListView) findView(R.id.payPop_listView);
		listView.setAdapter(adapter = new PayItemAdapter(getContext()));
	}

	public void setMoney(String money) {
		moneyText.setText(money);
	}

	public String getMoney() {
		return moneyText.getText().toString();
	}

	public void setOnPayTypeListener(PayTypeListener payTypeListener) {
		listener = payTypeListener;
	}

	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Dimming happens after showing; onDismiss undoes it.
		setBackgroundAlpha(0.7f);
	}

	/**
	 * Sets amount and listener before showing, so a reused popup reports to the latest listener.
	 */
	public void showPay(View view, String money,PayTypeListener payTypeListener) {
		setMoney(money);
		setOnPayTypeListener(payTypeListener);
		show(view);
	}

	// 设置屏幕透明度
	private void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) getContext()).getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		// 设置透明度恢复成原来的
		setBackgroundAlpha(1f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payPop_payBtn:
			dismiss();
			if (listener != null) {
				// The type is read from the adapter at click time.
				listener.onPayTypeSelected(getSelectedPayType());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the type of the first chosen item; if none is chosen it falls back to
	 * PAY_TYPE_WEIXIN.
	 */
	public int getSelectedPayType() {
		List<PayBean> items = adapter.getItems();
		for (PayBean payBean : items) {
			if (payBean.isChoosed()) {
				return payBean.getType();
			}
		}
		return PAY_TYPE_WEIXIN;
	}

	class PayItemAdapter extends ItemAdapter<PayBean> implements ItemAdapter.ItemClickListener {

		public PayItemAdapter(Context context) {
			super(context, R.layout.pop_pay_item);
			initItems();
		}

		private void initItems() {
			// The first entry starts chosen, so a fresh popup defaults to PAY_TYPE_WEIXIN.
			List<PayBean> dataList = new ArrayList<PayBean>();
			dataList.add(new PayBean(R.mipmap.icon_pay_weixin, getString(R.string.weixin_pay), PAY_TYPE_WEIXIN, true));
			dataList.add(new PayBean(R.mipmap.icon_pay_zhifubao, getString(R.string.zhifubao_pay), PAY_TYPE_ALIPAY, false));
			setItems(dataList);
		}

		@Override
		public void bindItem(ViewHolder holder, PayBean item, int position) {
			holder.findTextView(R.id.payPop_item_name).setText(item.getName());
			((CheckBox) holder.findView(R.id.payPop_item_checkbox)).setChecked(item.isChoosed());
			holder.findImageView(R.id.payPop_item_img).setImageResource(item.getImgId());
			// Clicks anywhere on the row container, not only on the checkbox, select the item.
			holder.setItemClickListener(R.id.payPop_item_rl,this);

		}

		@Override
		public void onItemClick(View v, int position) {
			int size = getItems().size();
			// Positions outside the list are ignored, leaving the current choice.
			if (position < size) {
				// Clearing every item first keeps a single selection; e.g. clicking position 1
				// unchecks item 0 and checks item 1.
				for (PayBean exitBoxItemBean : getItems()) {
					exitBoxItemBean.setChoosed(false);
				}
				for (int i = 0; i < size; i++) {
					if (position == i) {
						getItems().get(position).setChoosed(true);
						break;
					}
				}
				// Redraws the rows so the checkboxes reflect the new choice.
				notifyDataSetChanged();
			}
		}

	}

	public interface PayTypeListener {
		void onPayTypeSelected(int type);
	}

}
