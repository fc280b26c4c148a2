/*
 * Downloads an APK over HTTP inside an Android service, shows progress in a notification, and
 * installs the result. A client binds, gets the instance through DownloadBinder, and calls
 * startDownload with a bean and a callback. If the file on disk has a checksum equal to the one
 * saved for that bean, it is installed at once; otherwise the service starts itself, posts a first
 * notification, and enqueues an OkHttp call. The OkHttp worker streams the body to the file and
 * reports through handler messages that run on the main looper. There the callback is invoked, the
 * notification is updated, and on success the checksum is saved and the APK is installed or
 * offered through the notification.
 */
package com.lornelia.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.lornelia.base.appupdate.AppUpdateUtil;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.appupdate.UpdateAppBean;
import com.lornelia.base.util.FileChecksumUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Function:用于后台文件下载、apk安装及通知的显示
 */

public class DownloadService extends Service {

    /**
     * Static, so it can be read without a service instance; startDownload sets it to true, and
     * finishService and onDestroy set it back to false.
     */
    public static boolean mIsRunning = false; //服务是否正在运行

    private DownloadBinder binder;
    private AppUpdateDownloadCallback callback;
    private UpdateAppBean updateBean;
    /**
     * Bound to the main looper, so callback and notification calls run on the main thread even
     * though OkHttp delivers results on its own threads.
     */
    private Handler handler;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Last percentage sent to the handler; a progress message is posted only when the integer
     * percentage changes, giving about 101 messages at most instead of one per 1024-byte read.
     */
    private float lastProgress = 0; //上次下载的进度

    public DownloadService() {
        binder = new DownloadBinder();
        lastProgress = 0;
        //1、定义一个Handler，用于接收子线程的消息
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message codes: 0 start, 1 failure with an error string in obj, 2 progress with
                // the percent in arg1 and total bytes in obj, 3 finished with the file in obj.
                switch (msg.what) {
                    case 0:
                        if (callback != null) {
                            callback.onStart();
                        }
                        break;
                    case 1:
                        // 1.1通知下载失败
                        notificationManager.cancel(0); //取消 Notification
                        if (callback != null) {
                            String str = (String) msg.obj;
                            callback.onError(str);
                        }
                        finishService();
                        break;
                    case 2:
                        //1.2下载中
                        long max = (long) msg.obj;
                        int progress = msg.arg1;
                        if (callback != null) {
                            callback.onProgress(progress, max);
                        }

                        //1.2.1更新通知内容
                        String title;
                        if (updateBean != null
                                && !TextUtils.isEmpty(updateBean.getFileName())) {
                            title = String.format(getApplicationContext().getResources().getString(R.string.dl_downloading_format), updateBean.getFileName());
                        } else {
                            title = getApplicationContext().getResources().getString(R.string.dl_downloading);
                        }
                        notificationBuilder.setContentTitle(title);
                        // The doubled percent sign prints a literal percent sign, so progress 42
                        // shows "42%".
                        notificationBuilder.setContentText(String.format(Locale.CHINESE, "%d%%", progress));
                        // A maximum of 100 matches the percentage scale used in arg1.
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setWhen(System.currentTimeMillis());
                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(0, notification);

                        break;
                    case 3:
                        //1.3 下载成功，安装apk
                        File file = (File) msg.obj;

                        // The checksum is stored under the bean's key, so the next startDownload
                        // for the same bean can skip the network if the file on disk still
                        // matches.
                        if (file != null) {
                            //记录下载的文件的checksum，避免重复下载处理
                            SPController.getInstance().setStringValue(AppUpdateUtil.getSpKey(updateBean),
                                    FileChecksumUtil.getChecksum(file));
                        }


                        try {

                            //若当前正在后台，则更新通知状态
                            if (!AppUpdateUtil.isAppForeground(getApplicationContext())
                                    && notificationBuilder != null) {
                                Log.d("BY", "[DownloadService-finish-background]");
                                Intent downloadCompleteIntent = AppUpdateUtil.getInstallIntent(DownloadService.this, file);
                                // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request
                                // code 0 take this install intent's extras.
                                PendingIntent downloadCompletePendingIntent = PendingIntent.getActivity(DownloadService.this,
                                        0, downloadCompleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                notificationBuilder.setContentIntent(downloadCompletePendingIntent);
                                String title2 = "";
                                if (updateBean != null
                                        && !TextUtils.isEmpty(updateBean.getFileName())) {
                                    title2 = updateBean.getFileName();
                                } else {
                                    title2 = getApplicationContext().getResources().getString(R.string.dl_download_completed_title_default);
                                }
                                notificationBuilder.setContentTitle(title2);
                                notificationBuilder.setContentText(getApplication().getResources()
                                        .getString(R.string.dl_download_completed_install));
                                // A zero maximum removes the progress bar from the notification.
                                notificationBuilder.setProgress(0, 0, false);
                                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                                Notification notification2 = notificationBuilder.build();
                                // Assigning flags replaces every flag the builder set, including
                                // the ongoing flag from initNotification, so the finished
                                // notification can be dismissed and auto-cancels when tapped.
                                notification2.flags = Notification.FLAG_AUTO_CANCEL; //设置点击后取消Notification
                                notificationManager.notify(0, notification2);
                            } else { //若处于前台，则直接安装apk，取消原有的notify
                                AppUpdateUtil.installApk(DownloadService.this, file);
                                notificationManager.cancel(0);
                            }
                        } catch (Exception e) {
                            // The "3" suffix sets this failure text apart from the plain
                            // download-error text used on the worker thread.
                            showFailure(getApplicationContext().getResources().getString(R.string.dl_download_error) + "3");
                        }

                        // The callback receives the file whichever branch ran above, including
                        // after a caught exception.
                        if (callback != null) {
                            callback.onCompleted(file);
                        }
                        finishService();
                        break;
                }
            }
        };


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, whose getService returns this instance.
        return binder;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        // With the builder set to null, a later showFailure skips the notification update and only
        // stops the service.
        notificationManager.cancel(0); //解绑时，移除通知
        notificationManager = null;
        notificationBuilder = null;

    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a started service with a null intent; the notification is built
        // only for a real start request.
        if (intent != null) {
            initNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotification() {
        // The manager is looked up once and then reused by every later call.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // On Android 8.0 and later a notification is shown only if its channel exists, so the
        // channel is registered before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1001";
            String channelName = getString(R.string.dl_app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        // The channel id must match the one registered above, or the notification is not shown on
        // Android 8.0 and later.
        notificationBuilder = new NotificationCompat.Builder(this, "1001");
        notificationBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.dl_download_start));
        notificationBuilder.setContentText(getApplicationContext().getResources().getString(R.string.dl_download_connecting_server));
        // Ongoing keeps the user from swiping the notification away while the download runs.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.mipmap.dl_ic_download);
        notificationBuilder.setLargeIcon(AppUpdateUtil.toBitmap(AppUpdateUtil.getAppIconDrawable(getApplicationContext())));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setWhen(System.currentTimeMillis());
        //显示初始通知
        Notification notification = notificationBuilder.build();
        notificationManager.notify(0, notification);

    }

