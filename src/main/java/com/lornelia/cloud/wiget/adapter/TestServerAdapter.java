/*
 * Lists test servers with each row's measured delay, a queue state and whether the row is the
 * default choice. The delay is graded good, normal or bad against two thresholds from
 * setDelayThresholds, and the queue state comes from adding two queue counts. updateDelay and
 * selectDefaultById change the items in place and then redraw every row. sortByDelay groups a list
 * by the same delay grades, but it returns the result and leaves the adapter's items as they are.
 * Both delay grading and sorting are skipped while either threshold is still 0.
 */
package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.TestServerInfo;
import com.fennevia.util.Logger2;
import com.fennevia.view.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestServerAdapter extends ItemAdapter<TestServerInfo> {
    /**
     * The bindItem chain tests these in order, and queueState() only returns FLUENT, CROWDED or
     * BUSY; NODATA comes from the fallback.
     */
    private final int STATE_NODATA = 0, STATE_FLUENT = 1, STATE_CROWDED = 2, STATE_BUSY = 3;
    /**
     * Delay limits in ms: a delay at or below goodDelayMax is good, at or below normalDelayMax is
     * normal, and anything above is bad. For example, with 50 and 100, a delay of 80 is normal. A
     * value of 0 means not yet set.
     */
    private int goodDelayMax, normalDelayMax;
    private ItemAdapter.ItemClickListener clickListener;

    public TestServerAdapter(Context context, ItemClickListener clickListener) {
        super(context, R.layout.view_testserver_item);
        this.clickListener = clickListener;
    }


    /**
     * The first argument sets the good limit and the second the normal limit. Rows already on
     * screen are not redrawn here.
     */
    public void setDelayThresholds(int delay1, int delay2) {
        goodDelayMax = delay1;
        normalDelayMax = delay2;
        Logger2.log("nova", "delay:" + delay1 + "," + delay2);
    }

    /**
     * Sets the delay on the first item whose non-empty id equals id. Every row is redrawn even
     * when no id matches. The delay must be empty or a whole number, because bindItem passes it to
     * Integer.parseInt.
     */
    public void updateDelay(String id, String delay) {
        for (TestServerInfo serverInfo : getItems()) {
            if (serverInfo != null && !TextUtils.isEmpty(serverInfo.getId())
                    && serverInfo.getId().equals(id)) {
                serverInfo.setDelay(delay);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every default flag first, so after this call at most one item is the default. If no
     * id matches, no item is the default.
     */
    public void selectDefaultById(String id) {
        clearDefault();
        for (TestServerInfo serverInfo : getItems()) {
            if (serverInfo != null && !TextUtils.isEmpty(serverInfo.getId())
                    && serverInfo.getId().equals(id)) {
                serverInfo.setIs_default(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns good, normal, bad and then no-delay items, and sorts each group by TestServerInfo's
     * own compareTo order. A null or empty input gives a new empty list, and null entries are
     * dropped. For example, with thresholds 50 and 100, delays "120", "30", "" and "70" come out
     * as 30, 70, 120 and then the empty one.
     */
    public List<TestServerInfo> sortByDelay(List<TestServerInfo> items) {
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            return items;
        }
        // Without both thresholds the items cannot be graded, so the same list comes back
        // unchanged.
        if (goodDelayMax == 0 || normalDelayMax == 0) {
            return items;
        }
        List<TestServerInfo> sorted = new ArrayList<>();
        List<TestServerInfo> good = new ArrayList<>();
        List<TestServerInfo> normal = new ArrayList<>();
        List<TestServerInfo> bad = new ArrayList<>();
        List<TestServerInfo> noData = new ArrayList<>();
        for (TestServerInfo serverInfo : items) {
            if (serverInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(serverInfo.getDelay())) {
                noData.add(serverInfo);
                continue;
            }
            // A delay that is not a number makes parseInt throw NumberFormatException out of this
            // method.
            int delay = Integer.parseInt(serverInfo.getDelay());
            if (delay <= goodDelayMax) {
                good.add(serverInfo);
            } else if (delay <= normalDelayMax) {
                normal.add(serverInfo);
            } else {
                bad.add(serverInfo);
            }
        }
        if (good.size() > 0) {
            Collections.sort(good);
            sorted.addAll(good);
        }
        if (normal.size() > 0) {
            Collections.sort(normal);
            sorted.addAll(normal);
        }
        if (bad.size() > 0) {
            Collections.sort(bad);
            sorted.addAll(bad);
        }
        if (noData.size() > 0) {
            Collections.sort(noData);
            sorted.addAll(noData);
        }
        items = sorted;
        return items;
    }

    private void clearDefault() {
        for (TestServerInfo serverInfo : getItems()) {
            serverInfo.setIs_default(false);
        }
    }

    /**
     * The queue state is the sum of the two queue counts, passed to queueState(). For example, 3 +
     * 4 = 7 gives CROWDED. The delay, the thresholds and the default flag then pick the icons,
     * text, colours and background.
     */
    @Override
    public void bindItem(ItemAdapter.ViewHolder holder, TestServerInfo testserverfun, int position) {
        holder.findTextView(R.id.testserver_item_serverName).setText(testserverfun.getTitle());//idc名称
        ImageView delayImg = holder.findImageView(R.id.testserver_item_delayImg);//delay网络图标
        TextView stateText = holder.findTextView(R.id.testserver_item_state);//状态
        ImageView stateImgae = holder.findImageView(R.id.testserver_item_state_icon);//拥挤或空闲图标
        int queueState = STATE_NODATA;
        // A null or non-numeric count makes Integer.valueOf throw, and the catch leaves the state
        // at STATE_NODATA.
        try {
            queueState = queueState(Integer.valueOf(testserverfun.getExpqueue_num())
                    + Integer.valueOf(testserverfun.getFeequeue_num()));
        } catch (Exception e) {
            // queue counts missing or not numeric: no queue data
        }
        if (TextUtils.isEmpty(testserverfun.getDelay())) {
            delayImg.setVisibility(View.GONE);
            holder.findTextView(R.id.testserver_item_delay).setText("-");
            // A server without a measured delay always shows the no-data state, whatever its queue
            // counts say.
            queueState = 0;
        } else {
            int delay = Integer.parseInt(testserverfun.getDelay());
            // Until both thresholds are set, the delay icon stays hidden but the delay text in ms
            // is still shown.
            if (goodDelayMax == 0 || normalDelayMax == 0) {
                delayImg.setVisibility(View.GONE);
            } else {
                delayImg.setVisibility(View.VISIBLE);
                if (delay <= goodDelayMax) {
                    delayImg.setImageResource(R.mipmap.netdelay_good);
                } else if (delay <= normalDelayMax) {
                    delayImg.setImageResource(R.mipmap.netdelay_normal);
                } else {
                    delayImg.setImageResource(R.mipmap.netdelay_bad);
                }
            }


            holder.findTextView(R.id.testserver_item_delay).setText(delay + "ms");
        }

        // The three queue states use the px25 text size, and the no-data state uses the smaller
        // px20.
        if (queueState == STATE_FLUENT) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px25));
            stateText.setText(getString(R.string.test_net_fluent));//流畅
            stateText.setBackgroundResource(R.drawable.selector_testserver_fluent);
            stateImgae.setBackgroundResource(R.mipmap.testservice_fluent_icon);
        } else if (queueState == STATE_CROWDED) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px25));
            stateText.setText(getString(R.string.test_net_crowed));
            stateText.setBackgroundResource(R.drawable.selector_testserver_crowed);
            stateImgae.setBackgroundResource(R.mipmap.testservice_crowed_icon);
        } else if (queueState == STATE_BUSY) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px25));
            stateText.setText(getString(R.string.test_net_busy));
            stateText.setBackgroundResource(R.drawable.selector_testserver_busy);
            stateImgae.setBackgroundResource(R.mipmap.testservice_busy_icon);
        } else if (queueState == STATE_NODATA) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px20));
            stateText.setText(getString(R.string.test_net_nodata));
            stateText.setBackgroundResource(R.drawable.selector_testserver_nodata);
            stateImgae.setBackgroundResource(R.mipmap.testservice_nodata_icon);
        }

        // The default row gets the selected background and white text. The state text is marked
        // selected, so setStateTextColor turns it white as well.
        if (testserverfun.is_default()) {
            holder.getItemView().setBackgroundResource(R.drawable.shape_testnet_idc_selected);
            setItemTextColor(holder, R.color.white);
            stateText.setSelected(true);
            setStateTextColor(stateText, queueState, true);
        } else {
            holder.getItemView().setBackgroundResource(R.drawable.select_round_whitetogray_bg);
            setItemTextColor(holder, R.color.black);
            stateText.setSelected(false);
            setStateTextColor(stateText, queueState, false);
        }

        // The bound item is stored under tag_second on the clickable layout, so the click listener
        // can read which server was tapped.
        holder.findView(R.id.testserver_item_ll).setTag(R.id.tag_second,testserverfun);
        holder.setItemClickListener(R.id.testserver_item_ll, clickListener);
    }

    /**
     * Selection wins over queue state: a selected row's state text is always white. Otherwise each
     * state has its own colour.
     */
    private void setStateTextColor(TextView stateText, int queueState, boolean selected) {
        if (selected) {

            stateText.setTextColor(getContext().getResources().getColor(R.color.white));

        } else if (queueState == STATE_FLUENT) {
            stateText.setTextColor(getContext().getResources().getColor(R.color.testserver_fluent));
        } else if (queueState == STATE_CROWDED) {
            stateText.setTextColor(getContext().getResources().getColor(R.color.testserver_crowd));
        } else if (queueState == STATE_BUSY) {
            stateText.setTextColor(getContext().getResources().getColor(R.color.testserver_busy));
        } else if (queueState == STATE_NODATA) {
            stateText.setTextColor(getContext().getResources().getColor(R.color.testserver_nodata));
        }
    }

    private void setItemTextColor(ViewHolder holder, int c) {
        holder.findTextView(R.id.testserver_item_serverName).setTextColor(getContext().getResources().getColor(c));
        holder.findTextView(R.id.testserver_item_delay).setTextColor(getContext().getResources().getColor(c));
    }

    /**
     * 计算队列状态
     */
    private int queueState(int queue) {
        // At most 5 is fluent, 0 and negative sums included; 6 to 30 is crowded; above 30 is busy.
        // So 30 gives CROWDED and 31 gives BUSY.
        if (queue <= 5) {
            return STATE_FLUENT;
        } else if (queue > 5 && queue <= 30) {
            return STATE_CROWDED;
        } else {
            return STATE_BUSY;
        }
    }
}
