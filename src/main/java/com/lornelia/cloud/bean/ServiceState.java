package com.lornelia.cloud.bean;

/**
 * State of the user's cloud machine for one product. status 0 is free to log in, 1 logging in or
 * ending, 2 restarting; mode 0 is timed use and 1 day-and-night use; time_slot_status 1 offers the
 * overnight package.
 */
public class ServiceState {
    private int cid;
    private int c_type;
    private int mode;
    /**
     * Only 0 lets a login start now. 1 and 2 mean the machine is busy.
     */
    private int status;
    /**
     * Any value other than 1, including a missing field read as 0, hides the overnight package.
     */
    private int time_slot_status;

    public int getCid() {
        return cid;
    }

    public int getC_type() {
        return c_type;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public int getTime_slot_status() {
        return time_slot_status;
    }
}
