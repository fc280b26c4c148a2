package com.lornelia.cloud.app.accountassistant.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local storage of the account assistant: the user's game accounts and, per product, the account
 * picked for a fast start. Both are kept as JSON in a private preferences file, so they survive a
 * restart until the user logs out (clearAccountInfo).
 */
public class AccountStorage {

    private static final String PREFS_NAME = "account_assistant";
    private static final String KEY_GAME_ACCOUNTS = "key_game_accounts";
    /**
     * The product code follows this prefix: one entry per product, and clearAccountInfo removes
     * them all.
     */
    private static final String KEY_SUB_PRODUCT_PREFIX = "key_sub_product_account_";

    /**
     * Whether the user ticked the privacy agreement; loaded by AccountAssistantActivity.
     */
    public static boolean privacyAgreed = false;

    /**
     * Whether the assistant is switched on; loaded from "key_account_assistant_is_open".
     */
    public static boolean accountAssistantOpen = true;

    private static final Gson gson = new Gson();

    /**
     * The application context is used, so any caller's context reaches the same private file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved game accounts in the order they were saved; an empty list when none are saved.
     */
    public static List<GameAccountInfo> getGameAccountInfos(Context context) {
        String json = prefs(context).getString(KEY_GAME_ACCOUNTS, null);
        // A missing or empty entry, a parse failure and a JSON null all give a new empty list,
        // never null.
        if (!TextUtils.isEmpty(json)) {
            try {
                List<GameAccountInfo> list = gson.fromJson(json, new TypeToken<List<GameAccountInfo>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (JsonParseException e) {
                // A damaged entry is treated as no accounts.
            }
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the saved game accounts with the given list (null or empty clears them).
     */
    public static void saveGameAccountInfos(Context context, List<GameAccountInfo> accounts) {
        // An empty list removes the key instead of storing "[]", so getGameAccountInfos reads it
        // as nothing saved.
        if (accounts == null || accounts.isEmpty()) {
            prefs(context).edit().remove(KEY_GAME_ACCOUNTS).apply();
        } else {
            prefs(context).edit().putString(KEY_GAME_ACCOUNTS, gson.toJson(accounts)).apply();
        }
    }

    /**
     * The saved game account of the given game code, or null.
     */
    public static GameAccountInfo getGameAccountInfoByCode(Context context, int gcode) {
        // The whole list is read and parsed on each call. When codes repeat, the first account
        // with the code wins.
        for (GameAccountInfo info : getGameAccountInfos(context)) {
            if (info.getGcode() == gcode) {
                return info;
            }
        }
        return null;
    }

    /**
     * The account picked for a fast start of the given product, or null.
     */
    public static GameAccountInfo getSubProductAccountInfo(Context context, String productCode) {
        String json = prefs(context).getString(KEY_SUB_PRODUCT_PREFIX + productCode, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A stored JSON null parses to null, which is the same answer as nothing stored.
            return gson.fromJson(json, GameAccountInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void saveSubProductAccountInfo(Context context, String productCode, GameAccountInfo account) {
        // apply() writes in the background, but a read right after already sees the new value in
        // memory.
        prefs(context).edit().putString(KEY_SUB_PRODUCT_PREFIX + productCode, gson.toJson(account)).apply();
    }

    public static void removeSubProductAccountInfo(Context context, String productCode) {
        prefs(context).edit().remove(KEY_SUB_PRODUCT_PREFIX + productCode).apply();
    }

    /**
     * Forgets every saved game account and product pick (on logout).
     */
    public static void clearAccountInfo(Context context) {
        prefs(context).edit().clear().apply();
    }
}
