/*
 * Translates the display label of a virtual key into a key or mouse-button code, held as a string.
 * Both public methods run the same ordered chain of comparisons against label strings read from
 * resources. setHintByLabel writes the matched code into a TextView's hint, while getStrCode
 * returns it. Only getStrCode also handles numeric-pad labels that carry a num_ or NUM_ prefix.
 * Every lookup goes through getResString with a caller-supplied Context, and no state is kept
 * between calls.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

/**
 * Has only static methods and no fields, so either entry point can be called from anywhere that
 * holds a Context or a TextView, with no setup and no need to keep an instance.
 */
public class VirtualKeyLabelMapper {



    /**
     * Hands the result back through the TextView's hint instead of a return value, so callers read
     * the code from getHint afterwards. When no branch matches, setHint is not called and whatever
     * hint the view already had stays in place. A recycled view can therefore keep the code of the
     * label it showed before.
     */
    public static void setHintByLabel(TextView tvView, String keyLabel) {
        // A null view returns before getContext is reached, because calling getContext on null
        // would throw.
        if (tvView == null) return;
        // TextUtils.isEmpty covers both null and the empty string, so none of the comparisons
        // below ever runs on a null label.
        if (TextUtils.isEmpty(keyLabel)) return;
        // The view's own Context resolves every label and code resource below, so the strings
        // follow that Context's resource configuration, such as its locale, and need no separate
        // Context argument.
        Context context = tvView.getContext();

        // Branches are tried top to bottom and the first match wins. These whole-label tests use
        // equalsIgnoreCase, so a label that differs from the resource only in letter case still
        // matches, and the order only matters for the substring tests further down.
        if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_0))) {
            // Each code is fetched by passing its R.integer id to getResString, and the resulting
            // string is what lands in the hint. Digits 0 to 9 pair one to one with their own code
            // resources.
            tvView.setHint(getResString(context,R.integer.dl_keycode_0));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_1))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_1));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_2))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_2));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_3))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_3));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_4))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_4));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_5))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_5));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_6))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_6));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_7))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_7));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_8))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_8));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_9))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_9));
        }
        // F功能键
        else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f1))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f1));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f2))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f2));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f3))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f3));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f4))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f4));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f5))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f5));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f6))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f6));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f7))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f7));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f8))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f8));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f9))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f9));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f10))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f10));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f11))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f11));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f12))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f12));
        }
        // A-Z
        else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_a))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_a));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_b))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_b));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_c))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_c));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_d))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_d));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_e))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_e));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_f));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_g))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_g));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_h))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_h));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_i))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_i));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_j))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_j));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_k))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_k));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_l))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_l));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_m))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_m));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_n))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_n));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_o))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_o));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_p))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_p));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_q))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_q));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_a))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_a));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_r))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_r));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_s))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_s));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_t))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_t));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_u))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_u));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_v))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_v));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_w))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_w));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_x))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_x));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_y))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_y));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_z))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_z));
        }
        // 特殊按键
        else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_blank_space)) || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_space))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_space));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_shift))) {
            // Shift writes the literal "59" instead of reading a code resource. Changing the shift
            // code therefore means editing this literal and the matching one in getStrCode, not
            // the resource files.
            tvView.setHint("59");
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_ctrl))) {
            // The Ctrl label resolves to the left-hand control code resource. Win further down
            // also uses the left-hand resource, and no branch in this chain yields a right-hand
            // modifier code.
            tvView.setHint(getResString(context,R.integer.dl_keycode_control_left));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_alt))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_alt));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_tab))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_tab));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_esc))) {
            // Esc, Insert, Delete, Page Up, Page Down, Home, End and Enter each need a
            // whole-label, case-insensitive match and pair one to one with a code resource of the
            // matching name.
            tvView.setHint(getResString(context,R.integer.dl_keycode_escape));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_insert))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_insert));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_delete))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_delete));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_page_up))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_page_up));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_page_down))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_page_down));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_home))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_home));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_end))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_end));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_enter))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_enter));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_down))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_down_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_down_hint))
        ) {
            // Each arrow key accepts three forms: a whole-label match on its main resource, a
            // whole-label match on its backup resource, or a case-sensitive substring match on its
            // hint resource. Down is tested before up, left and right, so a label containing more
            // than one hint string takes the first arrow in that order.
            tvView.setHint(getResString(context,R.integer.dl_keycode_arrow_down));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_up))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_up_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_up_hint))
        ) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_arrow_up));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_left))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_left_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_left_hint))
        ) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_arrow_left));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_right))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_right_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_right_hint))
        ) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_arrow_right));
        }
        // 符号键
        else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_back))) {
            // The back label pairs with the backspace code resource, so the code comes from
            // backspace even though the label resource is named back.
            tvView.setHint(getResString(context,R.integer.dl_keycode_backspace));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_tilde))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_tilde));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_minus))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_minus));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_plus))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_plus));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_left_bracket))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_left_bracket));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_right_bracket))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_right_bracket));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_back_splash))) {
            // The label resource is named back_splash and the code resource back_slash. Both names
            // are referenced as written, and renaming either one in resources breaks this line at
            // compile time.
            tvView.setHint(getResString(context,R.integer.dl_keycode_back_slash));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_semicolon))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_semicolon));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_apostrophe))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_apostrophe));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_comma))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_comma));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_period))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_period));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_divide))) {
            tvView.setHint(getResString(context,R.integer.dl_keycode_divide));
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_win))) {
            // Win is the last keyboard entry, so any label that reaches the mouse branches below
            // has failed every whole-label key test above it.
            tvView.setHint(getResString(context,R.integer.dl_keycode_windows_left));
        }
        // 鼠标按键
        else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_leftkey))) {
            tvView.setHint("1");
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_rightkey))) {
            tvView.setHint("3");
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_middlekey))) {
            tvView.setHint("2");
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_scroll_down_show))) {
            // Scroll down yields "-1" and scroll up yields "1", which is the same string the
            // left-button branch writes, so the hint alone does not tell those two apart. Because
            // left button is tested first, a label containing both strings takes the left-button
            // branch.
            tvView.setHint("-1");
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_scroll_up_show))) {
            tvView.setHint("1");
        }
    }


    /**
     * Returns the code for a label using the same branch order as setHintByLabel, plus a final
     * numeric-pad branch. When nothing matches it returns an empty string, so callers test for ""
     * rather than null. The Context is not checked: an empty label returns before it is used, but
     * any other label with a null Context throws NullPointerException inside getResString. A key
     * added to one method's chain and not the other makes the two methods disagree for that label.
     */
    public static String getStrCode(Context context,String keyLabel) {
        // Starts as the empty string, so every path that assigns nothing, including an unmatched
        // label or a numeric-pad label with an unknown digit, ends by returning "" and never null.
        String hint = "";
        // Null and empty labels return "" at once, before any resource lookup, so this early exit
        // is the only path that never touches the Context.
        if (TextUtils.isEmpty(keyLabel)) return hint;
        // Each branch only assigns hint and the single return sits at the end. A new key therefore
        // needs only an assignment, but it must stay inside this else-if chain to keep the
        // first-match order shared with setHintByLabel.
        if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_0))) {
            hint = getResString(context,R.integer.dl_keycode_0);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_1))) {
            hint = getResString(context,R.integer.dl_keycode_1);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_2))) {
            hint = getResString(context,R.integer.dl_keycode_2);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_3))) {
            hint = getResString(context,R.integer.dl_keycode_3);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_4))) {
            hint = getResString(context,R.integer.dl_keycode_4);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_5))) {
            hint = getResString(context,R.integer.dl_keycode_5);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_6))) {
            hint = getResString(context,R.integer.dl_keycode_6);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_7))) {
            hint = getResString(context,R.integer.dl_keycode_7);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_8))) {
            hint = getResString(context,R.integer.dl_keycode_8);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_9))) {
            hint = getResString(context,R.integer.dl_keycode_9);
        }
        // F功能键
        else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f1))) {
            hint = getResString(context,R.integer.dl_keycode_f1);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f2))) {
            hint = getResString(context,R.integer.dl_keycode_f2);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f3))) {
            hint = getResString(context,R.integer.dl_keycode_f3);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f4))) {
            hint = getResString(context,R.integer.dl_keycode_f4);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f5))) {
            hint = getResString(context,R.integer.dl_keycode_f5);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f6))) {
            hint = getResString(context,R.integer.dl_keycode_f6);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f7))) {
            hint = getResString(context,R.integer.dl_keycode_f7);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f8))) {
            hint = getResString(context,R.integer.dl_keycode_f8);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f9))) {
            hint = getResString(context,R.integer.dl_keycode_f9);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f10))) {
            hint = getResString(context,R.integer.dl_keycode_f10);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f11))) {
            hint = getResString(context,R.integer.dl_keycode_f11);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f12))) {
            hint = getResString(context,R.integer.dl_keycode_f12);
        }
        // A-Z
        else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_a))) {
            hint = getResString(context, R.integer.dl_keycode_a);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_b))) {
            hint = getResString(context,R.integer.dl_keycode_b);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_c))) {
            hint = getResString(context,R.integer.dl_keycode_c);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_d))) {
            hint = getResString(context,R.integer.dl_keycode_d);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_e))) {
            hint = getResString(context,R.integer.dl_keycode_e);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_f))) {
            hint = getResString(context,R.integer.dl_keycode_f);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_g))) {
            hint = getResString(context,R.integer.dl_keycode_g);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_h))) {
            hint = getResString(context,R.integer.dl_keycode_h);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_i))) {
            hint = getResString(context,R.integer.dl_keycode_i);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_j))) {
            hint = getResString(context,R.integer.dl_keycode_j);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_k))) {
            hint = getResString(context,R.integer.dl_keycode_k);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_l))) {
            hint = getResString(context,R.integer.dl_keycode_l);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_m))) {
            hint = getResString(context,R.integer.dl_keycode_m);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_n))) {
            hint = getResString(context,R.integer.dl_keycode_n);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_o))) {
            hint = getResString(context,R.integer.dl_keycode_o);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_p))) {
            hint = getResString(context,R.integer.dl_keycode_p);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_q))) {
            hint = getResString(context,R.integer.dl_keycode_q);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_a))) {
            hint = getResString(context,R.integer.dl_keycode_a);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_r))) {
            hint = getResString(context,R.integer.dl_keycode_r);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_s))) {
            hint = getResString(context,R.integer.dl_keycode_s);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_t))) {
            hint = getResString(context,R.integer.dl_keycode_t);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_u))) {
            hint = getResString(context,R.integer.dl_keycode_u);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_v))) {
            hint = getResString(context,R.integer.dl_keycode_v);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_w))) {
            hint = getResString(context,R.integer.dl_keycode_w);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_x))) {
            hint = getResString(context,R.integer.dl_keycode_x);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_y))) {
            hint = getResString(context,R.integer.dl_keycode_y);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_z))) {
            hint = getResString(context,R.integer.dl_keycode_z);
        }
        // 特殊按键
        else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_blank_space)) || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_space))) {
            // The space result is reached either through the case-sensitive contains test on
            // blank_space or through the whole-label space test. The substring test runs first
            // within the condition, so a label that satisfies both takes this branch either way.
            hint = getResString(context,R.integer.dl_keycode_space);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_shift))) {
            // Shift again returns the literal "59" rather than a resource value, and this literal
            // must change together with the one in setHintByLabel.
            hint = "59";
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_ctrl))) {
            hint = getResString(context,R.integer.dl_keycode_control_left);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_alt))) {
            hint = getResString(context,R.integer.dl_keycode_alt);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_tab))) {
            hint = getResString(context,R.integer.dl_keycode_tab);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_esc))) {
            hint = getResString(context,R.integer.dl_keycode_escape);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_insert))) {
            hint = getResString(context,R.integer.dl_keycode_insert);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_delete))) {
            hint = getResString(context,R.integer.dl_keycode_delete);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_page_up))) {
            hint = getResString(context,R.integer.dl_keycode_page_up);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_page_down))) {
            hint = getResString(context,R.integer.dl_keycode_page_down);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_home))) {
            hint = getResString(context,R.integer.dl_keycode_home);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_end))) {
            hint = getResString(context,R.integer.dl_keycode_end);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_enter))) {
            hint = getResString(context,R.integer.dl_keycode_enter);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_down))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_down_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_down_hint))
        ) {
            // Down accepts its main label, its backup label, or any label containing its hint
            // string, in the same order and with the same case rules as in setHintByLabel.
            hint = getResString(context,R.integer.dl_keycode_arrow_down);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_up))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_up_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_up_hint))
        ) {
            hint = getResString(context,R.integer.dl_keycode_arrow_up);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_left))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_left_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_left_hint))
        ) {
            hint = getResString(context,R.integer.dl_keycode_arrow_left);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_right))
                || keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_arrow_right_backup))
                || keyLabel.contains(getResString(context,R.string.dl_keylabel_arrow_right_hint))
        ) {
            hint = getResString(context,R.integer.dl_keycode_arrow_right);
        }
        // 符号键
        else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_back))) {
            // Symbol keys need whole-label, case-insensitive matches and pair with their code
            // resources exactly as in setHintByLabel, including back mapping to the backspace
            // code.
            hint = getResString(context,R.integer.dl_keycode_backspace);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_tilde))) {
            hint = getResString(context,R.integer.dl_keycode_tilde);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_minus))) {
            hint = getResString(context,R.integer.dl_keycode_minus);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_plus))) {
            hint = getResString(context,R.integer.dl_keycode_plus);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_left_bracket))) {
            hint = getResString(context,R.integer.dl_keycode_left_bracket);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_right_bracket))) {
            hint = getResString(context,R.integer.dl_keycode_right_bracket);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_back_splash))) {
            hint = getResString(context,R.integer.dl_keycode_back_slash);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_semicolon))) {
            hint = getResString(context,R.integer.dl_keycode_semicolon);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_apostrophe))) {
            hint = getResString(context,R.integer.dl_keycode_apostrophe);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_comma))) {
            hint = getResString(context,R.integer.dl_keycode_comma);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_period))) {
            hint = getResString(context,R.integer.dl_keycode_period);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_divide))) {
            hint = getResString(context,R.integer.dl_keycode_divide);
        } else if (keyLabel.equalsIgnoreCase(getResString(context,R.string.dl_keylabel_win))) {
            hint = getResString(context,R.integer.dl_keycode_windows_left);
        }
        // 鼠标按键
        else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_leftkey))) {
            // Mouse labels give literal codes through substring matches, so their results are
            // fixed in this method rather than in resources. Scroll up and left button both return
            // "1".
            hint = "1";
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_rightkey))) {
            hint = "3";
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_middlekey))) {
            hint = "2";
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_scroll_down_show))) {
            hint = "-1";
        } else if (keyLabel.contains(getResString(context,R.string.dl_keylabel_scroll_up_show))) {
            hint = "1";
        }else if (keyLabel.contains("num_") || keyLabel.contains("NUM_")) {
            // Splitting on the underscore must give exactly two parts. For num_5 the parts are num
            // and 5. A bare num_ gives one part, because split drops trailing empty strings, and
            // a_num_5 gives three, so both leave hint empty.
            String[] split = keyLabel.split("_");
            if (split!=null&&split.length==2){
                // The digit part is compared with case-sensitive equals against the same digit
                // label resources used at the top. Each digit's code is 144 plus the digit: if
                // dl_keylabel_5 resolves to 5, then num_5 yields "149", and num_0 yields "144".
                if (split[1].equals(getResString(context,R.string.dl_keylabel_0))) {
                    hint = "144";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_1))) {
                    hint = "145";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_2))) {
                    hint = "146";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_3))) {
                    hint = "147";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_4))) {
                    hint = "148";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_5))) {
                    hint = "149";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_6))) {
                    hint = "150";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_7))) {
                    hint = "151";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_8))) {
                    hint = "152";
                } else if (split[1].equals(getResString(context,R.string.dl_keylabel_9))) {
                    hint = "153";
                }
            }
        }
        // A single return serves every branch, so the result is the value written by the first
        // matching branch, or the initial "" when none matched.
        return hint;
    }

    /**
     * Thin wrapper over Context.getString, used for every lookup, including the R.integer ids of
     * the code resources. It does no caching, so each condition above performs a fresh resource
     * read, and an unmatched label evaluates every condition in its method before falling through.
     */
    private static String getResString(Context context,int strId) {
        return context.getString(strId);
    }
}
