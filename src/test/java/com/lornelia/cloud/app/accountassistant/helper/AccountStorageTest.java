package com.lornelia.cloud.app.accountassistant.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lornelia.gamestream.core.bean.GameAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    /** J20: a saved game account and the product's pick are read back from storage, and logout forgets both. */
    @Test
    public void keepsGameAccountsUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        GameAccountInfo.Extra extra = new GameAccountInfo.Extra();
        extra.setDistrictname("Region 1");
        GameAccountInfo account = new GameAccountInfo(201, "Game", "game.exe", "player", "secret", "", extra);
        AccountStorage.saveGameAccountInfos(context, Collections.singletonList(account));
        AccountStorage.saveSubProductAccountInfo(context, "PRODUCT1", account);

        GameAccountInfo stored = AccountStorage.getGameAccountInfoByCode(context, 201);
        assertEquals("player", stored.getGaccount());
        assertEquals("Region 1", stored.getExtra().getDistrictname());
        assertEquals("secret", AccountStorage.getSubProductAccountInfo(context, "PRODUCT1").getGpasswd());
        assertNull(AccountStorage.getGameAccountInfoByCode(context, 202));

        AccountStorage.clearAccountInfo(context);
        assertTrue(AccountStorage.getGameAccountInfos(context).isEmpty());
        assertNull(AccountStorage.getSubProductAccountInfo(context, "PRODUCT1"));
    }

    /** A damaged stored list reads as no accounts instead of failing the screen. */
    @Test
    public void damagedListReadsAsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("account_assistant", Context.MODE_PRIVATE).edit()
                .putString("key_game_accounts", "{not a list").commit();
        assertTrue(AccountStorage.getGameAccountInfos(context).isEmpty());
    }
}
