/*
 * A single check: isValid reports the outcome and onInvalid reacts to a failure.
 */
package com.lornelia.cloud.core.validate;

public interface Validator {
    boolean isValid();

    void onInvalid();
}
