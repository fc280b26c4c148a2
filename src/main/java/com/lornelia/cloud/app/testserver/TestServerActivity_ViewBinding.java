/*
 * Connects TestServerActivity to its layout: each annotated field is looked up by id under a root
 * view and type-checked, clicks on the test button are routed to testServerBtnClicked, and unbind
 * undoes all of it. It has to be built after the layout is set, and unbind may run only once.
 */
package com.lornelia.cloud.app.testserver;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.gamestream.core.widget.DLTitleBar;

public class TestServerActivity_ViewBinding extends BaseAcitivity_ViewBinding {
	private TestServerActivity target;

	private View testServer_testbtn;

	@UiThread
	public TestServerActivity_ViewBinding(TestServerActivity target) {
		// With no explicit root, views are searched under the window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public TestServerActivity_ViewBinding(final TestServerActivity target,
			View source) {
		super(target, source);
		this.target = target;

		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar,
				"field 'mTitleBar'", DLTitleBar.class);
		target.mViewPager = Utils.findRequiredViewAsType(source,
				R.id.tesetServer_viewpager, "field 'mViewPager'",
				ViewPager.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source,
				R.id.testServer_progressbar, "field 'mProgressBar'",
				ProgressBar.class);
		// Looked up once as a plain View, so it can be cast into the field and also receive the
		// click listener; the reference is kept so that listener can be removed later.
		View testServer_testbtn = Utils.findRequiredView(source,
				R.id.testServer_testbtn, "field 'mTestServerBtn' and method 'testServerBtnClicked'");
		target.mTestServerBtn = Utils
				.castView(testServer_testbtn, R.id.testServer_testbtn,
						"field 'mTestServerBtn'", TextView.class);
		this.testServer_testbtn = testServer_testbtn;
		// The debouncing listener ignores a click that arrives right after another, so one quick
		// double tap cannot start and cancel a test together.
		testServer_testbtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.testServerBtnClicked();
			}
		});
		target.magicIndicator = Utils.findRequiredViewAsType(source,
				R.id.testServer_MagicIndicator, "field 'magicIndicator'",
				MagicIndicator.class);
		target.mTestProgressLayout = Utils.findRequiredView(source,
				R.id.testServer_progress_layout, "field 'mTestProgressLayout'");
	}

    @Override
	public void unbind() {
		TestServerActivity target = this.target;
		// A second unbind throws, because target is already null.
		if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
		this.target = null;

		target.mTitleBar = null;
		target.mViewPager = null;
		target.mProgressBar = null;
		target.mTestServerBtn = null;
		target.magicIndicator = null;
		target.mTestProgressLayout = null;

		// Removing the listener stops the button from holding the activity through the anonymous
		// listener.
		this.testServer_testbtn.setOnClickListener(null);
		this.testServer_testbtn = null;
		super.unbind();
	}
}
