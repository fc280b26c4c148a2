/*
 * Shared base for the per-game virtual keyboards. Construction registers the instance with the
 * default EventBus. init inflates a base frame once (title keys plus a guide area), swaps in the
 * subclass content layout and shows the use-guide fragment. Title switch and exit clicks go to the
 * SwitchListener, and touches on the content background are passed to the streaming activity. Each
 * KeyTransEvent walks the container and restyles keys by label, with rules that depend on the
 * subclass. removeView clears the container and unregisters from the EventBus.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.RatioView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.KeyboardUseGuideFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyTransEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewBase;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.KeyBackgroundDrawables;

import java.util.ArrayList;
import java.util.List;

public class BaseKeyboard extends KeyViewBase implements View.OnClickListener, View.OnTouchListener, KeyboardView {
	public View rootView;
	public ViewGroup container;
	/**
	 * Set through setSwitchListener; while it is null, the switch click does nothing and the exit
	 * click only hides the container.
	 */
	public KeyboardPageFactory.SwitchListener switchListener;
	private FragmentManager fragmentManager;
	private RatioView background;
	private Context context;
	private List<View> keyViews;
	/**
	 * Layout resource inflated into the content area. It stays zero until setContentViewId runs,
	 * which is why subclasses set it before super.init.
	 */
	private int contentViewId;
	private ViewGroup contentContainer;
	private CustomKeyView titleEscKey,titleTabKey;
	private FrameLayout guideLayout;
	private Fragment guideFragment;
	private GuideExitListener guideExitListener;
	/**
	 * Assigned in setVirtualKeyboardCall. setupViews and subclass init read it to bind keys, so it
	 * must be set before init.
	 */
	public VirtualKeyboardCall keyboardCall;
	public BaseKeyboard(Context context, FragmentManager fragmentManager) {
		super(context);
		this.fragmentManager = fragmentManager;
		// Paired with the unregister in removeView. EventBus rejects a second registration of the
		// same object, so each instance registers exactly once, here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void init(Context context, ViewGroup container) {
		// Made visible again because the exit click hides the container.
		container.setVisibility(View.VISIBLE);
		this.context = context;
		this.container = container;
		// The base frame is inflated only once, and setupViews replaces the content layout
		// on every init, so a repeated init keeps a single copy.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.dl_offical_keyboard_base, container, true);
		}
		setupViews();
	}

	private void setupViews() {

		// The previous content is removed before inflating, so a repeated init replaces the game
		// layout instead of stacking it.
		contentContainer = (ViewGroup) rootView.findViewById(R.id.dl_offical_keyboard_content);
		contentContainer.removeAllViews();
		View contentView = LayoutInflater.from(context).inflate(contentViewId, contentContainer, true);

		// The title keys live in the base frame, so they are looked up from rootView rather than
		// from the content view.
		titleEscKey = (CustomKeyView) rootView.findViewById(R.id.dl_virtual_title_esc);
		KeyBackgroundDrawables.setBackgroundAsEsc(titleEscKey);
		if (titleEscKey != null) {
			titleEscKey.setVirtualKeyboardCall(keyboardCall);
		}
		titleTabKey= (CustomKeyView) rootView.findViewById(R.id.dl_virtual_title_tab);
		KeyBackgroundDrawables.setBackgroundAsEsc(titleTabKey);
		if(titleTabKey!=null){
			titleTabKey.setVirtualKeyboardCall(keyboardCall);
		}
		// Both ids are told apart again in onClick.
		rootView.findViewById(R.id.dl_virtual_title_siwtch).setOnClickListener(this);
		rootView.findViewById(R.id.dl_virtual_title_exit).setOnClickListener(this);

		guideLayout = (FrameLayout) rootView.findViewById(R.id.dl_virtual_gudie_layout);

		// Looked up in the content view, so every content layout must include a RatioView with
		// this id. setDesiredAspectRatio and touch forwarding depend on it.
		background = (RatioView) contentView.findViewById(R.id.dl_virtual_keyboard_bg);
		background.setOnTouchListener(this);

		// The listener reads the fields when it runs, so it hides the guide and removes whichever
		// guideFragment is current at exit time. The isAdded check skips removal if that fragment
		// is not attached.
		guideExitListener = new GuideExitListener() {
			@Override
			public void onGuideExit() {
				guideLayout.setVisibility(View.GONE);
				if (guideFragment != null && guideFragment.isAdded()) {
					fragmentManager.beginTransaction().remove(guideFragment).commit();
				}
			}


		};
		// Runs on every setupViews, so each init shows the guide again.
		showUseGuide();
	}
	/**
	 * Only usable after init, because titleTabKey is assigned in setupViews.
	 */
	public void setTitleTabVisibility(int visibility){
		titleTabKey.setVisibility(visibility);
	}
	protected void setEscVisibility(int visibility){
		titleEscKey.setVisibility(visibility);
	}
	public void setContentViewId(int contentViewId) {
		this.contentViewId = contentViewId;
	}

	@Override
	public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
		// Kept in both the parent and this field so that keys bound during init receive the same
		// callback.
		super.setVirtualKeyboardCall(call);
		keyboardCall = call;
	}

	@Override
	public void removeView() {
		// Walks from the last child down so that removing a child does not shift the indices still
		// to be visited.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			container.removeView(container.getChildAt(i));
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setSwitchListener(KeyboardPageFactory.SwitchListener listener) {
		this.switchListener = listener;
	}

	@Override
	public void setDesiredAspectRatio(float ratio) {
		background.setDesiredAspectRatio(ratio);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.dl_virtual_title_siwtch) {
			if (switchListener != null) {
				switchListener.switchKeyboard();
			}
		} else if (view.getId() == R.id.dl_virtual_title_exit) {
			// The container is hidden before the listener is told; a later init makes it visible
			// again.
			container.setVisibility(View.GONE);
			if (switchListener != null) {
				switchListener.exitKeyboard();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards to the activity only when the context is that activity. The event is consumed
		// either way, because the method returns true.
		if (context instanceof GameStreamActivity) {
			((GameStreamActivity) context).onTouchEvent(event);
		}
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setKeyTrans(KeyTransEvent keyTransEvent) {
		// One list is reused across events and cleared so that each event restyles only the
		// current views.
		if (keyViews == null) {
			keyViews = new ArrayList<>();
		} else {
			keyViews.clear();
		}
		// Collects from the whole container, so title keys and any guide views are restyled along
		// with the game keys.
		collectKeyViews(container);
		// Branches are tested in order and the first match wins. For example, in ApexKeyboard a
		// key labelled shift gets the oval background, where setBackground alone would give it the
		// wide rectangle.
		for (int i = 0; i < keyViews.size(); i++) {
			View key = keyViews.get(i);
			if (key instanceof CustomKeyView) {
				CustomKeyView customKeyView = ((CustomKeyView) key);
				// Null text becomes an empty label so that the string checks below cannot throw.
				String keyLabel = customKeyView.getText() == null ? "" : customKeyView.getText().toString();
				// In a DnfKeyboard, a key without the space label fails this test. It drops
				// through the later branches to the final else and gets the default setBackground
				// styling.
				if (this instanceof DnfKeyboard && keyLabel.contains(context.getString(R.string.dl_keylabel_blank_space))) {
					KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
				} else if (this instanceof RacingKeyboardPage || this instanceof FlycarKeyboard) {
					if (keyLabel.contains(context.getString(R.string.dl_keylabel_blank_space)) || keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl)) || keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift))) {
						KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
						continue;
					}
					setBackground(keyLabel, key);
				} else if (this instanceof ApexKeyboard) {
					if (keyLabel.contains(context.getString(R.string.dl_keylabel_blank_space)) ||
							keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift)) || keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl))) {
						KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
					} else if (keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_tab))) {
						KeyBackgroundDrawables.setBackgroundAsEsc(customKeyView);
					} else {
						setBackground(keyLabel, key);
					}
				} else if (this instanceof ShouwangKeyboardLayout) {
					if (keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift)) ||
							keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl))) {
						KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
					} else {
						setBackground(keyLabel, key);
					}
				} else if (this instanceof LegendKeyboardPage) {
					// Keys whose labels contain any of these fixed substrings get the Esc
					// background.
					if(keyLabel.contains("角色")||keyLabel.contains("背包")||keyLabel.contains("技能")||keyLabel.contains("任务")||keyLabel.contains("活动")||keyLabel.contains("设置")){
						KeyBackgroundDrawables.setBackgroundAsEsc(customKeyView);
					}
					else if (keyLabel.contains(context.getString(R.string.dl_lengend_siwtch_run_walk))
							||keyLabel.contains(context.getString(R.string.dl_lengend_switch_target))) {
						KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
					} else {
						setBackground(keyLabel, key);
					}
				} else if(this instanceof ActionKeyboard) {
					LogUtil.log("BY000", "ACTIION---");
					// Scroll keys are left as they are here; for any other key, setBackground
					// would also leave them untouched.
					if (keyLabel.contains(context.getString(R.string.dl_keylabel_scroll_up_show)) ||
							keyLabel.contains(context.getString(R.string.dl_keylabel_scroll_down_show))) {
						LogUtil.log("BY000", "ACTIION---SCROLLER");
					} else {
						setBackground(keyLabel, key);
					}
				} else {
					// Covers every other subclass. MobaKeyboardPage gives its tab key the Esc
					// look, and FpsKeyboardPage gives its ctrl key the oval.
					if (this instanceof MobaKeyboardPage && context.getString(R.string.dl_keylabel_tab).equalsIgnoreCase(keyLabel)) {
						KeyBackgroundDrawables.setBackgroundAsEsc(customKeyView);
					} else if (this instanceof FpsKeyboardPage && context.getString(R.string.dl_keylabel_ctrl).equalsIgnoreCase(keyLabel)) {
						KeyBackgroundDrawables.setBackgroundAsKeyOval(customKeyView);
					} else {
						setBackground(keyLabel, key);
					}
				}
			} else if (key instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) key;
				// Unlike the CustomKeyView text above, checkbox text is trimmed before matching.
				String keyLabel = checkBox.getText() == null ? "" : checkBox.getText().toString().trim();
				if (this instanceof BattleRoyalePage && keyLabel.contains("瞄准")) {
					KeyBackgroundDrawables.setBackgroundAsKeyOval(checkBox);
				} else {
					setBackground(keyLabel, key);
				}
			}
		}
	}

	/**
	 * Rules are checked in order. The Esc label gives the Esc background. Shift, ctrl, alt or tab
	 * (case-insensitive equality) give the wide rectangle. A label containing the space label
	 * gives the space rectangle. Any other label gets the oval, unless it contains a scroll label
	 * or one of two fixed substrings, in which case it is left unchanged. For example, "q" gets
	 * the oval.
	 */
	public void setBackground(String keyLabel, View key) {
		if (keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_esc))) {
			KeyBackgroundDrawables.setBackgroundAsEsc(key);
		} else if (keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift)) || keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl)) || keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_alt)) || keyLabel.equalsIgnoreCase(context.getString(R.string.dl_keylabel_tab))) {
			KeyBackgroundDrawables.setBackgroundAsRectangleShift(key);
		} else if (keyLabel.contains(context.getString(R.string.dl_keylabel_blank_space))) {
			KeyBackgroundDrawables.setBackgroundAsRectangleSpace(key);
		} else if (!(keyLabel.contains(context.getString(R.string.dl_keylabel_scroll_up_show)) ||
				keyLabel.contains(context.getString(R.string.dl_keylabel_scroll_down_show)) ||
				keyLabel.contains("切换") || keyLabel.contains("退出"))) {
			KeyBackgroundDrawables.setBackgroundAsKeyOval(key);
		}
	}

	/**
	 * Depth-first walk that appends only non-ViewGroup views, in child order. A ViewGroup itself
	 * is never added.
	 */
	private void collectKeyViews(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				if (child instanceof ViewGroup) {
					collectKeyViews((ViewGroup) child);
				} else {
					keyViews.add(child);
				}
			}
		} else {
			keyViews.add(v);
		}
	}
	/**
	 * replace swaps out whatever fragment the guide area holds, so repeated inits keep one guide.
	 * commit applies the change asynchronously.
	 */
	private void showUseGuide() {
		LogUtil.log("BY000", "showUseGuide...");
		guideLayout.setVisibility(View.VISIBLE);
		guideFragment = KeyboardUseGuideFragment.newInstance();
		((KeyboardUseGuideFragment)guideFragment).setGuideExitListener(guideExitListener);
		fragmentManager.beginTransaction().replace(R.id.dl_virtual_gudie_layout, guideFragment).commit();
	}
}
