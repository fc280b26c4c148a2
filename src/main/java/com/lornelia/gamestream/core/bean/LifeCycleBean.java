package com.lornelia.gamestream.core.bean;

/**
 * Event posted on the event bus when the stream ends; STOP_CYCLE tells SendGameAccountTask to close
 * its socket.
 */
public class LifeCycleBean implements INoProguard {
    /**
     * The only cycle type shown here. A receiver compares the event's type against this value.
     */
    public static final String STOP_CYCLE = "stop_cycle";
    

    /**
     * INoProguard keeps this field name, because it becomes the JSON key.
     */
    private String cycleType;

    public LifeCycleBean(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getCycleType() {
        return cycleType;
    }
}
