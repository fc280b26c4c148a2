/*
 * Runs a traceroute to one address on a background thread and collects each reported hop line into
 * a text log. Unless the task was cancelled, it hands that log to a callback on the main thread.
 * The task registers itself as the listener of the trace tool, so log lines arrive through
 * OnNetTraceUpdated while startTraceRoute runs. With no network it shows an error toast and
 * returns an empty log.
 */
package com.netease.LDNetDiagnoService;

import android.os.AsyncTask;

import com.lornelia.base.components.AppInfo;
import com.gameyunka.yunka.R;
import com.kf5.sdk.system.utils.ToastUtil;
import com.fennevia.util.NetworkUtils;

/**
 * Tr路由异步任务
 */
public class TraceRouteTask extends AsyncTask<String, String, String> implements LDNetTraceRoute.LDNetTraceRouteListener {

	private LDNetTraceRoute instance; // 路由工具类实例
	private String mIpAddaress; // tracert目标
	/**
	 * OnNetTraceUpdated fills this buffer and start reads it, and it is cleared at the beginning
	 * of each run.
	 */
	private final StringBuilder mLogInfo = new StringBuilder(256); // 诊断日志buffer
	public TraceRouteCallBack mTraceRouteCallBack; // 回调对象
	
	public TraceRouteTask(String ip,TraceRouteCallBack callback){
		mIpAddaress = ip;
		mTraceRouteCallBack = callback;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		return start();
	}
	
	private String start(){
		if(isCancelled()) {
			return null;
		}
		mLogInfo.setLength(0); // 每次都重置StringBuilder的逻辑长度为0
		boolean isNetConnect = NetworkUtils.isNetworkAvailable(AppInfo.getContext());
		if (isNetConnect) {
			instance = LDNetTraceRoute.getInstance();
			instance.initListenter(this);
			instance.isCTrace = true;
			// The log returned below is whatever has been appended by the time this call returns.
			instance.startTraceRoute(mIpAddaress);
		} else {
			ToastUtil.showToast(AppInfo.getContext(), AppInfo.getContext().getString(R.string.net_err));
		}
		return mLogInfo.toString();
	}
	
	
	/**
	 * 停止异步任务以及回收LDNetTraceRoute实例资源
	 */
	public void stopTask(){
		// Only a running task that holds a trace tool is reset and cancelled; in every other case
		// this does nothing.
		if(getStatus() == Status.RUNNING){
			if(instance != null) {
				instance.resetInstance();
				instance = null;
				this.cancel(true);
			}
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A cancelled task never passes its result to the callback.
		if(!isCancelled()) {
			super.onPostExecute(result);
			if (mTraceRouteCallBack != null) {
				mTraceRouteCallBack.onResult(result);
			}
		}
	}
	
	
	public interface TraceRouteCallBack{

		void onResult(String str);
	}

	@Override
	public void OnNetTraceUpdated(String log) {
		if(log != null){
			// Lines containing a time or the timeout marker are hop results and get a newline,
			// while other text is appended as it is.
			if(log.contains("ms") || log.contains("***")) {
				log = log + "\n";
			}
			mLogInfo.append(log);
		}
	}
	


	/**
	 * traceRoute接口的回调函数，标识traceroute完成
	 */
	@Override
	public void OnNetTraceFinished() {

	}
	
	
}
