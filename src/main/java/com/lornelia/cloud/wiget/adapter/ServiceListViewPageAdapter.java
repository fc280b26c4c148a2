/*
 * Keeps its own list of categories, filled from the caller's list, so later changes to that list
 * reach the pager only through setServiceTypes. Each page is a new ServiceListFragment built from
 * its category's service code when the pager asks for it.
 */
package com.lornelia.cloud.wiget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.fragment.ServiceListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home tab's category pager: one product list per service category.
 */
public class ServiceListViewPageAdapter extends FragmentStatePagerAdapter {

    private final List<ServiceType> serviceTypes = new ArrayList<>();

    public ServiceListViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setServiceTypes(List<ServiceType> types) {
        serviceTypes.clear();
        // A null list clears every page.
        if (types != null) {
            serviceTypes.addAll(types);
        }
        // The pager must be told whenever the count changes, or it keeps working from the old
        // count.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return new ServiceListFragment().withProductCode(serviceTypes.get(position).getService_code());
    }

    @Override
    public int getCount() {
        return serviceTypes.size();
    }
}
