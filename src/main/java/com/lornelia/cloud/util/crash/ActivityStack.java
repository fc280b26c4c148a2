/*
 * Keeps one process-wide stack of open activities, so the app can finish the newest one, drop one
 * by class, or finish them all and end the process. The singleton comes from a lazy holder class,
 * but the stack is a static field that only push creates. Because of that, push must run once
 * before top, finishTop or remove are called.
 */
package com.lornelia.cloud.util.crash;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity栈管理(完全退出用)
 * 
 */
public class ActivityStack {
	private final static String TAG = "ActivityMgr";
	public static ActivityStack getInstance() {
		return ActivityStack.InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final ActivityStack INSTANCE = new ActivityStack();
	}

	/**
	 * Static and shared by every caller; it stays null until the first push.
	 */
	private static Stack<Activity> activityStack; // activity栈

	/**
	 * 向activity执行堆栈中添加一个activity
	 * 
	 * @param activity
	 */
	public void push(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		if (activity != null) {
			activityStack.add(activity);
		}
	}

	/**
	 * 获取栈顶的Activity
	 */
	public Activity top() {
		// On an empty stack, Stack.lastElement throws NoSuchElementException, so callers need at
		// least one pushed activity.
		return activityStack.lastElement();
	}


	/**
	 * Takes the newest activity out of the stack before finishing it, so the stack no longer holds
	 * a finished activity.
	 */
	public void finishTop() {
		Activity activity = activityStack.lastElement();
		// Removes the top activity from the stack and finishes it.
		remove(activity);
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 从activity执行堆栈中移除一个activity
	 * 
	 * @param activity
	 */
	public void remove(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 移除指定的Activity
	 */
	public void removeByClass(Class<?> cls) {
		if (null == activityStack || activityStack.size() == 0) {
			return;
		}
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity actvity = iterator.next();
			if (actvity != null && actvity.getClass().equals(cls)) {
				// The activity is removed through the stack rather than the iterator. The loop
				// breaks at once, so only the first activity of that exact class goes and the
				// iterator is never advanced after the change.
				remove(actvity);
				break;
			}
		}
	}



	/**
	 * 结束所有Activity
	 */
	public void finishAll() {
		if (null != activityStack) {
			int size = activityStack.size();
			// The size is read once. finish() does not touch this stack, and clear() empties it
			// after the loop.
			for (int i = 0; i < size; i++) {
				if (null != activityStack.get(i)) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}
	}

	public void exitApp(Context context) {
		try {
			finishAll();
			// Every activity is finished before the VM is stopped with status 0.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
