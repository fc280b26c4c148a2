/*
 * Drives the chat ListView: each message is classified into one of sixteen row types, and a row is
 * then inflated or reused and bound by the matching holder. getItemViewType picks the type from
 * recall status, message type, role and, for uploads, the file's content type. getView dispatches
 * on that type to one create method per type. Each create method inflates a new row only when no
 * convertView is given, and otherwise reads the holder back from the row's tag, then binds the
 * message with the item before it. Voice rows share the pendingMessages map and uploadListener,
 * through which a finished file refreshes the list.
 */
package com.kf5.sdk.im.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kf5.sdk.R;
import com.kf5.sdk.im.cache.MessageFileCache;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.entity.Upload;
import com.kf5.sdk.im.listener.UploadListener;
import com.kf5.sdk.system.base.BaseListAdapter;
import com.kf5.sdk.system.utils.FileDirs;
import com.kf5.sdk.system.utils.FileTypes;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseListAdapter<IMMessage> {

    /**
     * Row type values must stay within 0..15, because getViewTypeCount returns 16 and the list
     * indexes its recycle pools by type.
     */
    private static final int TYPE_AGENT_TEXT = 0;
    private static final int TYPE_VISITOR_TEXT = 1;
    private static final int TYPE_VISITOR_IMAGE = 2;
    private static final int TYPE_AGENT_IMAGE = 3;
    private static final int TYPE_VISITOR_VOICE = 4;
    private static final int TYPE_AGENT_VOICE = 5;
    private static final int TYPE_VISITOR_FILE = 6;
    private static final int TYPE_AGENT_FILE = 7;
    private static final int TYPE_SYSTEM = 8;
    private static final int TYPE_VISITOR_AI_TEXT = 9;
    private static final int TYPE_BOT_TEXT = 10;
    private static final int TYPE_QUEUE = 11;
    private static final int TYPE_AGENT_CUSTOM = 12;
    private static final int TYPE_VISITOR_CUSTOM = 13;
    private static final int TYPE_CARD = 14;
    private static final int TYPE_RECALLED = 15;

    // Messages waiting for their voice file, keyed by file name.
    private Map<String, IMMessage> pendingMessages = new ArrayMap<>();

    /**
     * Receives upload results for voice files. Only paths present in pendingMessages are handled,
     * and the entry is removed whatever the status, so each pending message is processed at most
     * once.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onResult(UploadStatus us, final String id, final String localPath) {
            if (pendingMessages.containsKey(localPath)) {
                final IMMessage message = pendingMessages.get(localPath);
                pendingMessages.remove(localPath);
                // A failed result only drops the pending entry; the message's path and the list
                // are left unchanged.
                if (UploadListener.UploadStatus.SUCCESS == us) {
                    // On success the file is looked up by name in the download directory. The
                    // message's Upload and the file cache get the absolute path only if that file
                    // exists and the message has an Upload, and the cache entry is keyed by the
                    // message timestamp.
                    File localfile = new File(FileDirs.DOWNLOAD_DIR, localPath);
                    if (localfile.exists()) {
                        Upload upload = message.getUpload();
                        if (upload != null) {
                            upload.setLocalPath(localfile.getAbsolutePath());
                            MessageFileCache.updateLocalPath(context, localfile.getAbsolutePath(), message.getTimeStamp());
                        }
                    }
                    // The refresh is posted to the UI thread because list adapters must be
                    // notified there; when context is not an Activity, no refresh happens.
                    // notifyDataSetInvalidated makes the list redraw its rows, so voice rows
                    // rebind with the new local path.
                    if (context != null&&context instanceof Activity)
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetInvalidated();
                            }
                        });
                }
            }
        }
    };

    /**
     * getItem, context and inflateLayout, used throughout, are inherited from BaseListAdapter.
     */
    public MessageAdapter(Context context, List<IMMessage> messages) {
        super(context, messages);
    }

    /**
     * The checks run in priority order. A recalled message (status 1) always gets TYPE_RECALLED
     * whatever its type. System, queue and card types come next, regardless of role. Only after
     * that does the role select a per-side type. Example: a visitor chat.upload whose Upload type
     * passes FileTypes.isImage yields 2, an audio one yields 4, and anything else yields 6.
     */
    @Override
    public int getItemViewType(int position) {
        IMMessage item = getItem(position);
        String role = item.getRole();
        String type = item.getType();
        int itemViewType;
        if(item.getRecalledStatus() == 1){
            itemViewType = TYPE_RECALLED;
        }else if (TextUtils.equals(type, "chat.system")) {
            itemViewType = TYPE_SYSTEM;
        } else if (TextUtils.equals(type, "queue.waiting")) {
            itemViewType = TYPE_QUEUE;
        } else if (TextUtils.equals(type, "chat.card")) {
            itemViewType = TYPE_CARD;
        } else if (TextUtils.equals("visitor", role)) {
            switch (type) {
                case "chat.msg":
                    itemViewType = TYPE_VISITOR_TEXT;
                    break;
                case "chat.upload":
                    // Uploads are split by content type, so every chat.upload message must carry
                    // an Upload.
                    Upload upload = item.getUpload();
                    String contentType = upload.getType();
                    if (FileTypes.isImage(contentType)) {
                        itemViewType = TYPE_VISITOR_IMAGE;
                    } else if (FileTypes.isAudio(contentType)) {
                        itemViewType = TYPE_VISITOR_VOICE;
                    } else {
                        itemViewType = TYPE_VISITOR_FILE;
                    }
                    break;
                case "chat.ai_send":
                    itemViewType = TYPE_VISITOR_AI_TEXT;
                    break;
                case "chat.custom":
                    itemViewType = TYPE_VISITOR_CUSTOM;
                    break;
                default:
                    itemViewType = -1;
                    break;
            }
        } else if (TextUtils.equals("agent", role)) {
            switch (type) {
                case "chat.msg":
                    itemViewType = TYPE_AGENT_TEXT;
                    break;
                case "chat.upload":
                    Upload upload = item.getUpload();
                    String contentType = upload.getType();
                    if (FileTypes.isImage(contentType)) {
                        itemViewType = TYPE_AGENT_IMAGE;
                    } else if (FileTypes.isAudio(contentType)) {
                        itemViewType = TYPE_AGENT_VOICE;
                    } else {
                        itemViewType = TYPE_AGENT_FILE;
                    }
                    break;
                case "chat.ai_receive":
                    itemViewType = TYPE_BOT_TEXT;
                    break;
                case "chat.custom":
                    itemViewType = TYPE_AGENT_CUSTOM;
                    break;
                default:
                    itemViewType = -1;
                    break;
            }
        } else if (TextUtils.equals("robot", role)) {
            itemViewType = TYPE_BOT_TEXT;
        } else {
            // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so such rows get the default layout and are
            // kept out of the recycle pools.
            itemViewType = -1;
        }
        return itemViewType;
    }

    /**
     * The count covers types 0 through 15. Adding a type constant requires raising this count, or
     * the list cannot recycle that type.
     */
    @Override
    public int getViewTypeCount() {
        return 16;
    }

    /**
     * The list only hands back a convertView produced for the same type, which lets each create
     * method cast the tag to its own holder class. Several types share a layout (agent text, bot
     * text and agent file all use the left text layout), so each type must keep a single holder
     * class or a recycled row's tag will not match.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        IMMessage message = getItem(position);
        View view;
        switch (itemViewType) {
            case TYPE_AGENT_IMAGE:
                view = createImageLeftView(position, convertView, parent, message);
                break;
            case TYPE_AGENT_TEXT:
                view = createAgentTextView(position, convertView, parent, message);
                break;
            // AI-sent visitor text uses VisitorTextRightHolder, while plain visitor text uses
            // VisitorTextHolder; both use the right text layout.
            case TYPE_VISITOR_AI_TEXT:
                view = createTextRightAltView(position, convertView, parent, message);
                break;
            case TYPE_AGENT_VOICE:
                view = createVoiceLeftView(position, convertView, parent, message);
                break;
            case TYPE_BOT_TEXT:
                view = createBotTextView(position, convertView, parent, message);
                break;
            // Files that are neither image nor audio use the plain text layout on each side.
            case TYPE_VISITOR_FILE:
                view = createTextRightView(position, convertView, parent, message);
                break;
            case TYPE_AGENT_FILE:
                view = createTextLeftView(position, convertView, parent, message);
                break;
            case TYPE_SYSTEM:
                view = createSystemView(position, convertView, parent, message);
                break;
            case TYPE_VISITOR_IMAGE:
                view = createImageRightView(position, convertView, parent, message);
                break;
            case TYPE_VISITOR_TEXT:
                view = createVisitorTextView(position, convertView, parent, message);
                break;
            case TYPE_QUEUE:
                view = createQueueView(position, convertView, parent, message);
                break;
            case TYPE_AGENT_CUSTOM:
                view = createCustomLeftView(position, convertView, parent, message);
                break;
            case TYPE_VISITOR_VOICE:
                view = createVoiceRightView(position, convertView, parent, message);
                break;
            case TYPE_VISITOR_CUSTOM:
                view = createCustomRightView(position, convertView, parent, message);
                break;
            case TYPE_CARD:
                view = createCardView(position, convertView, parent, message);
                break;
            case TYPE_RECALLED:
                view = createRecalledView(position, convertView, parent, message);
                break;
            default:
                view = createDefaultView(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * Shows a fixed recalled notice taken from string resources in the system layout; the message
     * content itself is not displayed.
     */
    public View createRecalledView(int position, View convertView, ViewGroup parent, IMMessage message) {
        SystemRecalledHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_system, parent);
            holder = new SystemRecalledHolder(convertView);
        } else {
            holder = (SystemRecalledHolder) convertView.getTag();
        }
        // The holder is reused across rows, so the text is set on every call.
        holder.showText(this.context.getString(R.string.kf5_message_recalled));
        return convertView;
    }

    /**
     * Follows the same inflate-or-reuse pattern as the other create methods. When convertView is
     * null, the layout is inflated and the holder is constructed, which tags the row. Otherwise
     * the holder is recovered from the tag, and the item at position - 1 is passed as the previous
     * message.
     */
    private View createCardView(int position, View convertView, ViewGroup parent, IMMessage message) {
        CardHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_card, parent);
            holder = new CardHolder(convertView);
        } else {
            holder = (CardHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createCustomLeftView(int position, View convertView, ViewGroup parent, IMMessage message) {
        CustomLeftHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_custom_left, parent);
            holder = new CustomLeftHolder(convertView);
        } else {
            holder = (CustomLeftHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createCustomRightView(int position, View convertView, ViewGroup parent, IMMessage message) {
        CustomRightHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_custom_right, parent);
            holder = new CustomRightHolder(convertView);
        } else {
            holder = (CustomRightHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    /**
     * Unlike the other create methods, this holder is built without the view and the tag is set
     * explicitly. Nothing is bound, so the row shows only the default layout.
     */
    private View createDefaultView(int position, View convertView, ViewGroup parent) {
        DefaultHolder holder;
        if (null == convertView) {
            holder = new DefaultHolder();
            convertView = this.inflateLayout(R.layout.kf5_message_with_default, parent);
            convertView.setTag(holder);
        } else {
            holder = (DefaultHolder) convertView.getTag();
        }
        return convertView;
    }

    private View createTextLeftView(int position, View convertView, ViewGroup parent, IMMessage message) {
        TextLeftHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_text_left, parent);
            holder = new TextLeftHolder(convertView);
        } else {
            holder = (TextLeftHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createTextRightView(int position, View convertView, ViewGroup parent, IMMessage message) {
        TextRightHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_text_right, parent);
            holder = new TextRightHolder(convertView);
        } else {
            holder = (TextRightHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createVoiceLeftView(int position, View convertView, ViewGroup parent, IMMessage message) {
        VoiceLeftHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_voice_left, parent);
            holder = new VoiceLeftHolder(convertView);
        } else {
            holder = (VoiceLeftHolder) convertView.getTag();
        }
        // Voice holders also get the shared pending map and the upload listener, which ties their
        // file handling to the listener above.
        holder.bind(message, position, this.getItem(position - 1), pendingMessages, uploadListener);
        return convertView;
    }

    private View createVoiceRightView(int position, View convertView, ViewGroup parent, IMMessage message) {
        VoiceRightHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_voice_right, parent);
            holder = new VoiceRightHolder(convertView);
        } else {
            holder = (VoiceRightHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1), pendingMessages, uploadListener);
        return convertView;
    }

    private View createImageLeftView(int position, View convertView, ViewGroup parent, IMMessage message) {
        ImageLeftHolder holder;
        if (convertView == null) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_image_left, parent);
            holder = new ImageLeftHolder(convertView);
        } else {
            holder = (ImageLeftHolder) convertView.getTag();
        }
        // Image holders also receive the adapter itself as a BaseAdapter argument.
        holder.bind(message, position, this.getItem(position - 1), this);
        return convertView;
    }

    private View createImageRightView(int position, View convertView, ViewGroup parent, IMMessage message) {
        ImageRightHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_image_right, parent);
            holder = new ImageRightHolder(convertView);
        } else {
            holder = (ImageRightHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1), this);
        return convertView;
    }

    /**
     * Agent text rows use the left text layout with AgentTextHolder, which loads the avatar by the
     * message's user id.
     */
    private View createAgentTextView(int position, View convertView, ViewGroup parent, IMMessage message) {
        AgentTextHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_text_left, parent);
            holder = new AgentTextHolder(convertView);
        } else {
            holder = (AgentTextHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createBotTextView(int position, View convertView, ViewGroup parent, IMMessage message) {
        BotTextHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_text_left, parent);
            holder = new BotTextHolder(convertView);
        } else {
            holder = (BotTextHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createTextRightAltView(int position, View convertView, ViewGroup parent, IMMessage message) {
        VisitorTextRightHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_text_right, parent);
            holder = new VisitorTextRightHolder(convertView);
        } else {
            holder = (VisitorTextRightHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    /**
     * Plain visitor text binds through VisitorTextHolder, which also fills the date and status
     * widgets.
     */
    private View createVisitorTextView(int position, View convertView, ViewGroup parent, IMMessage message) {
        VisitorTextHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_text_right, parent);
            holder = new VisitorTextHolder(convertView);
        } else {
            holder = (VisitorTextHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    private View createSystemView(int position, View convertView, ViewGroup parent, IMMessage message) {
        SystemHolder holder;
        if (null == convertView) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_system, parent);
            holder = new SystemHolder(convertView);
        } else {
            holder = (SystemHolder) convertView.getTag();
        }
        holder.bind(message, position, this.getItem(position - 1));
        return convertView;
    }

    /**
     * The holder is null-checked before binding, and bindQueue takes only the message and
     * position, not the previous item.
     */
    private View createQueueView(int position, View convertView, ViewGroup parent, IMMessage message) {
        QueueHolder holder;
        if (convertView == null) {
            convertView = this.inflateLayout(R.layout.kf5_message_item_with_queue, parent);
            holder = new QueueHolder(convertView);
        } else {
            holder = (QueueHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.bindQueue(message, position);
        }
        return convertView;
    }
}
