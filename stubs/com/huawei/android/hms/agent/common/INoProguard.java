// Stand-in for the HMS agent's marker interface (com.huawei.android.hms.agent.common.INoProguard).
package com.huawei.android.hms.agent.common;

/**
 * Marks a class whose names must survive code shrinking (beans read by reflection).
 */
public interface INoProguard {
}
