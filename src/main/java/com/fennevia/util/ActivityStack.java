/*
 * Keeps one shared list of activities in the order they were added, with no duplicates. Other code
 * can look an activity up by position, or finish all of them, those with a given simple class
 * name, or those of an exact class. Callers add an activity when it starts and remove it when it
 * ends. The finish methods call finish() but leave the entries in the list.
 */
package com.fennevia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 堆栈管理类
 */
@SuppressWarnings("unused")
public class ActivityStack {
    private List<Activity> activities = new ArrayList<>(); // Activity 栈

    private static ActivityStack instance; // 引用自己实例

    /**
     * 获取类实例
     */
    public static ActivityStack getInstance() {
        // The instance is created on the first call, and every later caller shares it.
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private ActivityStack() {
    }

    /**
     * 将当前Activity推入栈中
     */
    public void addActivity(Activity activity) {
        // Membership is tested with equals, so adding the same activity twice keeps only one
        // entry.
        if (!containsActivity(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        if (containsActivity(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * activity栈是否包括当前activity
     */
    public boolean containsActivity(Activity activity) {
        return activities.contains(activity);
    }

    /**
     * 获取栈中Activity
     */
    public Activity getActivity(int index) {
        // An index out of range, which includes any index on an empty stack, gives null instead of
        // throwing.
        if (index >= 0 && index < activities.size()) {
            return activities.get(index);
        }
        return null;
    }

    /**
     * 获取栈中Activity List
     */
    public List<Activity> getActivities() {
        // This returns the backing list itself, so changes made through it change the stack.
        return this.activities;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        for (Activity mActivity : activities) {
            if (null != mActivity) {
                mActivity.finish();
            }
        }
    }

    /**
     * 根据名称关闭Activity
     *
     * @param cls 同 Class.class.getSimpleName()
     */
    public void finishActivityByName(String cls) {
        for (Activity act : activities) {
            // A null entry ends the scan, so entries after it are not checked, whereas
            // finishActivityByClass skips nulls and goes on.
            if (act == null) {
                break;
            }
            // The match is on the simple name only, so same-named classes in different packages
            // are all finished.
            if (act.getClass().getSimpleName().equals(cls)) {
                act.finish();
            }
        }
    }

    /**
     * 根据类名关闭Activity
     */
    public void finishActivityByClass(Class<?> cls) {
        if (null == activities || activities.size() == 0) {
            return;
        }
        for (Activity act : activities) {
            if (act == null) {
                continue;
            }
            // Class equality matches only the exact class, so subclasses of cls are left running.
            if (act.getClass().equals(cls)) {
                act.finish();
            }
        }
    }
}
