/*
 * Holds six view interfaces, nested in one class, that declare what other code may ask of each
 * keyboard screen. Those requests include receiving category or configuration lists, showing or
 * hiding loading, reporting a failed load-more, showing toasts, and raising save or delete prompts
 * while editing keys.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyTransEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.MenuHideShowEvent;

import java.util.List;

public class KeyboardContract {
    public interface MainView {
        void setClassifyData(List<ClassifyData> datas);
        void setMyConfigData(List<KeyboardConfigNew> configList);
        void showToast(String msg);
        void showLoading();
        void hideLoading();
        void loadMoreFail();
    }

    public interface ClassifyView {
        void setData(List<ClassifyData> datas);
        void showLoding();
        void hideLoading();
        void showToast(String msg);
    }

    public interface ConfigListView {
        void setData(List<KeyboardConfigNew> configList);
        void refreshSelected(KeyboardConfigNew keyboardConfigNew);
        void showLoading();
        void hideLoading();
        void loadMoreFail();
    }

    public interface ConfigMineView {
        void setData(List<KeyboardConfigNew> configList);
        void refreshSelected(KeyboardConfigNew keyboardConfigNew);
        void showLoading();
        void hideLoading();
        void loadMoreFail();
    }

    public interface KeyboardActionView {
        void showToast(String msg);
        /**
         * Receives a task type, a position and an untyped payload; the meaning of the task codes
         * is left to implementers.
         */
        void doSelectedTask(int taskType,int position,Object data);
        void collectSuccess();
        void likeSuccess();
    }

    public interface KeyboardEditView{
        void setKeyTransparency(KeyTransEvent event);
        void dismissSaveDlg(String keyboard_name);
        /**
         * Prompts carry the keyboard name, plus a key count for saving or a flag telling whether
         * everything is deleted.
         */
        void showSaveTipDlg(String keyboard_name,int keycount);
        void showDelTipDlg(String keyboard_name,boolean is_deleteAll);

        void showToast(String msg);
        void setMenuHideShow(MenuHideShowEvent event);
    }
}
