/*
 * Binds speed-test node rows to a RecyclerView, showing each node's title, measured delay and a
 * status badge, and tracks which row is the default selection. A missing delay forces the no-data
 * badge; otherwise the queue count chooses between fluent and busy. setDefaultPosition moves the
 * is_default flag from the remembered row to a new one and refreshes both, and bindItem updates
 * the remembered row whenever it binds a default item.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.BaseRecyclerHolder;

import java.util.List;

/**
 * 测速节点页面数据
 */

public class TestServerNodeAdapter extends BaseRecyclerAdapter {
    /**
     * These are the badge codes; STATE_NODATA (0) is also the starting value of both state and
     * level in bindItem.
     */
    private final int STATE_NODATA =0;
    private final int STATE_FLUENT =1;
    private final int STATE_BUSY = 2;
    private Context context;
    /**
     * -1 means no default row is known yet; bindItem and setDefaultPosition set it.
     */
    private int defaultPosition = -1;//默认选择位置
    private int newPosition;//将要设置的默认选择位置
    private List<TestServerInfo.IdcListBean> dataList;

    public TestServerNodeAdapter(Context context) {
        super(R.layout.item_test_server_recycler);
        this.context = context;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, Object item) {
        bindItem(holder,(TestServerInfo.IdcListBean) item);
    }

    protected void bindItem(BaseRecyclerHolder holder, TestServerInfo.IdcListBean bean ){
        TextView title_ip=(TextView)holder.getView(R.id.testserver_item_title);
        TextView delayView=(TextView)holder.getView(R.id.testserver_item_delay);
        TextView stateView=(TextView)holder.getView(R.id.testserver_item_state);
        View bg=holder.getView(R.id.testserver_item_layout);
        bg.setSelected(bean.isIs_default());//选中状态
        // Records the row of the last bound default item, which setDefaultPosition clears later.
        if(bean.isIs_default())defaultPosition = holder.getLayoutPosition();
        title_ip.setText(bean.getTitle());
        int state=0;
        int level=0;
        try {
            // A queue number that is null or not an integer throws here and leaves level at 0, so
            // the row shows the no-data badge even when a delay is present.
            level = queueLevel(Integer.valueOf(bean.getQueue_num()));
        }catch (Exception e){}

        //无延迟数据时显示为无数据状态
        if(TextUtils.isEmpty(bean.getDelay())){
            delayView.setText("— —");
        }else{
            delayView.setText(bean.getDelay()+"ms");
            // Example: delay "35" with queue "7" gives level 2 and the busy badge; with queue "3"
            // it gives level 1 and the fluent badge.
            state=level;
        }

        if(state== STATE_NODATA){
            stateView.setText(getStringRes(R.string.test_net_nodata));
            stateView.setBackgroundResource(R.drawable.testserver_item_nodata);
        }else if(state== STATE_FLUENT){
            stateView.setText(getStringRes(R.string.test_net_fluent));
            stateView.setBackgroundResource(R.drawable.testserver_item_fluent);
        }else if(state== STATE_BUSY){
            stateView.setText(getStringRes(R.string.test_net_busy));
            stateView.setBackgroundResource(R.drawable.testserver_item_busy);
        }
    }

    @NonNull
    @Override
    public List<TestServerInfo.IdcListBean> getData() {
        dataList=super.getData();
        return dataList;
    }

    public void setDefaultPosition(int position) {
        this.newPosition =position;
        // The old default is cleared only when its index is in range and the item is non-null.
        if(getData().size()>defaultPosition&&defaultPosition >=0&&getData().get(defaultPosition)!=null){
            getData().get(defaultPosition).setIs_default( false);//这项非选中
            notifyItemChanged(defaultPosition);
        }
        if(getData().size()>position&&position>=0&&getData().get(position)!=null){
            getData().get(position).setIs_default( true);//这项选中
        }
        // Refreshes the new row so its selected background is drawn.
        notifyItemChanged(this.newPosition);//这项选中
        defaultPosition = this.newPosition;
    }

    private String getStringRes(int resId){
        return context.getResources().getString(resId);
    }

    /**
     * 根据队列设置等级显示对应的节点测速状态，队列<=5为流畅状态，队列>5为繁忙状态
     */
    private int queueLevel(int queue_num){
        // Example: 5 gives fluent and 6 gives busy; zero or negative counts also give fluent.
        if(queue_num>5) return STATE_BUSY;
        return STATE_FLUENT;
    }
}
