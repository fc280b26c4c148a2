/*
 * Process-wide entry point that decides whether a new latency run is needed and, if so, fetches
 * the server list and feeds it to the inherited handleDelayData. startTest answers from AppCache
 * when usable endpoints and user IPs are already cached; otherwise it calls refreshIpAndTest.
 * refreshIpAndTest looks up the client IP and re-tests only when that IP is new or nothing usable
 * is cached. scheduleTestOnIdle runs the same refresh on a single-thread scheduler, one second
 * after the calling thread's message queue next goes idle.
 */
package com.lornelia.cloud.app.testserver.delay;

import android.os.Looper;
import android.os.MessageQueue;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.mode.IpRequest;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.UserUtil;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DelayTestManager extends DelayTestBase {

    private static DelayTestManager instance;
    private IdcApi apiClient;
    /**
     * A single thread, so idle-triggered refreshes run one at a time and off the looper thread.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    private static String logTag2 = "";

    private DelayTestManager(){

    }

    public static DelayTestManager getInstance() {
        if (instance == null) {
            synchronized (DelayTestManager.class) {
                if (instance == null) {
                    instance = new DelayTestManager();
                }
            }
        }
        return instance;
    }

    public static boolean isInstanceNull() {
        return instance == null;
    }


    /**
     * Only drops the reference without cancelling running tests; the next getInstance builds a new
     * manager that starts at IDLE.
     */
    public static void clearInstance(){
        instance = null;
    }

    public void scheduleTestOnIdle() {
        // Skipped when ClickThrottle reports a rapid action or when no user is logged in.
        if (ClickThrottle.isRapidAction() || (!UserUtil.isLoggedIn())) {
            return;
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler(){
            @Override
            public boolean queueIdle() {
                DelayTestManager.this.scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        refreshIpAndTest();
                    }
                },1, TimeUnit.SECONDS);
                // Returning false removes the idle handler, so each call schedules the refresh
                // only once.
                return false;
            }
        });
    }




    /**
     * The listener is stored before the state check so a run started below reports to it. IDLE or
     * COMPLETE with both usable endpoints and user IPs cached answers at once with COMPLETE and
     * 100 and drops the listener. A missing cache or FAILED starts a fresh run, and TESTING only
     * reports the current progress and keeps the listener for the rest of the run.
     */
    public void startTest(OnStateChangeListener listener) {
        this.listener = listener;
        if (getState() == STATE_IDLE || getState() == STATE_COMPLETE) {
            List<UseableIdc> useableIdcs = AppCache.loadTestServerUsableIdcs();
            if (useableIdcs != null && AppCache.loadUserIps() != null) {
                if (listener != null){
                    listener.onStateChanged(STATE_COMPLETE,100,null,useableIdcs);
                }
                this.listener = null;
            }else {
                refreshIpAndTest();
            }
        }else if (getState() == STATE_FAILED){
            refreshIpAndTest();
        }else if (getState() == STATE_TESTING){
            if (listener != null){
                listener.onStateChanged(STATE_TESTING,progress,null,null);
            }
        }
    }

    private void refreshIpAndTest(){
        // With no network nothing happens: the state stays as it was and the listener is not told.
        if (NetworkUtils.isNetworkAvailable(AppInfo.getContext())){
            progress = 0;
            updateState(STATE_TESTING,null);
            IpRequest.getIp2(AppInfo.getContext(), new IpRequest.IpCallback() {
                @Override
                public void onResult(boolean success, String cip) {
                    if (success) {
                        boolean isUpdate = true;
                        List<String> cacheIpList = AppCache.loadUserIps();
                        // An IP counts as known only when usable endpoints are also cached; a
                        // known IP ends the run as COMPLETE with the cached list and no new test.
                        if (cacheIpList != null && AppCache.loadTestServerUsableIdcs() != null) {
                            for (String cacheIp : cacheIpList) {
                                if (cip.equals(cacheIp)) {
                                    isUpdate = false;
                                    break;
                                }
                            }
                        }
                        if (isUpdate) {
                            Logger2.log(logTag2, "new ip:" + cip);
                            AppCache.addUserIp(cip);
                            requestTestServers();
                        } else {
                            updateState(STATE_COMPLETE, null);
                            Logger2.log(logTag2, "old ip = new ip");
                        }
                    } else {
                        // If the IP lookup fails, the servers are tested anyway.
                        requestTestServers();
                    }
                }
            });
        }
    }

    private void requestTestServers(){
        if (apiClient == null) {
            apiClient = new IdcApi();
        }
        // Users whose type is not member send a fixed code string instead of an empty one.
        String fastPhone = "";
        if (!"member".equals(UserUtil.getUserType())){
            fastPhone = "PRODUCT119";
        }
        apiClient.getTestServerList2(fastPhone,true, new TestServerDelayCallback() {
            @Override
            public void onDelayData(TestServerDelayData delayData, boolean isFiltered) {
                // The server-supplied flag picks filtered or unfiltered grading inside
                // processResults.
                handleDelayData(delayData,isFiltered);
            }

            @Override
            public void onFailure(boolean recommendSelect, String message) {
                updateState(STATE_FAILED,null);
            }
        });
    }

}
