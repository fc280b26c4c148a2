/*
 * Collects Validator checks in insertion order and runs an Action only when all of them pass; add
 * returns the group itself, so checks can be chained in one expression.
 */
package com.lornelia.cloud.core.validate;

import com.lornelia.cloud.core.Action;

import java.util.ArrayList;
import java.util.List;

public class ValidatorGroup {

    private final List<Validator> validators;

    public ValidatorGroup() {
        validators = new ArrayList<>(8);
    }

    public ValidatorGroup(int size) {
        validators = new ArrayList<>(size);
    }

    public ValidatorGroup add(Validator validator) {
        validators.add(validator);
        return this;
    }

    /**
     * With no validators added, the loop does nothing and the action runs at once.
     */
    public void validate(Action action) {
        for (Validator validator : validators) {
            if(!validator.isValid()) {
                validator.onInvalid();
                // Stops at the first failing check, so only that check's onInvalid runs and later
                // checks are never evaluated.
                return;
            }
        }
        action.execute();
    }
}
