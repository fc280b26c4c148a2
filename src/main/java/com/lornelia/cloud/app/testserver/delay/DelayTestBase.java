/*
 * Measures latency to a set of endpoints (the idc beans) and turns the results into a cached,
 * graded list of usable endpoints per resource. handleDelayData flattens the incoming server list
 * into idcList, hands it to the DelayTestRunner and listens for one result per endpoint. Each
 * partial result is copied back into the matching beans and reported; the last one triggers
 * applyDelayResults, mergeWithCached and processResults. processResults settles the thresholds
 * held in Extra, then buildFilteredUseableIdcs or buildUseableIdcs grades the endpoints and stores
 * the list in AppCache. state, progress and the listener are shared with subclasses, and
 * updateState records each new state and forwards it to the listener.
 */
package com.lornelia.cloud.app.testserver.delay;

import android.text.TextUtils;

import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.util.AppCache;
import com.fennevia.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelayTestBase {

    /**
     * Lifecycle values held in state: IDLE before a run or after reset, TESTING while measurements
     * run, COMPLETE once the graded list is saved, FAILED when the input is empty or the
     * thresholds are unusable.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_TESTING = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAILED = 4;

    protected int state = STATE_IDLE;
    /**
     * Percentage reported to the listener; it grows by an integer step per result and is forced to
     * 100 when the last result arrives.
     */
    protected int progress = 0;
    /**
     * The listener is dropped after a COMPLETE notification, so callers must set it again for each
     * run.
     */
    protected OnStateChangeListener listener;
    private static final String logTag = "";

    protected DelayTestRunner delayTester = new DelayTestRunner();

    /**
     * Flattened endpoint list under test, cleared and rebuilt by collectIdcList on each run.
     */
    private List<TestServerInfo.IdcListBean> idcList = new ArrayList<>();

    /**
     * Protected, so instances come from subclasses or the same package.
     */
    protected DelayTestBase(){

    }

    /**
     * Seeds AppCache with default thresholds and a max_idc of 5 only when none are cached;
     * processResults falls back to the same values.
     */
    public static void initDefaultExtra(){
        if (AppCache.loadTestServerDelayExtra() == null){
            TestServerDelayData.Extra extra = new TestServerDelayData.Extra();
            TestServerDelayData.Level level = new TestServerDelayData.Level(30,40,67);
            TestServerDelayData.Level level2 = new TestServerDelayData.Level(0,0,65);
            extra.setDelay_param(level);
            extra.setNetWork_param(level2);
            extra.setMax_idc(5);
            AppCache.saveTestServerDelayExtra(extra);
        }
    }

    public void handleDelayData(TestServerDelayData data, boolean isFiltered){
        // A missing or empty server list fails the run at once, without starting any test.
        if (data == null || data.getData() == null || data.getData().size() == 0){
            updateState(STATE_FAILED,null);
            return;
        }
        collectIdcList(data.getData());
        final int totalSize = idcList.size();
        // collectIdcList can still yield nothing, for example when the only resource has an empty
        // endpoint list.
        if (totalSize == 0){
            updateState(STATE_FAILED,null);
            return;
        }
        final TestServerDelayData.Extra extra = data.getExtra();
        progress = 0;
        updateState(STATE_TESTING,null);
        // Integer step per result; for example, 3 endpoints give 33 each, so progress reads 33,
        // then 66, then jumps to 100 on the last result. With more than 100 endpoints the step is
        // 0.
        final int tempValue = 100 / totalSize;
        // An unfiltered run first cancels tasks still running from an earlier call; a filtered run
        // leaves them running.
        if (!isFiltered){
            reset();
        }
        // Collects every reported result; its size compared with totalSize decides when the run is
        // finished, so completion needs one reported result per endpoint.
        final List<TestServerInfo.IdcListBean> thisResults = new ArrayList<>(totalSize);

        Logger2.print(logTag, "tempValue = " + tempValue + " , totalSize = " + totalSize);
        // The runner calls this once per endpoint from AsyncTask completion, which runs on the
        // main thread.
        delayTester.setResultListener(new DelayTestRunner.OnResultListener() {
            @Override
            public void onResult(TestServerInfo.IdcListBean result) {
                thisResults.add(result);

                // Last result: write all delays into the data, merge with the cached data, persist
                // it, then grade. The listener then hears COMPLETE from processResults instead of
                // a per-bean update.
                if(thisResults.size() == totalSize){
                    progress = 100;
                    TestServerDelayData delayData = applyDelayResults(thisResults,data);
                    AppCache.saveTestServerDelayData(mergeWithCached(delayData));

                    processResults(delayData,extra,isFiltered);
                }else{
                    progress = progress + tempValue;
                    // Without a resid the owner is unknown, so the delay is copied into every bean
                    // with that IP across all resources. Each bean takes its owner's resid and is
                    // reported separately.
                    if (TextUtils.isEmpty(result.getResid())){
                        for (TestServerInfo temp : data.getData()) {
                            for (TestServerInfo.IdcListBean bean : temp.getIdc_list()) {
                                if (bean.getIp().equals(result.getIp())){
                                    bean.setDelay(result.getDelay());
                                    bean.setNetFluctuate(result.getNetFluctuate());
                                    bean.setResid(temp.getResid());
                                    updateState(STATE_TESTING,bean);
                                }
                            }
                        }
                    }else {
                        // With a resid only that resource is searched, and only its first bean
                        // with the same IP is updated and reported.
                        for (TestServerInfo temp : data.getData()) {
                            if (temp.getResid().equals(result.getResid())) {
                                for (TestServerInfo.IdcListBean bean : temp.getIdc_list()) {
                                    if (bean.getIp().equals(result.getIp())){
                                        bean.setDelay(result.getDelay());
                                        bean.setNetFluctuate(result.getNetFluctuate());
                                        updateState(STATE_TESTING,bean);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Results arrive asynchronously through the listener set above, so the listener has to be
        // in place before this call.
        delayTester.start(idcList);
    }

    /**
     * Only a single-resource result is merged. It replaces the endpoint list of the cached entry
     * with the same resid, or is appended when no entry matches, and the whole cached data is
     * returned; for example, cache A,B plus new B gives A and the new B. Any other result, or an
     * empty cache, replaces the cache outright.
     */
    private TestServerDelayData mergeWithCached(TestServerDelayData delayData){
        TestServerDelayData cachedData = AppCache.loadTestServerDelayData();
        if (cachedData != null && cachedData.getData() != null && cachedData.getData().size() != 0
                && delayData != null && delayData.getData() != null && delayData.getData().size() != 0){
            if (delayData.getData().size() == 1){
                boolean isExist = false;
                for (TestServerInfo temp : cachedData.getData()) {
                    for (TestServerInfo temp2 : delayData.getData()) {
                        if (temp != null && !TextUtils.isEmpty(temp.getResid()) && temp.getResid().equals(temp2.getResid())) {
                            temp.setIdc_list(temp2.getIdc_list());
                            isExist = true;
                        }
                    }
                }
                if (!isExist){
                    //如果没有缓存同一资源
                    cachedData.getData().add(delayData.getData().get(0));

                }
                delayData = cachedData;
            }
        }
        return delayData;
    }

    /**
     * Writes the measured delay and fluctuation into each bean whose IP matches a result. Results
     * are scanned from the end, so the latest result for an IP wins. Returns null when either side
     * is empty.
     */
    private TestServerDelayData applyDelayResults(List<TestServerInfo.IdcListBean> thisResults, TestServerDelayData data){
        if (data == null || data.getData() == null || data.getData().size() == 0 || thisResults == null || thisResults.size() == 0){
            data = null;
        }else {
            outer:for (TestServerInfo serverInfo : data.getData()) {
                if (serverInfo.getIdc_list() != null){
                    for (TestServerInfo.IdcListBean idcBean : serverInfo.getIdc_list()) {
                        for (int j = thisResults.size() - 1; j >= 0; j--) {
                            TestServerInfo.IdcListBean temp = thisResults.get(j);
                            if (idcBean.getIp() != null && idcBean.getIp().equals(temp.getIp())){
                                idcBean.setDelay(temp.getDelay());
                                idcBean.setNetFluctuate(temp.getNetFluctuate());
                                break;
                            }
                        }
                    }
                }else {
                    // A resource with a null endpoint list stops the scan for every resource after
                    // it.
                    break outer;
                }
            }
        }
        return data;
    }


    /**
     * Null or empty input leaves idcList holding its previous contents.
     */
    private void collectIdcList(List<TestServerInfo> list){
        if (list != null && list.size() != 0){
            idcList.clear();
            // A single resource keeps all its endpoints, each stamped with the resource's resid so
            // results can be routed back by resid.
            if (list.size() == 1){
                for (TestServerInfo.IdcListBean bean : list.get(0).getIdc_list()) {
                    bean.setResid(list.get(0).getResid());
                }
                idcList.addAll(list.get(0).getIdc_list());
            }else {
                // Several resources are concatenated, skipping empty lists, and each bean keeps
                // whatever resid it already carries.
                for (TestServerInfo temp : list) {
                    if (temp.getIdc_list() != null && temp.getIdc_list().size() != 0){
                        idcList.addAll(temp.getIdc_list());
                    }
                }

                // Removes later duplicates by IP and keeps the first occurrence, so an endpoint
                // shared by resources is measured once; for example, IPs a,b,a,c,b become a,b,c.
                // The inner loop runs backwards, so a removal never shifts an index it has yet to
                // check.
                for (int i = 0; i < idcList.size(); i++) {
                    for (int j = idcList.size() - 1; j > i; j--){
                        if (idcList.get(j).getIp().equals(idcList.get(i).getIp())){
                            idcList.remove(j);
                        }
                    }

                }
            }

        }
    }

    /**
     * Thresholds are taken from the server-supplied Extra (which is then cached), else the cached
     * Extra, else built-in defaults; each is accepted only when it has both delay and network
     * params. Null data ends here with no state change or notification.
     */
    protected void processResults(TestServerDelayData delayData,TestServerDelayData.Extra extra,boolean isFiltered){
        if (delayData == null){
            return;
        }
        if (extra != null && extra.getDelay_param() != null && extra.getNetWork_param() != null){
            AppCache.saveTestServerDelayExtra(extra);
        }else {
            extra = AppCache.loadTestServerDelayExtra();
            if (extra == null || extra.getDelay_param() == null || extra.getNetWork_param() == null){
                extra = new TestServerDelayData.Extra();
                TestServerDelayData.Level level = new TestServerDelayData.Level(30,40,67);
                TestServerDelayData.Level level2 = new TestServerDelayData.Level(0,0,65);
                extra.setDelay_param(level);
                extra.setNetWork_param(level2);
                extra.setMax_idc(5);
                AppCache.saveTestServerDelayExtra(extra);
            }
        }
        if (isFiltered){
            buildFilteredUseableIdcs(delayData,extra);
        }else {
            buildUseableIdcs(delayData,extra);
        }
    }

    /**
     * Grades and caps endpoints per resource. A resource with 5 or more endpoints keeps only
     * measured ones within both inferior limits, while a smaller one keeps every measured
     * endpoint. If the limits exclude all of them, every measured endpoint is taken instead. The
     * results are sorted, cut to max_idc and stored, and resources without endpoints are left out.
     */
    private void buildFilteredUseableIdcs(TestServerDelayData delayData, TestServerDelayData.Extra extra){
        List<TestServerInfo> dataa = delayData.getData();
        if (dataa == null || delayData.getData().size() == 0){
            return;
        }
        List<UseableIdc> useableIdcs = new ArrayList<>();
        if (extra != null && extra.getDelay_param() != null && extra.getNetWork_param() != null){
            int delayInferior = extra.getDelay_param().getInferior();
            int netInferior = extra.getNetWork_param().getInferior();
            // Zero inferior limits count as unusable and fail the run without saving anything.
            if (delayInferior == 0 || netInferior == 0){
                updateState(STATE_FAILED,null);
                return;
            }
            int temp2 = 100;
            int level = 1;
            for (TestServerInfo serverInfo : dataa) {
                List<UseableIdc.IdcListBean> tempList = new ArrayList<>();
                if (serverInfo.getIdc_list() != null && serverInfo.getIdc_list().size() != 0){
                    int maxIdc = serverInfo.getIdc_list().size();
                    for (TestServerInfo.IdcListBean temp : serverInfo.getIdc_list()) {
                        // The threshold of 5 is compared with this resource's own endpoint count,
                        // not with max_idc.
                        if (maxIdc >= 5){
                            // An empty delay marks an endpoint whose measurement failed or was
                            // cancelled, so it is skipped.
                            if (TextUtils.isEmpty(temp.getDelay())){
                                continue;
                            }else {
                                temp2 = Integer.parseInt(temp.getDelay());
                                if (temp2 > delayInferior || temp.getNetFluctuate() > netInferior){
                                    continue;
                                }
                            }
                        }else if (TextUtils.isEmpty(temp.getDelay())){
                            continue;
                        }else {
                            temp2 = Integer.parseInt(temp.getDelay());
                        }

                        // Level 1, 2 or 3 is set by comparing the delay with excellent, then
                        // medium; for example, with excellent 30 and medium 40, a delay of 35 gets
                        // level 2 and 41 gets level 3.
                        if (temp2 <= extra.getDelay_param().getExcellent()){
                            level = 1;
                        }else if (temp2 <= extra.getDelay_param().getMedium()){
                            level = 2;
                        }else {
                            level = 3;
                        }
                        tempList.add(new UseableIdc.IdcListBean(temp.getId(), temp2, (int) temp.getNetFluctuate(),level,temp.getQueue_num()));
                    }
                    // Fallback so the limits alone never empty a resource; the list still ends
                    // empty if no endpoint was measured.
                    if (tempList.size() == 0){
                        for (TestServerInfo.IdcListBean temp : serverInfo.getIdc_list()) {
                            if (TextUtils.isEmpty(temp.getDelay())) {
                                continue;
                            }
                            temp2 = Integer.parseInt(temp.getDelay());
                            if (temp2 <= extra.getDelay_param().getExcellent()){
                                level = 1;
                            }else if (temp2 <= extra.getDelay_param().getMedium()){
                                level = 2;
                            }else {
                                level = 3;
                            }
                            tempList.add(new UseableIdc.IdcListBean(temp.getId(), temp2, (int) temp.getNetFluctuate(),level,temp.getQueue_num()));
                        }
                    }
                    if (tempList.size() > 1){
                        // The order comes from UseableIdc.IdcListBean's own compareTo.
                        Collections.sort(tempList);
                    }
                    UseableIdc aIdc = new UseableIdc();
                    aIdc.setResid(serverInfo.getResid());
                    int tempIdc;
                    if (extra == null){
                        tempIdc = 5;
                    }else {
                        tempIdc = extra.getMax_idc();
                    }
                    // max_idc caps how many endpoints each resource keeps; subList returns a view
                    // backed by tempList.
                    if (tempList.size() <= tempIdc){
                        aIdc.setIdc_list(tempList);
                    }else {
                        aIdc.setIdc_list(tempList.subList(0,tempIdc));
                    }
                    useableIdcs.add(aIdc);
                }else {
                    continue;
                }
            }
        }
        // Also reached when the Extra lacks params, which saves an empty list; COMPLETE then hands
        // the saved list to the listener.
        AppCache.saveTestServerUsableIdcs(useableIdcs);
        updateState(STATE_COMPLETE,null);
    }

    /**
     * Unfiltered variant with the same grading and sorting: every measured endpoint is kept, no
     * limit or max_idc applies, and resources without endpoints are left out.
     */
    private void buildUseableIdcs(TestServerDelayData delayData, TestServerDelayData.Extra extra){
        List<TestServerInfo> dataa = delayData.getData();
        if (dataa == null || delayData.getData().size() == 0){
            return;
        }
        List<UseableIdc> useableIdcs = new ArrayList<>();
        int level = 1;
        int temp2 = 100;
        for (TestServerInfo serverInfo : dataa) {
            List<UseableIdc.IdcListBean> tempList = new ArrayList<>();
            if (serverInfo.getIdc_list() != null && serverInfo.getIdc_list().size() != 0){
                for (TestServerInfo.IdcListBean temp : serverInfo.getIdc_list()) {
                    if (TextUtils.isEmpty(temp.getDelay())){
                        continue;
                    }
                    temp2 = Integer.parseInt(temp.getDelay());
                    // Relies on processResults having supplied an Extra that has delay params.
                    if (temp2 <= extra.getDelay_param().getExcellent()){
                        level = 1;
                    }else if (temp2 <= extra.getDelay_param().getMedium()){
                        level = 2;
                    }else {
                        level = 3;
                    }
                    tempList.add(new UseableIdc.IdcListBean(temp.getId(), temp2, (int)  temp.getNetFluctuate(),level,temp.getQueue_num()));
                }
                if (tempList.size() > 1){
                    Collections.sort(tempList);
                }
                UseableIdc aIdc = new UseableIdc();
                aIdc.setResid(serverInfo.getResid());
                aIdc.setIdc_list(tempList);
                useableIdcs.add(aIdc);
            }else {
                continue;
            }
        }
        AppCache.saveTestServerUsableIdcs(useableIdcs);
        Logger2.print(logTag, "base useableIdcs = " + useableIdcs.size());
        updateState(STATE_COMPLETE,null);
    }

    public int getState() {
        return state;
    }

    /**
     * COMPLETE carries the usable list re-read from AppCache and then drops the listener, which
     * makes it one-shot per run; other states pass a null list. result is non-null only for
     * per-endpoint progress.
     */
    protected void updateState(int newState,TestServerInfo.IdcListBean result) {
        this.state = newState;
        if (listener != null) {
            if (this.state == STATE_COMPLETE){
                listener.onStateChanged(this.state, progress,result,AppCache.loadTestServerUsableIdcs());
                listener = null;
            }else {
                listener.onStateChanged(this.state, progress,result,null);
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Cancels the runner's tasks and returns to IDLE; progress is left unchanged.
     */
    public void reset() {
        if (delayTester != null){
            delayTester.cancelAll();
            state = STATE_IDLE;
        }
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The usable list is non-null only together with COMPLETE, and the bean only with per-endpoint
     * TESTING updates.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int state,int progress,TestServerInfo.IdcListBean result, List<UseableIdc> useableIdcs);
    }
}
