/*
 * Lists the built-in keyboard layouts in a two-column grid and broadcasts the user's choice over
 * EventBus. The view and adapter are built once in onCreateView. onStart then reloads the list
 * from OfficialKeyboardRegistry and passes it to the adapter on every start. A single
 * KeyboardEvent instance is reused: clicks fill it in and post it, and onHiddenChanged posts it
 * again whenever the fragment becomes visible, so subscribers can resync with the current choice.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helper.OfficialKeyboardRegistry;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;

import java.util.List;

/**
 *
 * 系统预设键盘布局类型列表
 * 
 */

public class OfficalKeyboardFragment extends Fragment {
    private View rootView;
    private RecyclerView keyboardRecycler;
    private VirtualKeyboardMainAdapter mainAdapter;
    private List<OfficalKeyboard> keyboards;
    /**
     * One shared event object that is mutated in place: it holds type -1 until the first click and
     * afterwards keeps the last picked item and its position.
     */
    private KeyboardEvent selectionEvent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the grid and the event only on the first call; later calls detach the cached view
        // from any old parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);

            initViewsAndData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViewsAndData(){
        setupRecyclerView();
        selectionEvent = new KeyboardEvent();
        // Type -1 marks the state where nothing is selected yet; it is what gets reposted if the
        // fragment is shown before any item is clicked.
        selectionEvent.setType(-1);
    }

    private void setupRecyclerView(){
        keyboardRecycler = (RecyclerView) rootView.findViewById(R.id.dl_virtual_keyboard_recycler);
        // Two columns, with spacing taken from the px5 dimension resource.
        keyboardRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        keyboardRecycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        mainAdapter = new VirtualKeyboardMainAdapter();
        mainAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Marks the clicked position in the adapter and then fills the shared event with
                // type 3, the clicked item and its index before posting it.
                if(adapter instanceof VirtualKeyboardMainAdapter){
                    ((VirtualKeyboardMainAdapter)adapter).setSelectedPosition(position);
                }
                selectionEvent.setType(3);
                selectionEvent.setObject(adapter.getItem(position));
                selectionEvent.setPosition(position);
                EventBus.getDefault().post(selectionEvent);
            }
        });
        keyboardRecycler.setAdapter(mainAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so mainAdapter exists; the list is fetched again on every start
        // rather than only when the view is created.
        keyboards = OfficialKeyboardRegistry.getInstance().getOfficalKeyboards(getContext());
        mainAdapter.setNewData(3, keyboards);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible again: the last event is reposted, carrying either the latest
        // pick or type -1. The null check covers a hidden-state change that arrives before the
        // view, and with it the event, has been created.
        if(!hidden){
            if(selectionEvent != null){
                EventBus.getDefault().post(selectionEvent);
            }
        }
    }
}
