/*
 * Passes loaded GameConfigAccount items, or a result with isOndglServer, a message and an isQuery
 * flag.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;

import java.util.List;

public interface GameConfigAccountCallback {
    void onAccountsLoaded(List<GameConfigAccount> accounts, boolean isOndglServer);
    void onResult(boolean isOndglServer, String msg, boolean isQuery);
}
