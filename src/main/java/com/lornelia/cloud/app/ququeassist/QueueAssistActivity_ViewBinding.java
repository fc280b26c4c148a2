/*
 * Binds the activity's three annotated fields to views found under a root view, by default the
 * window's decor view, and clears them on unbind. It extends the base activity's binding, so the
 * constructor calls super first. unbind clears this class's fields before calling super.unbind. A
 * second unbind throws IllegalStateException because the first one nulls the target.
 */
package com.lornelia.cloud.app.ququeassist;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class QueueAssistActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private QueueAssistActivity target;

    @UiThread
    public QueueAssistActivity_ViewBinding(QueueAssistActivity target) {
        // The decor view is used as the root so the lookups cover the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QueueAssistActivity_ViewBinding(QueueAssistActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mLLQueueAssist = Utils.findRequiredViewAsType(source, R.id.ll_auxiliary_queue, "field 'mLLQueueAssist'", LinearLayout.class);
        target.mIvQueueAssist = Utils.findRequiredViewAsType(source, R.id.iv_auxiliary_queue, "field 'mIvQueueAssist'", ImageView.class);
        target.mJtvQueueAssistTip = Utils.findRequiredViewAsType(source, R.id.jtv_queue_assist_tip, "field 'mJtvQueueAssistTip'", TextView.class);

    }

    @Override
    public void unbind() {
        QueueAssistActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Only this class's fields are cleared here; the base binding clears its own in
        // super.unbind.
        target.mLLQueueAssist = null;
        target.mIvQueueAssist = null;
        target.mJtvQueueAssistTip = null;

        super.unbind();
    }
}
