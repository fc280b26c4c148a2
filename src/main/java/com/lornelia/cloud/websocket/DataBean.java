package com.lornelia.cloud.websocket;

/**
 * A message of the websocket push channel: its type names the push, data carries the payload whose
 * class depends on the type. The nested classes are the payloads, and SendBean is what the app
 * sends back (keep-alive and receipt confirmations).
 */
public class DataBean<T> {
    /**
     * Selects the payload class, so it decides how data is parsed.
     */
    private String type;
    /**
     * The payload class must be given to the parser; T alone is erased at run time.
     */
    private T data;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    /**
     * Payload used for the first parse, which only reads the type.
     */
    public static class BaseBean {
    }

    /**
     * Queue progress ("queueing_order"): the user's place in the queue.
     */
    public static class UserNum {
        /**
         * Kept as text, as sent, not as a number.
         */
        private String order;

        public String getOrder() {
            return order;
        }
    }

    /**
     * A machine became free for a user waiting in the queue ("push_single_queueing"). txt, or
     * time_slot_txt when time_slot_in is 1, is the text to show; the other fields go into the
     * request that takes the machine.
     */
    public static class WaitSucc {
        /**
         * The id a confirm_msgid receipt names. Field names match the payload's keys; renaming one
         * stops it being filled.
         */
        private String msgid;
        private String txt;
        /**
         * 1 selects time_slot_txt as the text; any other value, or the field missing (0), keeps
         * txt.
         */
        private int time_slot_in;
        private String time_slot_txt;
        private String productcode;
        private String resourceid;
        private String login_name;
        private String pcode;
        private String product_vip;
        private String game_mark;

        public String getMsgid() {
            return msgid;
        }

        public String getTxt() {
            return txt;
        }

        public int getTime_slot_in() {
            return time_slot_in;
        }

        public String getTime_slot_txt() {
            return time_slot_txt;
        }

        public String getProductcode() {
            return productcode;
        }

        public String getResourceid() {
            return resourceid;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getPcode() {
            return pcode;
        }

        public String getProduct_vip() {
            return product_vip;
        }

        public String getGame_mark() {
            return game_mark;
        }
    }

    /**
     * The queue assistant found a machine ("server_is_ready"); the fields are passed to the
     * assisted connect.
     */
    public static class AutomaticQueueRes {
        private String msgid;
        private String uname;
        private String login_name;
        private String productcode;

        public String getMsgid() {
            return msgid;
        }

        public String getUname() {
            return uname;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getProductcode() {
            return productcode;
        }
    }

    /**
     * The queue assistant gave up or billing failed ("server_is_invalid", "deduct_charge_fail").
     */
    public static class AutomaticQueueFailRes {
        private String msgid;

        public String getMsgid() {
            return msgid;
        }
    }

    /**
     * A notice forwarded to the running stream (time running out, service about to be reclaimed,
     * balance too low).
     */
    public static class NotifyBean {
        private String msgid;
        private String cid;
        private String msg;

        public String getMsgid() {
            return msgid;
        }

        public String getCid() {
            return cid;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * A new message in the message centre ("message_center"); msgid sits beside the payload here.
     */
    public static class MessageCenter {
        private String msgid;
        /**
         * Untyped here; it stays in whatever generic form the parser builds.
         */
        private Object data;

        public String getMsgid() {
            return msgid;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * A message the app sends: keep-alive ("get_online") or receipt confirmation ("confirm_msgid").
     * The account name, the msgid concerned and the platform travel in data.mParams.
     */
    public static class SendBean {
        private String type;
        private SendData data;

        public SendBean(String type, String uname, String msgid, String platform) {
            this.type = type;
            // Builds the whole nesting at once: type, then data.mParams with uname, msgid and
            // platform.
            this.data = new SendData(new Params(uname, msgid, platform));
        }

        public SendData getData() {
            return data;
        }
    }

    /**
     * The data part of a SendBean.
     */
    public static class SendData {
        /**
         * Sent as data.mParams; renaming the field changes that key in the outgoing message.
         */
        private Params mParams;

        public SendData(Params mParams) {
            this.mParams = mParams;
        }

        public Params getmParams() {
            return mParams;
        }
    }

    /**
     * Who sends (uname, empty for a visitor's first keep-alive), which push is confirmed (msgid,
     * "0" for a keep-alive) and the platform ("1" for this app).
     */
    public static class Params {
        private String uname;
        private String msgid;
        private String platform;

        public Params(String uname, String msgid, String platform) {
            this.uname = uname;
            this.msgid = msgid;
            this.platform = platform;
        }

        /**
         * The only setter: uname can be filled in later on a built message, while msgid and
         * platform stay as constructed.
         */
        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
