/*
 * The payload of this ResponseBean is a list of MessageItem, so getData() yields the messages
 * themselves. Each item keeps the server's fields as Strings, flags and timestamp included. Most
 * fields have setters, so an item can be built or changed on the device, for example marked read
 * by setting is_read. index has a setter but no getter in this class.
 */
package com.lornelia.cloud.data.io.message;

import com.lornelia.cloud.data.io.ResponseBean;
import java.util.List;

/**
 * Reply of the message centre: the list of messages and pushes.
 */
public class MessageCenterRes extends ResponseBean<List<MessageCenterRes.MessageItem>> {
    /**
     * One message. msg_type "1" is a push; is_read is "0" while unread; ctime is in epoch seconds.
     */
    public static class MessageItem {
        private String msgid;
        private String msg_type;
        private String msg_title;
        private String is_read;
        private String ctime;
        private String click_type;
        private String click_event;
        private int index;

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public void setMsg_type(String msg_type) {
            this.msg_type = msg_type;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public String getCtime() {
            return ctime;
        }

        /**
         * Takes epoch seconds as text: for example "1600000000" must be multiplied by 1000 before
         * it is used as Java milliseconds.
         */
        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_event() {
            return click_event;
        }

        public void setClick_event(String click_event) {
            this.click_event = click_event;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
