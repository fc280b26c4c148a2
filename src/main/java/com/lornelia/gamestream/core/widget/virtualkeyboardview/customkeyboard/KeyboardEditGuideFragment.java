/*
 * Runs a five-page tutorial for editing a custom keyboard, shown as a fragment overlay. The view
 * is inflated once and cached in rootView; initViews looks up each page and its tip text, shows
 * page one and routes every step button to onClick. Each click hides the current page, shows the
 * next one and recolors parts of that page's tips through ColorTextUtil. The last button may clear
 * the first-edit flag in SPController, depending on the tag given to newInstance, and then
 * notifies the GuideExitListener so the host can take the guide down.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.ColorTextUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.BitmapDecoder;
import com.lornelia.gamestream.core.config.AppConfig;

/**
 * 描述：自定义键盘编辑教程
 */

public class KeyboardEditGuideFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated view kept across onCreateView calls, so the tutorial pages and their listeners are
     * built only once per fragment instance.
     */
    private View rootView;
    private ViewGroup step1Layout;
    private ViewGroup step2Layout;
    private ViewGroup step3Layout;
    private ViewGroup step4Layout;
    private ViewGroup step5Layout;
    private TextView step1Tips;
    private TextView step2Tips;
    private TextView course3Tips;
    private TextView course4Tips;
    private TextView course4Tips1;
    private TextView course4Tips2;
    private TextView course5Tips1;
    private TextView course5Tips2;
    private TextView course5Tips3;
    private BitmapFactory.Options decodeOptions;
    private GuideExitListener exitListener;

    /**
     * The tag is stored in the arguments under "editArgTag" and read back only when the last step
     * is clicked; only the value "editGuide" makes that click clear the first-edit flag.
     */
    public static KeyboardEditGuideFragment newInstance(String tag){
        Bundle bundle = new Bundle();
        bundle.putString("editArgTag", tag);
        KeyboardEditGuideFragment fragment = new KeyboardEditGuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the layout on the first call only; later calls reuse the cached view
        // and keep whichever page was showing.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_edit_introduce, container, false);
            initViews(rootView);
        } else {
            // A reused view may still be attached to its old container, and a view cannot have two
            // parents, so it is detached before being returned for the new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Looks up every page and tip view, attaches this fragment as the click listener of the five
     * step buttons, and leaves page one visible with its tips highlighted.
     */
    private void initViews(View root){
        decodeOptions = BitmapDecoder.getInstence().getOptions(AppConfig.screenWidth, AppConfig.screenHeight);
        step1Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_edit_introduce_1);
        step2Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_edit_introduce_2);
        step3Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_edit_introduce_3);
        step4Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_edit_introduce_4);
        step5Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_edit_introduce_5);
        step1Tips = (TextView) root.findViewById(R.id.dl_gkeyboard_edit_step_1_tips);
        step2Tips = (TextView) root.findViewById(R.id.dl_gkeyboard_edit_step_2_tips);
        course3Tips = (TextView) root.findViewById(R.id.dl_gkeyboard_course_3_tips);
        course4Tips = (TextView) root.findViewById(R.id.dl_gkeyboard_course_4_tips);
        course4Tips1 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_4_tips1);
        course4Tips2 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_4_tips2);
        course5Tips1 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_5_tips1);
        course5Tips2 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_5_tips2);
        course5Tips3 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_5_tips3);

        root.findViewById(R.id.dl_gkeyboard_edit_step_1).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_edit_step_2).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_edit_step_3).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_edit_step_4).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_edit_step_5).setOnClickListener(this);
        // Consuming every touch that reaches the root keeps taps on the overlay's empty area from
        // passing to views underneath it.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Page one is forced visible here; onClick then hides it and shows the next page, so
        // exactly one page is visible at a time.
        step1Layout.setVisibility(View.VISIBLE);
        //第一步的操作，修改第一段字体颜色
        ColorTextUtil.showColorText(step1Tips, "#ff6161", "", 9, 13, 0, 0);
    }

    /**
     * Optional; when it is never set, finishing the guide only hides the last page.
     */
    public void setGuideExitListener(GuideExitListener exitListener){
        this.exitListener = exitListener;
    }

    /**
     * Step buttons advance in a fixed chain: each click hides its own page, shows the next one and
     * highlights the new page's tips at that moment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Page one to page two; the step-two tips get the same #ff6161 highlight as page one.
        if(id == R.id.dl_gkeyboard_edit_step_1){
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            ColorTextUtil.showColorText(step2Tips, "#ff6161", "", 9, 13, 0, 0);
        }else if(id == R.id.dl_gkeyboard_edit_step_2){
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            ColorTextUtil.showColorText(course3Tips, "#ff6161", "#ff6161", 2, 4, 6, 12);
        }else if(id == R.id.dl_gkeyboard_edit_step_3){
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.VISIBLE);
            ColorTextUtil.showColorText(course4Tips, "#ff6161", "#ff6161", 2, 4, 7, 13);
            ColorTextUtil.showColorText(course4Tips1, "#00ffc7", "", 0, 4, 0, 0);
            ColorTextUtil.showColorText(course4Tips2, "#00ffc7", "", 0, 4, 0, 0);
        }else if(id == R.id.dl_gkeyboard_edit_step_4){
            step4Layout.setVisibility(View.GONE);
            step5Layout.setVisibility(View.VISIBLE);
            ColorTextUtil.showColorText(course5Tips1, "#ff6161", "#ff6161", 2, 4, 5, 7);
            ColorTextUtil.showColorText(course5Tips2, "#ff6161", "#ff6161", 2, 4, 7, 9);
            ColorTextUtil.showColorText(course5Tips3, "#ff6161", "#ff6161", 2, 4, 5, 7);
        }else if(id == R.id.dl_gkeyboard_edit_step_5){
            // Requires arguments set by newInstance, because getArguments() is read here without a
            // null check.
            String arg = getArguments().getString("editArgTag");
            // The literal comes first in the equals call, so a missing tag simply leaves the flag
            // untouched.
            if("editGuide".equals(arg)){
                //非首次编辑
                SPController.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false);
            }
            // Hides the last page before notifying the listener, so the overlay shows no page even
            // if no listener was set.
            step5Layout.setVisibility(View.GONE);
            if(exitListener != null){
                exitListener.onGuideExit();
            }
        }
    }
}
