/*
 * Tests AccountAddPresenterImpl through a view built as a dynamic proxy. The proxy answers
 * getContext with a bare activity and records what showAccounts and onRegionPicked receive. The
 * presenter must be attached before it loads the games from the server. The first game's regions
 * are then shown in a list dialog, whose first row is clicked to check the pick reaches the view
 * and maps back to the game's region.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The games the assistant knows come from get_region_list, and a region picked from the list
 * dialog reaches the view.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAddPresenterImplTest extends TestHelper {

    @Test
    @SuppressWarnings("unchecked")
    public void regionPickedFromTheLoadedGameReachesTheView() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<List<GameConfigAccount>> loaded = new ArrayList<>();
        final List<GameConfigAccount.RegionBaseBean> picked = new ArrayList<>();
        AccountAddContract.AccountAddView view = (AccountAddContract.AccountAddView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountAddContract.AccountAddView.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every other view method gets null back, which suits void or object
                        // returns only; a method returning a primitive would throw when it is
                        // called.
                        if (method.getName().equals("getContext")) return activity;
                        if (method.getName().equals("showAccounts")) loaded.add((List<GameConfigAccount>) args[0]);
                        if (method.getName().equals("onRegionPicked")) picked.add((GameConfigAccount.RegionBaseBean) args[0]);
                        return null;
                    }
                });
        AccountAddPresenterImpl presenter = new AccountAddPresenterImpl(view);
        presenter.attachView();
        // List mode: the reply goes to the view (on the HTTP thread here, as Retrofit has no
        // Android main-thread executor under Robolectric).
        presenter.loadAccounts(activity, false);
        // Filled by the first showAccounts call, whose list holds the loaded games.
        await(() -> !loaded.isEmpty());
        GameConfigAccount game = loaded.get(0).get(0);
        assertEquals(201, game.getGame_code());

        presenter.showRegions(activity, game.getRegion());
        // Runs the main looper so the region dialog is actually shown before it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.account_add_id_recyclerview);
        // The list is measured and laid out by hand, because without a layout pass the
        // RecyclerView has no row views and getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();

        assertEquals(1, picked.size());
        assertEquals("Region 1", picked.get(0).getName());
        // findRegion must return the game's own first region, the one shown in the row that was
        // clicked.
        assertEquals(game.getRegion().get(0), presenter.findRegion(picked.get(0), game));
    }
}
