/*
 * Static factories for Validator checks on text length and regex matches, taking either raw text
 * or a TextView. Each check fails on null input, and on failure it passes its message to the
 * listener when one is given. The TextView overloads read the view's text once, when the factory
 * is called, and delegate to the raw-text versions.
 */
package com.lornelia.cloud.core.validate;

import android.widget.TextView;

import com.lornelia.cloud.core.Consumer;

public class Validators {

    public static Validator maxLength(final CharSequence text, final int length, final String message, final Consumer<String> listener) {
        return new Validator() {
            @Override
            public boolean isValid() {
                // Null text fails; the bound is inclusive, so with length 10 a text of 10
                // characters passes and one of 11 fails.
                return text != null && (text.length() <= length);
            }

            @Override
            public void onInvalid() {
                // A null listener turns a failure into a silent no-op, though the group still
                // skips its action.
                if (listener != null) {
                    listener.accept(message);
                }
            }
        };
    }

    public static Validator minLength(final CharSequence text, final int length, final String message, final Consumer<String> listener) {
        return new Validator() {
            @Override
            public boolean isValid() {
                return text != null && (text.length() >= length);
            }

            @Override
            public void onInvalid() {
                if (listener != null) {
                    listener.accept(message);
                }
            }
        };
    }

    public static Validator matchesRegex(final String value, final String regex, final String message, final Consumer<String> listener) {
        return new Validator() {
            @Override
            public boolean isValid() {
                // String.matches tests the whole string, not a substring; for example "12a" fails
                // the regex "\\d+".
                return value != null && (value.matches(regex));
            }

            @Override
            public void onInvalid() {
                if (listener != null) {
                    listener.accept(message);
                }
            }
        };
    }

    public static Validator maxLength(final TextView view, final int length, final String message, final Consumer<String> listener) {
        return maxLength(view.getText(), length, message, listener);
    }

    public static Validator minLength(final TextView view, final int length, final String message, final Consumer<String> listener) {
        return minLength(view.getText(), length, message, listener);
    }

    public static Validator matchesRegex(final TextView view, final String regex, final String message, final Consumer<String> listener) {
        // The trimmed String is built here, when the validator is created, so later edits to the
        // view are not seen by this check.
        return matchesRegex(view.getText().toString().trim(), regex, message, listener);
    }
}
