/*
 * Holds one boolean, fastStartGame, which starts false until set; the class implements INoProguard
 * from the com.huawei.android.hms.agent.common package.
 */
package com.lornelia.cloud.bean;

import com.huawei.android.hms.agent.common.INoProguard;

public class SwitchControlBean implements INoProguard {

    private boolean fastStartGame;

    public boolean isFastStartGame() {
        return fastStartGame;
    }

    public void setFastStartGame(boolean fastStartGame) {
        this.fastStartGame = fastStartGame;
    }
}
