package com.lornelia.base.io;

/**
 * A failed request: where it failed (class, function, URL, tag) and the throwable that ended it.
 */
public class DLFailLog {

    /**
     * Fixed when the object is built. The other fields stay null until their setter is called.
     */
    private final int type;
    private String className;
    private String functionName;
    private String url;
    private String tag;
    private Throwable throwable;

    /**
     * @param type kind of failure, as the caller numbers it
     */
    public DLFailLog(int type) {
        this.type = type;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Set separately from construction, so getThrowable returns null until this is called.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
