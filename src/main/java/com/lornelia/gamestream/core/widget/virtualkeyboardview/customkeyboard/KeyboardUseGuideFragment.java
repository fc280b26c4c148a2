/*
 * Shows a four-page usage tutorial for the custom keyboard from a single inflated view that is
 * cached like the edit guide. Page one is visible from the start. Its button either continues
 * through pages two to four or exits at once, depending on the key_is_first_use_gkeyboard flag in
 * SPController, which defaults to true. Finishing page four sets the flag to false, so later runs
 * stop after page one. The exit is reported through the optional GuideExitListener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.ColorTextUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.BitmapDecoder;
import com.lornelia.gamestream.core.config.AppConfig;

public class KeyboardUseGuideFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup step1Layout;
    private ViewGroup step2Layout;
    private ViewGroup step3Layout;
    private ViewGroup step4Layout;
    private TextView course3Tips1;
    private TextView course3Tips2;
    private TextView course4Tips;
    private BitmapFactory.Options decodeOptions;
    private GuideExitListener exitListener;

    /** 自定义键盘使用引导*/
    public static KeyboardUseGuideFragment newInstance(){
        return new KeyboardUseGuideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once; a reused view is detached from its previous parent
        // before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_use_introduce, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Finds the four pages and the tip views for pages three and four, makes page one visible, and
     * routes the buttons on all four pages to onClick.
     */
    private void initViews(View root){
        decodeOptions = BitmapDecoder.getInstence().getOptions(AppConfig.screenWidth, AppConfig.screenHeight);
        step1Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_course_use_1);
        step2Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_course_use_2);
        step3Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_course_use_3);
        step4Layout = (ViewGroup) root.findViewById(R.id.dl_gkeyboard_course_use_4);
        course3Tips1 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_3_tips1);
        course3Tips2 = (TextView) root.findViewById(R.id.dl_gkeyboard_course_3_tips2);
        course4Tips = (TextView) root.findViewById(R.id.dl_gkeybaord_course_4_tips);
        step1Layout.setVisibility(View.VISIBLE);

        root.findViewById(R.id.dl_gkeyboard_course_1_iknow).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_course_2_next).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_course_3_next).setOnClickListener(this);
        root.findViewById(R.id.dl_gkeyboard_course_4_iknow).setOnClickListener(this);
    }

    /**
     * Optional; when it is null, exiting only hides the current page.
     */
    public void setGuideExitListener(GuideExitListener exitListener){
        this.exitListener = exitListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Page one is the decision point: on first use it hands over to page two, otherwise the
        // guide closes right here.
        if(id == R.id.dl_gkeyboard_course_1_iknow){
            //第一步的操作
            boolean isFirstUse = SPController.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true);
            // The flag reads true until page four has been completed at least once, because only
            // the page-four button writes false.
            if(isFirstUse){
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
            }else{
                step1Layout.setVisibility(View.GONE);
                if(exitListener != null){
                    exitListener.onGuideExit();
                }
            }
        }else if(id == R.id.dl_gkeyboard_course_2_next){
            // Page two to page three; the page-three tips are colored only when the page appears,
            // with #00ffc7 and #ff6161 parts.
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            //第3步修改文字颜色
            ColorTextUtil.showColorText(course3Tips1, "#00ffc7", "#ff6161", 2, 4, 9, 11);
            ColorTextUtil.showColorText(course3Tips2, "#00ffc7", "#ff6161", 2, 4, 7, 9);
        }else if(id == R.id.dl_gkeyboard_course_3_next){
            // Page three to page four, highlighting the page-four tip with the same two colors.
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.VISIBLE);
            ColorTextUtil.showColorText(course4Tips, "#00ffc7", "#ff6161", 2, 4, 9, 11);
        }else if(id == R.id.dl_gkeyboard_course_4_iknow){
            // The flag is written before exiting, so the next run of this guide stops after page
            // one.
            SPController.getInstance().setBooleanValue("key_is_first_use_gkeyboard", false);
            step4Layout.setVisibility(View.GONE);
            if(exitListener != null){
                exitListener.onGuideExit();
            }
        }
    }
}
