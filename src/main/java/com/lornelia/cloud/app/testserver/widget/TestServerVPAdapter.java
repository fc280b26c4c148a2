/*
 * Feeds one TestServerFragment per server to a ViewPager and keeps a holder per server resid so
 * node updates reach the fragment on screen. getHolder creates a holder with a new fragment the
 * first time a resid is seen. getItem reuses that fragment, and instantiateItem writes back
 * whichever fragment the pager actually attached, which can be one restored from saved state.
 * updateIdcNode changes the matching node in serverList and forwards it to the held fragment.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.fragment.TestServerFragment;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.base.BaseFragmentHolder;
import com.lornelia.cloud.fragment.holder.FragmentHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测速节点Fragment适配器
 */

public class TestServerVPAdapter extends FragmentStatePagerAdapter {
    private List<TestServerInfo> serverList=new ArrayList<>();
    /**
     * Keyed by server resid and filled lazily by getHolder; entries are not removed when the
     * server list changes.
     */
    private Map<String,FragmentHolder> holderMap=new HashMap<>();

    public TestServerVPAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentHolder holder=getHolder(serverList.get(position).getResid());
        TestServerFragment fragment=null;
        if(holder!=null){
            fragment= (TestServerFragment) holder.getFragment();
        }
        // A new fragment is made only if the holder has none. The server info is set on every call
        // so the page shows the current entry.
        fragment=fragment==null?TestServerFragment.newInstance(serverList.get(position).getResid()):fragment;
        fragment.setServerInfo(serverList.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return serverList==null?0:serverList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object object=super.instantiateItem(container, position);
        if(object instanceof TestServerFragment){
            TestServerFragment fragment=(TestServerFragment) object;
            // Points the holder at the instance the pager attached, so updateIdcNode updates the
            // fragment on screen and not a detached one.
            getHolder(serverList.get(position).getResid()).setFragment(fragment);
            fragment.setServerInfo(serverList.get(position));
        }
        return object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // new server list is fully redrawn.
        return POSITION_NONE;
    }

    public void setServerList(List<TestServerInfo> serverList) {
        // A null list is ignored and the current pages stay. Otherwise the entries are copied into
        // the adapter's own list.
        if(serverList!=null){
            this.serverList.clear();
            this.serverList.addAll(serverList);
            notifyDataSetChanged();
        }
    }

    public void updateIdcNode(TestServerInfo.IdcListBean node) {
        if(node!=null){
            for(TestServerInfo info:serverList){
                // The server is matched by resid and then the node by id; only delay and
                // fluctuation are copied from the incoming node.
                if(info.getResid().equals(node.getResid())){
                    for(TestServerInfo.IdcListBean item:info.getIdc_list()){
                        if(item.getId().equals(node.getId())){
                            item.setDelay(node.getDelay());
                            item.setNetFluctuate(node.getNetFluctuate());
                            // The stored node takes its server's resid.
                            item.setResid(info.getResid());
                            FragmentHolder holder=getHolder(info.getResid());
                            if(holder!=null){
                                ((TestServerFragment)holder.getFragment()).updateIdcItem(item);
                            }
                            // Stops at the first match, so a later node with the same id is not
                            // updated.
                            return;
                        }
                    }
                }
            }
        }
    }

    private FragmentHolder createHolder(String serverId){
        FragmentHolder holder=new BaseFragmentHolder<BaseFragment>();
        holder.setFragment(TestServerFragment.newInstance(serverId));
        return holder;
    }

    private FragmentHolder getHolder(String serverId) {
        FragmentHolder holder=null;
        if(holderMap.containsKey(serverId)){
            holder=holderMap.get(serverId);
        }else{
            holder=createHolder(serverId);
            holderMap.put(serverId,holder);
        }
        return holder;
    }
}
