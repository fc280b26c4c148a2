package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of switching to the discount (time slot) period. status 101 means the balance is too low,
 * so a recharge is offered.
 */
public class DiscountPeriodRes extends ResponseBean<DiscountPeriodRes.DiscountPeriodResponse> {
    /**
     * Read from the top level of the reply, next to success and msg, not from data.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public static class DiscountPeriodResponse {
    }
}
