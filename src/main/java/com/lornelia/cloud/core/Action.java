/*
 * Callback contract for a parameterless action run through execute.
 */
package com.lornelia.cloud.core;

public interface Action {

    /**
     * The action.
     */
    void execute();
}
