/*
 * Defines the analytics operations DLAnalysisAgent forwards: event, resume and pause calls, plus
 * event tracking with or without a property map.
 */
package com.lornelia.games.analysis;

import android.content.Context;

import java.util.Map;

public interface IDlAnalysisAgent {
    /**
     * 友盟统计
     */
    void UMMobclickAgentOnEvent(Context context, String str);
    void UMMobclickAgentOnResume(Context context);
    void UMMobclickAgentOnPause(Context context);

    /**
     * 统计事件 无参
     */
    void AnalysysTrack(Context context, String event);

    /**
     * 统计事件 有参
     */
    void AnalysysTrack(Context context, String event,  Map<String, Object> property);
}
