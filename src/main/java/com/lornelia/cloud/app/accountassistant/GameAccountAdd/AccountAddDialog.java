/*
 * Bottom-anchored, full-width dialog that lists either regions or accounts in one RecyclerView,
 * reports the tapped item to a listener and then closes. The type passed to the constructor fixes
 * which adapter onCreate builds and whether setRegions or setAccounts has any effect. The adapters
 * exist only after onCreate, which show() triggers, so callers show the dialog first and then hand
 * it the data. A layout listener caps the height so that long lists scroll inside the dialog.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.adapter.GameConfigAccountAdapter;
import com.lornelia.cloud.app.accountassistant.adapter.RegionAdapter;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount.RegionBaseBean;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 新增机选开游戏账号时的对话框
 */
public class AccountAddDialog extends AlertDialog{

    /**
     * The two values accepted for type; any other value builds no adapter and leaves the list
     * empty.
     */
    public static final int TYPE_REGION = 1;
    public static final int TYPE_ACCOUNT = 2;
    /**
     * 当前对话框显示的是什么类型
     */
    private int type;
    private View rootView;
    private RecyclerView recyclerView;
    private RegionAdapter regionAdapter;
    private GameConfigAccountAdapter accountAdapter;
    private List<GameConfigAccount.RegionBaseBean> regions;
    private List<GameConfigAccount> accounts;
    private OnRegionSelectListener regionListener;
    private OnAccountSelectListener accountListener;

    public AccountAddDialog(@NonNull Context context, int type) {
        super(context, R.style.dl_style_base_dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.dialog_game_account_add, null);
        setContentView(rootView);
        initViews();
    }


    /**
     * Ignored unless this is a region dialog. Before onCreate the adapter is still null, so the
     * list is stored but not displayed, and initViews does not load it later; call this after
     * show().
     */
    public void setRegions(List<RegionBaseBean> regions) {
        if(type == TYPE_REGION) {
            this.regions = regions;
            if(regions != null && regionAdapter != null) {
                regionAdapter.setNewData(regions);
            }
        }
    }

    /**
     * Same rule as setRegions, for account dialogs: only TYPE_ACCOUNT accepts the list, and it
     * reaches the screen only once onCreate has built the adapter.
     */
    public void setAccounts(List<GameConfigAccount> accounts) {
        if(type == TYPE_ACCOUNT) {
            this.accounts = accounts;
            if(accounts != null && accountAdapter != null) {
                accountAdapter.setNewData(accounts);
            }
        }
    }

    private void initViews() {
        // Pins the dialog to the screen bottom and sets the window width to the full width read
        // from the default display.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        Point size = new Point();
        d.getSize(size);
        p.width = size.x;    //宽度设置为屏幕
        getWindow().setAttributes(p);     //设置生效

        // The back key and outside taps cannot close the dialog; it closes through the cancel
        // button, or after a tapped item is passed to a listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.account_add_id_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.account_add_id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if(type == TYPE_REGION) {
            regionAdapter = new RegionAdapter();
            regionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                    // A tap with no listener set, or on a null item, does nothing and leaves the
                    // dialog open.
                    if(regionListener != null && adapter.getItem(position) != null) {
                        regionListener.onRegionSelected((RegionBaseBean) adapter.getItem(position));
                        dismiss();
                    }
                }
            });
            recyclerView.setAdapter(regionAdapter);
        }else if(type == TYPE_ACCOUNT) {
            accountAdapter = new GameConfigAccountAdapter();
            accountAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                    // Same as the region path: the account is passed on before the dialog
                    // dismisses, and without a listener the tap is ignored.
                    if(accountListener != null && adapter.getItem(position) != null) {
                        accountListener.onAccountSelected((GameConfigAccount) adapter.getItem(position));
                        dismiss();
                    }
                }
            });
            recyclerView.setAdapter(accountAdapter);
        }
        // Caps the dialog height: when content is taller than px534, the list is fixed at px400
        // and the root at px534; otherwise the root wraps its content.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Setting LayoutParams here triggers another layout pass; once the height is capped
                // at px534, or the root already wraps its content, no new params are set.
                int height = v.getHeight();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                int maxHeight = rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.px534);
                int recycleViewHeight = rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.px400);
                if(height > maxHeight) {
                    recyclerView
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    recycleViewHeight));
                    rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight));
                }else if(lp == null || (lp.height != maxHeight && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                    rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();


    }

    /**
     * Listeners are called before the dialog dismisses itself, with the tapped item cast from the
     * adapter's item.
     */
    public interface OnRegionSelectListener {
        void onRegionSelected(RegionBaseBean region);
    }

    public void setOnRegionSelectListener(OnRegionSelectListener l) {
        this.regionListener = l;
    }

    public interface OnAccountSelectListener {
        void onAccountSelected(GameConfigAccount account);
    }

    public void setOnAccountSelectListener(OnAccountSelectListener l) {
        this.accountListener = l;
    }

}
