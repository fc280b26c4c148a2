/*
 * Callback contract that returns a result as an object, a string or a raw list.
 */
package com.lornelia.cloud.mode.callback;

import java.util.List;

/**
 * 以对象、字符串或列表形式回传结果
 */

public interface ResultCallback {
    void onObject(Object object);
    void onString(String json);
    void onList(List list);

}
