/*
 * Keeps its own message list, which the inner adapter reads directly, and routes every change
 * through refresh, which notifies the adapter and toggles the empty text. setMessages and
 * addMessage may be called before onCreateView: emptyView is still null then, so refresh skips it,
 * and the refresh in onCreateView shows the right state. A tap goes to openMessage; a long press
 * goes through confirmDelete to deleteMessage, which changes the list only after the server
 * agrees.
 */
package com.lornelia.cloud.app.message.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.api.callback.BasicResultCallback;
import com.lornelia.cloud.api.message.MessageApi;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.wiget.dialog.HintDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One tab of the message centre (pushes or messages). The presenter hands it the list; a tap
 * marks the message read, reports the click and opens its page when it has one (click type "1"),
 * and a long press deletes it on the server after the user confirms.
 */
public class MessageTabFragment extends BaseFragment {

    /**
     * This is the only list backing the adapter. It holds the caller's item objects, which
     * openMessage changes in place.
     */
    private final List<MessageCenterRes.MessageItem> messages = new ArrayList<>();
    private final MessageApi messageApi = new MessageApi();
    /**
     * The adapter is created with the fragment, so a notify before onCreateView reaches an adapter
     * that is not yet attached and does no harm.
     */
    private final MessageAdapter adapter = new MessageAdapter();
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_tab, container, false);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.message_tab_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) root.findViewById(R.id.message_tab_empty);
        // Shows the empty text for any messages set before the view existed.
        refresh();
        return root;
    }

    /**
     * Shows these messages in place of the current ones, in the order given.
     */
    public void setMessages(List<MessageCenterRes.MessageItem> items) {
        // A null list empties the tab and shows the empty text.
        messages.clear();
        if (items != null) {
            messages.addAll(items);
        }
        refresh();
    }

    /**
     * Puts the newest message at the top.
     */
    public void addMessage(MessageCenterRes.MessageItem item) {
        // Index 0 is the top row, because the adapter binds in list order.
        messages.add(0, item);
        refresh();
    }

    private void refresh() {
        // Rebinds every row, so changes made in place, such as the read flag, show up too.
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openMessage(MessageCenterRes.MessageItem item) {
        // The message is marked read locally before the report, so its dot hides at once; the
        // report's outcome is not waited for.
        item.setIs_read("1");
        refresh();
        messageApi.reportMessageClick(item);
        // Only click type "1" with a non-empty click_event opens a page, using click_event as the
        // address and the title as the caption; other messages are only marked read and reported.
        if ("1".equals(item.getClick_type()) && !TextUtils.isEmpty(item.getClick_event())) {
            WebViewActivity.openPage(getContext(), item.getMsg_title(), item.getClick_event());
        }
    }

    private void confirmDelete(final MessageCenterRes.MessageItem item) {
        HintDialog dialog = new HintDialog(getContext());
        dialog.setContent(getString(R.string.message_delete_confirm));
        dialog.setButtonTexts(getString(android.R.string.cancel), getString(android.R.string.ok));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int index) {
                // Only the right button, the OK button, deletes; cancel or dismissing the dialog
                // leaves the message alone.
                if (index == HintDialog.RIGHT_BUTTON) {
                    deleteMessage(item);
                }
            }
        });
        dialog.show();
    }

    private void deleteMessage(final MessageCenterRes.MessageItem item) {
        messageApi.deleteCenterMessage(item.getMsgid(), new BasicResultCallback() {
            @Override
            public void onResult(boolean ok, String msg) {
                if (ok) {
                    // The row goes away only after the server confirms. List.remove matches by
                    // equals, and a failure without a message shows nothing.
                    messages.remove(item);
                    refresh();
                } else if (!TextUtils.isEmpty(msg)) {
                    showMessage(msg, 2, -1);
                }
            }
        });
    }

    /**
     * ctime is in epoch seconds; a value that is not a number is shown as it is.
     */
    private static String formatTime(String ctime) {
        // Empty or non-digit values skip parsing, so a text time such as "yesterday" is shown as
        // it is rather than making parseLong throw.
        if (TextUtils.isEmpty(ctime) || !TextUtils.isDigitsOnly(ctime)) {
            return ctime;
        }
        // Seconds are turned into milliseconds, so "90" becomes 90000 ms, and the result is
        // formatted in the device's default locale and time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(ctime) * 1000));
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            // The listeners are set again on every bind, so a recycled row always acts on the
            // message it now shows.
            final MessageCenterRes.MessageItem item = messages.get(position);
            holder.title.setText(item.getMsg_title());
            holder.time.setText(formatTime(item.getCtime()));
            // Only an explicit "0" is unread, as the server sends it.
            holder.unreadDot.setVisibility("0".equals(item.getIs_read()) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessage(item);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item);
                    // Returning true consumes the long press, so the tap listener does not fire as
                    // well.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, instead of on every bind.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final View unreadDot;

        MessageHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.message_item_title);
            time = (TextView) itemView.findViewById(R.id.message_item_time);
            unreadDot = itemView.findViewById(R.id.message_item_unread);
        }
    }
}
