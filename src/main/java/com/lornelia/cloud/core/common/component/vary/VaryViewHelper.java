package com.lornelia.cloud.core.common.component.vary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view switcher helper, which allows you to switch between different views.
 *
 */

public class VaryViewHelper implements ViewHelper{

    private static final String TAG = "VaryViewHelper";

    private ViewGroup parentView;

    private View currentView;

    private int childIndex;

    private ViewGroup.LayoutParams layoutParams;

    private View wrappedView;


    public VaryViewHelper(View view){
        wrappedView = view;
    }

    private void initLayout(){
        layoutParams = wrappedView.getLayoutParams();

        if(wrappedView.getParent() != null){
            parentView = (ViewGroup) wrappedView.getParent();
        } else {
            // A view with no parent is looked up through the content root, but it is not a child
            // there. childIndex then stays 0, and the first child is replaced.
            parentView = (ViewGroup) wrappedView.getRootView().findViewById(android.R.id.content);
        }

        int count = parentView.getChildCount();
        for (int index = 0; index < count; index++) {
            if (wrappedView == parentView.getChildAt(index)){
                childIndex = index;
                break;
            }
        }

        // All later swaps happen at childIndex with the wrapped view's original LayoutParams.
        currentView = wrappedView;
    }

    /**
     * get the current show View
     * @return
     */
    @Override
    public View getView(){
        return currentView;
    }

    /**
     * restore to the original view which be wrapped first
     */
    @Override
    public void restore(){
        showView(wrappedView);
    }

    /**
     * show a new view
     * @param view
     */
    @Override
    public void showView(View view){

        view.setVisibility(View.VISIBLE);

        if(parentView == null){
            initLayout();
        }

        currentView = view;
        // Showing the view already in the slot does nothing. Otherwise the view is detached from
        // any old parent before addView, which would throw if it still had one.
        if(parentView.getChildAt(childIndex) != view){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null)
                parent.removeView(view);
            parentView.removeViewAt(childIndex);
            parentView.addView(view, childIndex, layoutParams);
        }
    }

    /**
     * inflate the layout to the view
     * @param layoutId
     * the resource id of the layout file
     * @return
     * the new view
     */
    @Override
    public View inflate2(int layoutId) {
        // Inflated with no parent, so the root's layout attributes are dropped. showView applies
        // the wrapped view's params instead.
        return LayoutInflater.from(wrappedView.getContext()).inflate(layoutId, null);
    }

    @Override
    public Context getContext() {
        return wrappedView.getContext();
    }

    @Override
    public View getWrappedView() {
        return wrappedView;
    }
}
