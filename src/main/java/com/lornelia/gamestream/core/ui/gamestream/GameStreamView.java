/*
 * Contract between the game stream screen and the code driving it. It covers loading and
 * connection messages, stream statistics (packet loss, fps, latency, resolution, ping), toasts,
 * keyboards, the mouse cursor and the fast login tips. FastLoginHandler uses only showToast and
 * the two fast login tips methods.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lornelia.base.BaseView;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.gamestream.core.widget.CustomMarqueTextView;
import com.lornelia.gamestream.core.widget.NetworkSpeedView;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuLayout;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomGameKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helper.KeyboardPageFactory;

public interface GameStreamView extends BaseView {

   StreamView getStreamView();

    void showLoadingView();
    void hideLoadingView();

    void setStartConnectedInfo(String info);

    void setLoadingTips(String tips);

    CustomMarqueTextView getCMTView();

    /**
     * The refresh methods take both display text and the raw number, so the view can style the
     * text by value without parsing it.
     */
    void refreshPacketLossRate(String packetLossRateText, int packetLossRate);

    void refreshFps(String fpsText, int fps);

    void refreshHwLatency(String hwLatencyText, int hwLatency);

    void refreshResolution(String resolution);

    void setNetDelay(int ping);

    /**
     * FastLoginHandler passes Toast.LENGTH_LONG here for every assistant status message.
     */
    void showToast(String notifyMsg, int duration);


    void showNotifyMsg(String message);

    void enableMonitorView(boolean isChecked);

    GStreamApp getGStreamApp();

    WordKeyboard getWordKeyboard();

    SettingMenuLayout getSettingMenu();

    void setCustomKeyboardVisibility(int visibility);
    void setVirtualKeyboardMainVisibility(int visibility);
    void setVirtualKeyboardVisibility(int visibility);
    KeyboardPageFactory getOfficalKeyboardViewHelper();
    View getMouseCursor();
    void notifyMouseCursor( Bitmap data, int x, int y, int type);
    NetworkSpeedView getNetSpeedView();
    CustomGameKeyboard getCustomGameboard();
    FragmentManager getGsFragmentManager();

    /**
     * Called by FastLoginHandler on code 10 in non-first-entry fast login. The hide method runs on
     * codes 0, 1, 2, 100 and 101.
     */
    void showFastLoginTipsView();

    void hideFastLoginTipsView();
}
