/*
 * Forwards analytics calls to one pluggable IDlAnalysisAgent held by a single process-wide
 * instance. Callers set the delegate with init; until then, or after init(null), every forwarding
 * method returns without doing anything.
 */
package com.lornelia.games.analysis;

import android.content.Context;

import java.util.Map;

public class DLAnalysisAgent {

    private IDlAnalysisAgent mIDlAnalysisAgent;

    private DLAnalysisAgent() {
    }

    public static DLAnalysisAgent getInstance() {
        // The nested holder class is initialized on the first call, so the instance is created
        // once and only when first needed.
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static final DLAnalysisAgent instance = new DLAnalysisAgent();
    }

    public void init(IDlAnalysisAgent analysisAgent){
        // A later call replaces the earlier delegate, and passing null turns all forwarding off.
        mIDlAnalysisAgent = analysisAgent;
    }

    /**
     * 友盟统计数据记录
     */
    public void UMMobclickAgentOnEvent(Context context, String str){
        if(mIDlAnalysisAgent != null){
            mIDlAnalysisAgent.UMMobclickAgentOnEvent(context, str);
        }
    }
    public void UMMobclickAgentOnResume(Context context){
        if(mIDlAnalysisAgent != null){
            mIDlAnalysisAgent.UMMobclickAgentOnResume(context);
        }
    }
    public void UMMobclickAgentOnPause(Context context){
        if(mIDlAnalysisAgent != null){
            mIDlAnalysisAgent.UMMobclickAgentOnPause(context);
        }

    }

    /**
     * 统计事件 无参
     */
    public void AnalysysTrack(Context context, String event){
        // Both AnalysysTrack overloads pass their arguments to the delegate unchanged, including
        // the property map.
        if(mIDlAnalysisAgent != null){
            mIDlAnalysisAgent.AnalysysTrack(context, event);
        }
    }

    /**
     * 统计事件 有参
     */
    public void AnalysysTrack(Context context, String event,  Map<String, Object> property){
        if(mIDlAnalysisAgent != null){
            mIDlAnalysisAgent.AnalysysTrack(context, event, property);
        }
    }
}
