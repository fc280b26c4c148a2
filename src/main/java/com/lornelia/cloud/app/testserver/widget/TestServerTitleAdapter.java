/*
 * Supplies the tab titles for a navigator, one ScaleTitleView per server, each labelled with the
 * server's description. Every title stores its index as a view tag, and a click reads the tag back
 * and passes it to the TitleClickListener. setServers replaces the list and notifies the navigator
 * so it rebuilds its titles.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.dalong.tablayoutindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.base.PagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.indicator.ScaleTitleView;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.fennevia.util.PxDimenIds;

import java.util.List;

/**
 * 测速节点标题
 */

public class TestServerTitleAdapter extends NavigatorAdapter implements View.OnClickListener {
    private List<TestServerInfo> servers;
    private TitleClickListener listener;
    private Context context;

    public TestServerTitleAdapter(Context context, List<TestServerInfo> servers, TitleClickListener listener) {
        this.servers = servers;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        // Supplies no indicator view to the navigator.
        return null;
    }

    @Override
    public PagerTitleView getTitleView(Context context, int index) {
        final SimplePagerTitleView titleView=new ScaleTitleView(context);
        titleView.setText(servers.get(index).getConfig_desc());//显示服务器描述
        titleView.setNormalColor(Color.parseColor("#202020"));
        // The normal and selected colours are the same, so selecting a title does not change its
        // text colour.
        titleView.setSelectedColor(Color.parseColor("#202020"));
        titleView.setTag(index);
        titleView.setOnClickListener(this);
        // The first tab gets a wider left padding (pxIds index 52 rather than 40), and the other
        // tabs use index 40 on both sides. These values are indices that getDimenPixel resolves,
        // not pixels.
        if(index==0){
            titleView.setPadding(getDimenPixel(52),0,getDimenPixel(40),0);
        }else{
            titleView.setPadding(getDimenPixel(40),0,getDimenPixel(40),0);
        }
        // getDimension already returns pixels, so setting the size in COMPLEX_UNIT_PX avoids
        // scaling it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.context.getResources().getDimension(R.dimen.px30));
        return titleView;
    }

    @Override
    public int getCount() {
        return servers==null?0:servers.size();
    }

    @Override
    public void onClick(View v) {
        if(v instanceof SimplePagerTitleView){
            if(listener!=null){
                // The tag is the Integer index set in getTitleView, so this cast matches it.
                listener.onTitleClick((Integer) v.getTag());
            }
        }
    }

    public void setServers(List<TestServerInfo> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }

    public interface TitleClickListener{
        void onTitleClick(int index);
    }

    private int getDimenPixel(int sizeId){
        return context.getResources().getDimensionPixelSize(PxDimenIds.pxIds[sizeId]);
    }
}
