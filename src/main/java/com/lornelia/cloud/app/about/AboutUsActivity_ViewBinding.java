/*
 * Binds AboutUsActivity's annotated views and click methods. The constructors look up each
 * required view by id in the source view, which defaults to the window's decor view, and store it
 * in the activity's field. They then attach debounced listeners that call serviceItemClicked and
 * privacyStatementClicked. unbind reverses all of this, clearing every field and both listeners,
 * and may succeed only once.
 */
package com.lornelia.cloud.app.about;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class AboutUsActivity_ViewBinding extends BaseAcitivity_ViewBinding {


    private AboutUsActivity target;
    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View viewServiceItem;
    private View viewPrivacyStatement;

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target) {
        // Without an explicit source view, all lookups start from the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so the layout must contain every one of these views.
        target.mLlDebugMode = Utils.findRequiredViewAsType(source, R.id.ll_debug_mode, "field 'mLlDebugMode'", LinearLayout.class);
        target.mTvOpenBebugMode = Utils.findRequiredViewAsType(source, R.id.tv_open_debug_mode, "field 'mTvOpenBebugMode'", TextView.class);
        target.mTvCloudComputerSmallClinic = Utils.findRequiredViewAsType(source, R.id.tv_cloud_computer_samll_clinic, "field 'mTvCloudComputerSmallClinic'", TextView.class);
        target.mLlTargetView = Utils.findRequiredViewAsType(source, R.id.ll_loading_target, "field 'mLlTargetView'", LinearLayout.class);
        target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
        target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.tv_debug_channel, "field 'mTvChannel'", TextView.class);
        target.mTvCheckUpate = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'mTvCheckUpate'", TextView.class);
        target.mLVRecommed = Utils.findRequiredViewAsType(source, R.id.lv_about_recommend, "field 'mLVRecommed'", ListView.class);
        target.mIvOpenDebugMode = Utils.findRequiredViewAsType(source, R.id.iv_open_debug_mode, "field 'mIvOpenDebugMode'", ImageView.class);
        target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.aboutusAct_id_tiplayout, "field 'mTipLayout'", ViewGroup.class);

        view = Utils.findRequiredView(source, R.id.aboutusAct_id_service_item, "method 'serviceItemClicked'");
        viewServiceItem = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling the bound
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.serviceItemClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.aboutus_id_privacy_statement, "method 'privacyStatementClicked'") ;
        viewPrivacyStatement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.privacyStatementClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AboutUsActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlDebugMode = null;
        target.mTvOpenBebugMode = null;
        target.mTvCloudComputerSmallClinic = null;
        target.mLlTargetView = null;
        target.mTvVersionName = null;
        target.mTvChannel = null;
        target.mTvCheckUpate = null;
        target.mLVRecommed = null;
        target.mIvOpenDebugMode = null;
        target.mTipLayout = null;

        // Removing the listeners drops the references from these views back to the activity held
        // by the anonymous listeners.
        viewServiceItem.setOnClickListener(null);
        viewServiceItem = null;
        viewPrivacyStatement.setOnClickListener(null);
        viewPrivacyStatement = null;

        // The base binding is unbound last, after this class's own fields are cleared.
        super.unbind();
    }
}