    /**
     * 启动文件下载
     *
     * @param bean     UpdateAppBean文件实体
     * @param callback 下载事件回调 AppUpdateDownloadCallback
     */
    public void startDownload(final UpdateAppBean bean, final AppUpdateDownloadCallback callback) {
        // Set before the URL check; the empty-URL path clears it again through showFailure, which
        // calls finishService.
        mIsRunning = true;
        this.callback = callback;
        this.updateBean = bean;

        // bean must be non-null, because getApkFileUrl is called on it without a check.
        if (TextUtils.isEmpty(bean.getApkFileUrl())) {
            if (this.callback != null) {
                this.callback.onError(getApplicationContext().getResources().getString(R.string.dl_download_address_error));
            }
            showFailure(getApplicationContext().getResources().getString(R.string.dl_download_address_error));
            return;
        }

        File apkFile = AppUpdateUtil.getApkFile(bean);
        // The existing file must give a non-empty checksum that equals the value saved by handler
        // case 3 under this bean's key; then no request is made.
        if (!TextUtils.isEmpty(FileChecksumUtil.getChecksum(apkFile))
                && FileChecksumUtil.getChecksum(apkFile).equals(
                SPController.getInstance().getString(AppUpdateUtil.getSpKey(bean), ""))) {
            //若存在相同的checksum，则直接调用安装
            AppUpdateUtil.installApk(getApplicationContext(), apkFile);
            if (DownloadService.this.callback != null) {
                DownloadService.this.callback.onCompleted(apkFile);
            }
            finishService();
        } else {
            //1、启动服务
            try {
                // Starting keeps the service alive after clients unbind until stopSelf. On newer
                // Android versions a start from the background throws IllegalStateException, and
                // the method then returns before any notification is posted or request is made.
                startService(new Intent(this, DownloadService.class));
            } catch (IllegalStateException e) {
                GSLog.warning("DownloadService IllegalStateException e : " + e.getMessage());
                return;
            }
            //2、通知开始下载
            initNotification();
            // Message 0 makes onStart run on the main thread.
            handler.sendEmptyMessage(0);

            //3、启动下载
            Request request = new Request.Builder().url(bean.getApkFileUrl()).build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            // enqueue delivers onFailure and onResponse on an OkHttp background thread, so all UI
            // work goes through the handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //3.1 下载失败
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);

                }

