/*
 * Runs a named method of an object by reflection, on the Android main thread for names ending in
 * UI or on a new thread for names ending in BG. Each runtime class's UI and BG methods are found
 * once, made accessible and cached; dispatch picks one by name and hands it to an InvokeTask.
 */
package com.fennevia.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MainThreadInvoker {
	
	private static Handler mainHandler;
	
	/**
	 * Holds only methods declared on the exact runtime class; inherited ones are not looked up.
	 */
	private static HashMap<Class<?>, ArrayList<Method>> methodCache=new HashMap<>();

	/**
	 * @param methodName must be a declared method of ui ending in "UI" (main thread) or "BG" (new thread)
	 */
	public static void dispatch(Object ui,String methodName,Object... params){
		if (ui==null) {
			return;
		}
		Class<?> c = ui.getClass();
		ArrayList<Method> methods;
		// The cache is filled even when methodName is null or lacks a valid suffix.
		if ((methods=methodCache.get(c))==null) {
			methods=new ArrayList<>();
			Method[] ms = c.getDeclaredMethods();
			Method m;
			String name;
			for (int i = 0; i < ms.length; i++) {
				m=ms[i];
				name=m.getName();
				if (name.endsWith("UI")||name.endsWith("BG")) {
					m.setAccessible(true);
					methods.add(m);
				}
			}
			methodCache.put(c,methods);
		}
		
        if (methodName==null) {
        	return;
		}
        
        boolean run_bg_thread=false;
        if (methodName.endsWith("UI")) {
			
		}else if(methodName.endsWith("BG")){
			run_bg_thread=true;
		}else{
			return;
		}
        
        Iterator<Method> iterator = methods.iterator();
        Method method=null;
        // Matches on name only, so with overloads the first one met in the list wins, whatever
        // params hold.
        while(iterator.hasNext()){
        	method = iterator.next();
        	if (method.getName().equals(methodName)) {
				break;
			}else{
				method=null;
			}
        }
        if (method==null) {
        	if (Logger2.isDebug()) {
        		throw new UnsupportedOperationException("looperUtil err className:"+ui.getClass().getSimpleName()+",methodName:"+methodName);
			}
			return;
		}
        
		InvokeTask invokeTask = new InvokeTask(ui,method,params);
		if (run_bg_thread) {
			new Thread(invokeTask).start();
		}else{
			// The Handler is created on the first UI dispatch and reused for later ones.
			if (mainHandler==null) {
				mainHandler=new Handler(Looper.getMainLooper());
			}
			mainHandler.post(invokeTask);
		}
	}

	private static class InvokeTask implements Runnable {

		private Method method;
		
		private Object[] args;
		
		private Object target;
		
        public InvokeTask(Object target,Method method, Object[] args) {
			this.method=method;
			this.args=args;
			this.target=target;
		}
        
		@Override
		public void run() {
			try {
				
				// args is the varargs array as given; exceptions thrown inside the method arrive
				// wrapped in InvocationTargetException.
				method.invoke(target, args);
				
			} catch (IllegalAccessException e) {
			    e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
    }
	
}
