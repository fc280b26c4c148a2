/*
 * Keeps two lists of message items: pushes for tab 0 and message-center entries for tab 1.
 * loadLocalPush converts cached PushMessage entries into items. The loadRemote callback rebuilds
 * the remote part of both lists, marks the first unread message on tab 1, then sorts both lists
 * and hands them to the pager's fragments. attachView must run first, since it creates the API,
 * the loading dialog and the lists. detachView marks center messages read, dismisses the dialog
 * and cancels the pending call.
 */
package com.lornelia.cloud.app.message;

import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.BooleanResultCallback;
import com.lornelia.cloud.api.callback.MessageCenterCallback;
import com.lornelia.cloud.api.message.MessageApi;
import com.lornelia.cloud.app.message.fragment.MessageTabFragment;
import com.lornelia.cloud.bean.PushMessage;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.NetworkUtils;
import com.fennevia.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class MessagePresenter implements MessageContract.Presenter {

    private LoadingDialog loadingDialog;
    private MessageContract.View2 view;
    private Call call;
    private MessageApi messageApi;
    private MessageCenterCallback messageCallback;
    /**
     * Last converted push time in seconds; written only in toMessageItem.
     */
    private long lastParsedTime;
    /**
     * Holds local pushes, typed "2" by toMessageItem, alongside remote items of type "1".
     */
    private List<MessageCenterRes.MessageItem> pushItems;
    private List<MessageCenterRes.MessageItem> messageItems;
    private MessageTabFragment pushFragment;
    private MessageTabFragment messageFragment;
    /**
     * Message ids of the remote items in each list, rebuilt on every successful load.
     */
    private ArrayList<String> pushMsgIds;
    private ArrayList<String> msgIds;
    /**
     * Set to false at the first unread message and never reset, so the tab-1 badge is applied at
     * most once per presenter.
     */
    boolean firstUnread = true;
    private WeakReference<MessageContract.View2> viewRef;

    public MessagePresenter(MessageContract.View2 view) {
        this.view = view;
        viewRef = new WeakReference<>(this.view);
        this.view.setPresenter(this);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        messageApi = new MessageApi();
        // The dialog uses the view's context, so the view must still be reachable here.
        loadingDialog = new LoadingDialog(viewRef.get().getContext());
        pushItems = new ArrayList<>();
        messageItems = new ArrayList<>();
        pushMsgIds = new ArrayList<>();
        msgIds = new ArrayList<>();
        initCallback();
    }

    // 初始化接口的回调
    private void initCallback() {
        messageCallback = new MessageCenterCallback() {
            @Override
            public void onMessageCenterResult(boolean isSuccess, MessageCenterRes res, String errorMsg) {
                if (!isViewAttached()) return;
                dismissLoading();
                if (isSuccess) {
                    if (res != null && res.getData() != null) {
                        // Drops the remote pushes from the previous load, walking backwards so
                        // removals don't shift unvisited indices; local pushes of type "2" stay.
                        for (int j = pushItems.size() - 1; j >= 0; j--) {
                            if ("1".equals(pushItems.get(j).getMsg_type())) {
                                pushItems.remove(j);
                            }
                        }
                        // The remote data replaces the message list and both id lists entirely.
                        pushMsgIds.clear();
                        messageItems.clear();
                        msgIds.clear();
                        for (int i = 0; i < res.getData().size(); i++) {
                            MessageCenterRes.MessageItem item = res.getData().get(i);
                            // Type "1" goes to the push list; any other type goes to the message
                            // list.
                            if (item.getMsg_type().equals("1")) {
                                pushItems.add(res.getData().get(i));
                                pushMsgIds.add(item.getMsgid());

                            } else {
                                messageItems.add(res.getData().get(i));
                                msgIds.add(item.getMsgid());
                                String isRead = res.getData().get(i).getIs_read();
                                int read = 0;
                                // is_read is parsed only when it is non-empty and all digits;
                                // otherwise read stays 0, so "" counts as unread and "1" as read.
                                if (!TextUtils.isEmpty(isRead) && TextUtils.isDigitsOnly(isRead)) {
                                    read = Integer.parseInt(isRead);
                                }
                                // 遇到第一条未读消息时更新消息Tab
                                if (read == 0 && firstUnread) {
                                    firstUnread = false;
                                    viewRef.get().setTabCurrent(1);
                                    // The px150 dimension, scaled by ScreenUtils, becomes the
                                    // badge offset on tab 1.
                                    int offset = ScreenUtils.scaleSize(viewRef.get().getContext(), viewRef.get().getContext().getResources().getDimensionPixelSize(R.dimen.px150));
                                    viewRef.get().updateTabOffset(1, offset, 0);
                                }
                            }
                        }
                    }
                    // Fragments are refreshed on both success and failure, so local pushes still
                    // appear after an error.
                    updateFragments();
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        viewRef.get().showMessage(errorMsg);
                    }
                    updateFragments();
                }
            }
        };
    }

    @Override
    public void showLatestPush() {
        List<PushMessage> list = AppCache.loadPushMessages();
        // pushFragment is set only by updateFragments, so a push arriving before the first remote
        // response is not added here.
        if (list != null && list.size() > 0) {
            // The newest entry is first, at index 0; toMessageItem returns null for pushes meant
            // for other users.
            MessageCenterRes.MessageItem item = toMessageItem(list.get(0), 0);
            if (item != null && pushFragment != null) {
                pushFragment.addMessage(item);
            }
        }
    }

    @Override
    public void loadLocalPush() {
        // Appends to pushItems without clearing it; each item keeps its position in the cached
        // list as its index.
        List<PushMessage> local = AppCache.loadPushMessages();
        if (local != null) {
            List<MessageCenterRes.MessageItem> pushMessages = new ArrayList<>();
            for (int i = 0; i < local.size(); i++) {
                MessageCenterRes.MessageItem item = toMessageItem(local.get(i), i);
                if (item != null) {
                    pushMessages.add(item);
                }
            }
            pushItems.addAll(pushMessages);
        }
    }

    @Override
    public void loadRemote() {
        if (!isViewAttached()) return;
        if (NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            // The dialog is dismissed by the callback or by detachView.
            loadingDialog.show();
            // The call is kept so detachView can cancel it.
            call = messageApi.fetchMessageCenter(messageCallback);
        } else {
            viewRef.get().showMessage(getStringOrEmpty(R.string.net_err));
        }
    }

    @Override
    public void onTabSelected(int index) {
    }

    // 标记消息已读，不需要回调
    private void cancelRequest() {
        messageApi.markCenterMessageRead((BooleanResultCallback) null);
    }

    // 更新碎片的显示
    private void updateFragments() {
        // getItem returns the adapter's cached fragment for each position, creating it on the
        // first call.
        pushFragment = (MessageTabFragment) viewRef.get().getPagerAdapter().getItem(0);
        messageFragment = (MessageTabFragment) viewRef.get().getPagerAdapter().getItem(1);
        // Both lists are sorted newest first; items without ctime go last.
        Collections.sort(pushItems, new MessageComparator());
        Collections.sort(messageItems, new MessageComparator());
        if (pushFragment != null) {
            pushFragment.setMessages(pushItems);
        }
        if (messageFragment != null) {
            messageFragment.setMessages(messageItems);
        }
    }

    private MessageCenterRes.MessageItem toMessageItem(PushMessage item, int index) {
        MessageCenterRes.MessageItem messageItem = null;
        // Unicast pushes are accepted only when their id equals the current user id; broadcast
        // pushes ("no") are always accepted.
        if ((item.getStrUnicast().equals("yes") && item.getStrMsgId().equals(UserUtil.getUserId()))
                || item.getStrUnicast().equals("no")) {
            String strTime = item.getStrTime();
            String action = item.getStrAction();
            String actionParam = item.getStrActionParam();
            messageItem = new MessageCenterRes.MessageItem();
            // Only "web" actions with a non-empty parameter become clickable, with click_type "1"
            // and the parameter as click_event.
            if (!TextUtils.isEmpty(actionParam) && action.equals("web")) {
                messageItem.setClick_event(actionParam);
                messageItem.setClick_type("1");
            }
            try {
                if (!TextUtils.isEmpty(strTime)) {
                    // A time with no '.' or ':' is taken to be seconds already and copied as it
                    // is.
                    if (!strTime.contains(".") && !strTime.contains(":")) {
                        messageItem.setCtime("" + strTime);
                    } else {
                        // Separators are stripped in two passes; the second pass removes plain
                        // spaces.
                        String replace0 = strTime.replaceAll("[\\\\s_.\\\\/:]", "");
                        String replace = replace0.replaceAll(" ", "");
                        // Drops the 2 trailing characters (the seconds). For example
                        // "2019.05.06 12:34:56" becomes "20190506123456" after separators are
                        // removed, then "201905061234", which parses as "2019-05-06 12:34".
                        String replace1 = replace.substring(0, replace.length() - 2);
                        // The pattern is parsed in the device's default time zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                        Date date = format.parse(replace1);
                        // The result is seconds.
                        lastParsedTime = date.getTime() / 1000;
                        messageItem.setCtime("" + lastParsedTime);
                    }
                }

            } catch (Exception e) {
                // Parse failures and strings too short to drop two characters end here, leaving
                // ctime unset, so the comparator sorts the item last.
                e.printStackTrace();
            }
            // Type "2" keeps local pushes out of the remote callback's removal of type "1".
            messageItem.setMsg_type("2");
            messageItem.setMsgid(item.getmId() + "");
            messageItem.setIndex(index);
        }
        return messageItem;
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {
        // Marks center messages read before the dialog is dismissed and the request cancelled.
        cancelRequest();
        dismissLoading();
        if (call != null) {
            call.cancel();
        }
    }

    private String getStringOrEmpty(int res) {
        // Returns "" when the view is gone, instead of reaching for its context.
        return isViewAttached() ? this.viewRef.get().getContext().getString(res) : "";
    }

    private void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
