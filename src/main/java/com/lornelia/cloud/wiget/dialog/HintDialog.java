/*
 * Shows a hint dialog with a message and two buttons, reporting which button was pressed, or a
 * timeout, to one listener. An optional countdown runs on a background thread started by show:
 * once a second it posts a UI update that appends the remaining count to the right button's text,
 * and when the count drops below zero it posts the timeout handling. dismiss stops the loop,
 * resets the countdown to its default and restores the button's label, so a custom countdown must
 * be set again before each show.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.fennevia.util.MainThreadInvoker;

public class HintDialog extends BaseHintDialog implements View.OnClickListener, Runnable {
	private HintDialogListener listener;

	private TextView contentText;
	private Button leftButton;
	private Button rightButton;

	/**
	 * The right button's label without any count suffix, put back on dismiss.
	 */
	private String rightButtonOriginalText;
	/**
	 * Both the enable flag and the loop condition of run; clearing it ends the background loop
	 * after its current sleep.
	 */
	private boolean countingDown;
	/**
	 * The value last shown on the button, readable while the countdown runs.
	 */
	private int currentCount;
	private int countdown = DEFAULT_COUNTDOWN; // 默认60s
	private String countTextFormat;
	private Object tag;

	public static final int DEFAULT_COUNTDOWN = 60;

	public static final int LEFT_BUTTON = 1;
	public static final int RIGHT_BUTTON = 2;
	public static final int TIMEOUT = 3;

	public HintDialog(Context context) {
		super(context, R.layout.dialog_hint);

		setTitleText(getStringRes(R.string.hint));

		contentText = (TextView) findView(R.id.dialog_hint_content);
		leftButton = (Button) findView(R.id.dialog_hint_leftBtn);
		rightButton = (Button) findView(R.id.dialog_hint_rightBtn);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public void setCountDownEnabled(boolean enabled) {
		countingDown = enabled;
		// The count format is loaded only once, on first enabling.
		if (countTextFormat == null) {
			countTextFormat = getStringRes(R.string.timeCountText);
		}
	}

	public void setCountdown(int countdownInSec) {
		countdown = countdownInSec;
	}

	public int getCountdown() {
		return countdown;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void setContent(String content) {
		if (content != null)
			contentText.setText(content);
	}

	public void setContentWithGravity(String content, int gravity) {
		if (content != null) {
			contentText.setText(content);
			contentText.setGravity(gravity);
		}
	}

	public String getContent() {
		return contentText.getText().toString();
	}

	public void setButtonTexts(String leftText, String rightText) {
		if (leftText != null) {
			leftButton.setText(leftText);
		}
		if (rightText != null) {
			rightButton.setText(rightText);
		}
	}

	public void setLeftButtonEnabled(boolean enabled) {
		leftButton.setEnabled(enabled);
		leftButton.setClickable(enabled);
		if (enabled) {
			leftButton.setTextColor(getColorRes(R.color.black));
		} else {
			leftButton.setTextColor(getColorRes(R.color.gray_text));
		}
	}

	public void setLeftButtonTextColor(int color) {
		leftButton.setTextColor(color);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setTag(Object object) {
		tag = object;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void show() {
		super.show();
		String text = rightButton.getText().toString();
		// Drops everything from the first "(" onward, e.g. "OK(12)" becomes "OK", so the count
		// suffix is appended to the bare label.
		rightButtonOriginalText = (text.contains("(")) ? text.substring(0, text.indexOf("(")) : text;
		if (countingDown) {
			// A new thread is started for each show with the countdown enabled.
			new Thread(this).start();
		}
	}

	@Override
	public void dismiss() {
		countingDown = false;
		countdown = DEFAULT_COUNTDOWN;
		// Puts back the bare label, removing the count suffix.
		rightButton.setText(rightButtonOriginalText);
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.dialog_hint_leftBtn) {
			// Dismissing first also ends the countdown and restores the right button's label
			// before the listener is notified.
			dismiss();
			if (listener != null) {
				listener.onButtonClick(LEFT_BUTTON);
			}
		} else if (view.getId() == R.id.dialog_hint_rightBtn) {
			dismiss();
			if (listener != null) {
				listener.onButtonClick(RIGHT_BUTTON);
			}
		}
	}

	public void setListener(HintDialogListener listener) {
		this.listener = listener;
	}

	protected void changeTimeCountTextUI() {
		// Invoked from run by the name string passed to MainThreadInvoker, so the method name and
		// that string must stay in step.
		currentCount = countdown;
		rightButton.setText(rightButtonOriginalText + String.format(countTextFormat, countdown));
	}

	protected void timeoutUI() {
		// Reports TIMEOUT after dismissing, the same way a button press is reported.
		dismiss();
		if (listener != null) {
			listener.onButtonClick(TIMEOUT);
		}
	}

	@Override
	public void run() {
		// Starting at countdown N, the button shows N, N-1, down to 0 one second apart, then
		// timeoutUI is posted when the count reaches -1: with N = 3 the timeout comes after about
		// four seconds.
		while (countingDown) {
			if (countdown < 0) {
				MainThreadInvoker.dispatch(this, "timeoutUI");
				break;
			}
			MainThreadInvoker.dispatch(this, "changeTimeCountTextUI");
			SystemClock.sleep(1000);
			// Decremented after the sleep, so each shown value stays for one second.
			countdown--;
		}
	}

	public interface HintDialogListener {
		void onButtonClick(int type);
	}
}