                @Override
                public void onResponse(Call call, Response response) {
                    //3.2、子任务下载
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream is = null;
                        byte[] buf = new byte[1024];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            File file = AppUpdateUtil.getApkFile(bean);
                            if (file.exists()) { //判断文件存在，则删除
                                // Deleting and recreating the file makes the write start from an
                                // empty file.
                                file.delete();
                                file.createNewFile();
                            }
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Example: total 2048 and the first 1024-byte read gives sum 1024,
                                // so 1024 / 2048 * 100 = 50.
                                int progress = (int) (sum * 1.0f / total * 100);
                                //下载中
                                if (lastProgress != progress) {
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    // total is autoboxed to a Long, matching the cast in handler
                                    // case 2.
                                    message.obj = total;
                                    message.arg1 = progress;
                                    handler.sendMessage(message);
                                    lastProgress = progress;
                                }

                            }
                            fos.flush();

                            //下载完成
                            Message message = Message.obtain();
                            message.what = 3;
                            // The absolute file is passed to case 3 for the checksum, installation
                            // and onCompleted.
                            message.obj = file.getAbsoluteFile();
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFailure(getApplicationContext().getResources().getString(R.string.dl_download_error));
                            // The error is posted so that the callback runs on the main looper
                            // rather than on the OkHttp thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(getApplicationContext().getResources().getString(R.string.dl_download_error));
                                    }
                                }
                            });
                        } finally {
                            try {
                                // Both streams are closed on success and on failure; an exception
                                // while closing is reported as a download failure.
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            } catch (Exception e) {
                                showFailure(getApplicationContext().getResources().getString(R.string.dl_download_error));
                            }
                        }
                    } else {
                        // 3.3 下载失败
                        Message message = Message.obtain();
                        // A non-successful response or a missing body goes through message 1,
                        // which cancels the notification, reports a generic error and stops the
                        // service.
                        message.what = 1;
                        message.obj = getApplicationContext().getResources().getString(R.string.dl_download_error);
                        handler.sendMessage(message);
                    }
                }
            });
        }


    }

    private void showFailure(String str) {
        if (notificationBuilder != null) {
            // The empty title and the error text replace the progress content on notification id
            // 0.
            notificationBuilder.setContentTitle("").setContentText(str);

            Notification notification2 = notificationBuilder.build();
            notification2.flags = Notification.FLAG_AUTO_CANCEL; //设置点击后取消Notification
            notificationManager.notify(0, notification2);
        }
        // The service stops whether or not a notification could be updated.
        finishService();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where unbindService cleared the manager or where no
        // notification was ever set up.
        if (notificationManager != null) {
            notificationManager.cancel(0);
            notificationManager = null;
        }
        mIsRunning = false;
        super.onDestroy();
    }

    /**
     * 关闭服务
     */
    private void finishService() {
        // stopSelf ends the started state; while clients are still bound, the service stays alive
        // until they unbind.
        mIsRunning = false;
        stopSelf();
    }

    /**
     * Returned by onBind, so bound clients in the same process can call startDownload on the
     * service instance directly.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * 自定义文件下载回调
     */
    public interface AppUpdateDownloadCallback {

        /**
         * 开始下载情况
         */
        void onStart();

        /**
         * 下载结果回调
         *
         * @param file 下载文件对象
         */
        boolean onCompleted(File file);

        /**
         * 异常处理
         *
         * @param message error message
         */
        void onError(String message);

        /**
         * 设置下载的最大值
         *
         * @param max 下载文件最大值
         */
        void setMax(long max);

        /**
         * 文件下载进度
         *
         * @param progress 百分比 范围0-100
         */
        void onProgress(float progress, long max);

    }
}
