/*
 * Presents an app update offer and, on confirm, downloads and installs the new package while
 * showing progress. setUpdateInfo supplies the version text, message and download URL; show resets
 * the view to its button state and fills the text, and the confirm button swaps the buttons for
 * the progress area and starts the download. The download listener then either installs the file
 * and finishes every activity on the stack, removes a failed file and restores the buttons, or
 * updates the progress bar and percentage text.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.AppInfo;
import com.lornelia.cloud.bean.UpdateInfo;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.DownloadManager;
import com.fennevia.util.ActivityStack;
import com.fennevia.util.MainThreadInvoker;

import java.lang.ref.WeakReference;

public class UpdateAppDialog extends BaseHintDialog implements View.OnClickListener {
	private Context context;
	private UpdateInfo updateInfo;
	private TextView versionText;
	private TextView contentText;
	private Button cancelButton;
	private Button confirmButton;
	private TextView progressText;
	private ProgressBar progressBar;
	private LinearLayout buttonLayout; // 需要隐藏的按钮布局
	private LinearLayout progressLayout; // 下载进度layout
	/**
	 * Checked by the download listener so updates are dropped once the context has been collected.
	 */
	private WeakReference<Context> contextRef;

	public UpdateAppDialog(Context context) {
		super(context, R.layout.dl_dialog_update_app);
		this.context = context;
		contextRef = new WeakReference<Context>(context);
		versionText = (TextView) findView(R.id.upadate_dialog_app_version);
		contentText = (TextView) findView(R.id.update_dialog_content);
		cancelButton = (Button) findView(R.id.update_dialog_cancelBtn);
		confirmButton = (Button) findView(R.id.update_dialog_confirmBtn);
		buttonLayout = (LinearLayout) findView(R.id.update_dialog_btns);
		progressLayout = (LinearLayout) findView(R.id.update_dialog_progress_layout);
		progressText = (TextView) findView(R.id.update_dialog_progress_text);
		progressBar = (ProgressBar) findView(R.id.update_dialog_progressBar);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Resetting here means a dialog reused after a failed or cancelled download opens at zero
		// with its buttons showing.
		progressBar.setProgress(0);
		progressLayout.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.VISIBLE);
		// Without update info the text views keep whatever they held before.
		if (updateInfo != null && updateInfo.getData() != null) {
			versionText.setText(updateInfo.getData().getShow_version());
			contentText.setText(updateInfo.getData().getMsg());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_dialog_confirmBtn:
			startDownload();
			break;
		case R.id.update_dialog_cancelBtn:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void startDownload() {
		if (updateInfo != null) {
			buttonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			// The download directory is cleared first, so earlier downloads do not remain
			// alongside the new one.
			DownloadManager.clearDirectory(App.getDownloadDir());
			AppInfo appInfo = new AppInfo();
			appInfo.setUrl(updateInfo.getData().getUrl());
			// The app's own package name serves as both id and package name for the download
			// entry.
			appInfo.setId(context.getPackageName());
			appInfo.setPackage_name(context.getPackageName());
			DownloadManager.getInstance().downloadWithListener(appInfo, new DownloadManager.DownloadListener() {
				@Override
				public void onDownloadUpdate(AppInfo downloadInfo, int progress, byte updateStatus) {
					if (contextRef != null && contextRef.get() != null) {
						if (updateStatus == -3) {// 下载完成，安装
							dismiss();
							// Installs from the local path derived from the same URL the download
							// was started with, then finishes every activity in the stack.
							ApkInstaller.installApk(context, DownloadManager.getLocalPath(downloadInfo.getUrl()));
							ActivityStack.getInstance().finishAll();
						} else if (updateStatus == -1) {// 下载出错
							dismiss();
							// Removes the failed file so a retry starts over; the buttons come
							// back for the next showing.
							DownloadManager.deleteLocalFile(downloadInfo.getUrl());
							Toast.makeText(context, getStringRes(R.string.net_err), Toast.LENGTH_SHORT).show();
							buttonLayout.setVisibility(View.VISIBLE);
							progressLayout.setVisibility(View.GONE);
						} else {
							// Any other status is treated as progress: the bar is set directly and
							// the percent text through MainThreadInvoker by method name.
							progressBar.setProgress(progress);
							MainThreadInvoker.dispatch(UpdateAppDialog.this, "updateProgressTextUI", progress);
						}
					}
				}
			});
		}
	}

	protected void updateProgressTextUI(int progress) {
		// For example, 42 shows "42%".
		progressText.setText(progress + "%");
	}

	public void setContentText(String s) {
		contentText.setText(s);
	}

	public void setCancelEnabled(boolean b) {
		cancelButton.setEnabled(b);
		cancelButton.setClickable(b);
		if (b) {
			cancelButton.setTextColor(getColorRes(R.color.black));
		} else {
			cancelButton.setTextColor(getColorRes(R.color.gray_text));
		}
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
