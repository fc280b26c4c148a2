/*
 * Models a connect reply: an int status and a message wrapping a DataBean. The DataBean groups a
 * string c_data, a list of Meal entries, a list of TestServerInfo entries, and queue, tips and
 * user sub-objects. Each Meal carries connection details (address, password, session key and
 * ports) together with VIP and queue fields, plus static helpers that classify a connection type
 * string as stream or RDP. Some names recur with different types: queue_assist is a String in Meal
 * but an int in QueBean and UserData, and btn_msg and vip_status appear in both Meal and TipsBean,
 * so callers must pick the right source.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * status and msg sit beside data at the top level; status is a primitive int, so it reads 0 when
 * never set.
 */
public class Connect {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is null until set, including both lists, so callers iterating ser_data or
     * idc_data must check for null first.
     */
    public static class DataBean {

        private String c_data;

        private List<Meal> ser_data;//服务套餐限制数据

        private List<TestServerInfo> idc_data;//获取测速的机房列表
        //排队限制数据
        private QueBean que_data;
        //温馨提示框数据
        private TipsBean tips_data;
        //用户的认证信息
        private UserData user_data;

        public UserData getUser_data() {
            return user_data;
        }
        public void setUser_data(UserData user_data) {
            this.user_data = user_data;
        }
        public List<TestServerInfo> getIdc_data() {
            return idc_data;
        }

        public void setIdc_data(List<TestServerInfo> idc_data) {
            this.idc_data = idc_data;
        }

        public String getC_data() {
            return this.c_data;
        }

        public void setC_data(String c_data) {
            this.c_data = c_data;
        }

        public List<Meal> getSer_data() {
            return this.ser_data;
        }

        public void setSer_data(List<Meal> ser_data) {
            this.ser_data = ser_data;
        }

        public QueBean getQue_data() {
            return que_data;
        }

        public void setQue_data(QueBean que_data) {
            this.que_data = que_data;
        }

        public TipsBean getTips_data() {
            return tips_data;
        }

        public void setTips_data(TipsBean tips_data) {
            this.tips_data = tips_data;
        }
    }

    /**
     * Type_Stream, Type_Rdps and TypeContainsRdp are static and belong to the class rather than to
     * any one Meal, so classifying a type string needs no instance.
     */
    public static class Meal {
        private int product_vip;

        public int getSpeed_port() {
            return speed_port;
        }

        public void setSpeed_port(int speed_port) {
            this.speed_port = speed_port;
        }

        /**
         * An int port, like the stream ports below, that reads 0 when never set.
         */
        private int speed_port;

        public String getQueue_assist() {
            return queue_assist;
        }
        public void setQueue_assist(String queue_assist) {
            this.queue_assist = queue_assist;
        }

        /**
         * Held as a String here, while QueBean and UserData store queue_assist as an int.
         */
        private String queue_assist;

        private String game_mark;

        public String getGame_mark() {
            return game_mark;
        }
        public void setGame_mark(String game_mark) {
            this.game_mark = game_mark;
        }

        public int getProduct_vip() {
            return product_vip;
        }

        public void setProduct_vip(int product_vip) {
            this.product_vip = product_vip;
        }

        private String msg;
        private String c_type;
        private String etime;
        private String cid;
        private String ip;
        private String pwd;

        private String login_name;
        private String session_key;
        /**
         * rdpport is a String, whereas the audio, video, cent and cursor ports below are ints that
         * read 0 when never set.
         */
        private String rdpport;
        private int audioport;
        private int videoport;
        private int centport;
        private int cursorport;
        private String pcode;
        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getC_type() {
            return this.c_type;
        }

        public void setC_type(String c_type) {
            this.c_type = c_type;
        }

        public String getEtime() {
            return this.etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getCid() {
            return this.cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getIp() {
            return this.ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPwd() {
            return this.pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getLogin_name() {
            return this.login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getSession_key() {
            return session_key;
        }

        public void setSession_key(String session_key) {
            this.session_key = session_key;
        }

        public String getRdpport() {
            return rdpport;
        }

        public void setRdpport(String rdpport) {
            this.rdpport = rdpport;
        }

        public int getAudioport() {
            return audioport;
        }

        public void setAudioport(int audioport) {
            this.audioport = audioport;
        }

        public int getVideoport() {
            return videoport;
        }

        public void setVideoport(int videoport) {
            this.videoport = videoport;
        }

        public int getCentport() {
            return centport;
        }

        public void setCentport(int centport) {
            this.centport = centport;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }

        public int getCursorport() {
            return cursorport;
        }

        public void setCursorport(int cursorport) {
            this.cursorport = cursorport;
        }



        /**
         * 判断Type是否属于Rdp类型
         */
        public static boolean TypeContainsRdp(String type){
            // Scans Type_Rdps in order and stops at the first entry equal to type. Because equals
            // is called on the array entry, a null type gives false rather than throwing. Matching
            // is exact and case-sensitive: "ali" gives true, while "ALI" and Type_Stream's
            // "dlflow" give false.
            boolean match = false;
            for(int i=0;i<Type_Rdps.length;i++){
                String key =Type_Rdps[i];
                if(key.equals(type)){
                    match=true;
                    break;
                }
            }
            return match;
        }
        //转流的类型
        public static final String Type_Stream = "dlflow";
        //Rdp 类型
        public static final String[] Type_Rdps = {"dlvoi","ali","huayun"};
        public static String getType_Stream() {
            return Type_Stream;
        }
        /**
         * Returns the same array that TypeContainsRdp scans, not a copy, so writing into it
         * changes what that method matches.
         */
        public static String[] getType_Rdps() {
            return Type_Rdps;
        }

        /**
         * btn_msg and vip_status repeat the field names of TipsBean; each copy is set
         * independently.
         */
        private String btn_msg;
        private int vip_status;
        public String getBtn_msg() {
            return btn_msg;
        }

        public void setBtn_msg(String btn_msg) {
            this.btn_msg = btn_msg;
        }

        public int getVip_status() {
            return vip_status;
        }

        public void setVip_status(int vip_status) {
            this.vip_status = vip_status;
        }

        private String paycode; //套餐编码
        public String getPaycode() {
            return paycode;
        }

        public void setPaycode(String paycode) {
            this.paycode = paycode;
        }

        private String productcode;

        public String getProductcode() {
            return productcode;
        }

        public void setProductcode(String productcode) {
            this.productcode = productcode;
        }
        private String server_idc_id;
        public String getServer_idc_id() {
            return server_idc_id;
        }

        public void setServer_idc_id(String server_idc_id) {
            this.server_idc_id = server_idc_id;
        }
        private String msgid;
        public  String getMsgid(){
            return this.msgid;
        }
        public void setMsgid(String msgid){
            this.msgid = msgid;
        }
    }
    /**
     * Queue figures are ints, so absent values read 0.
     */
    public static class QueBean {
        private int order; //排队人数
        private int time; //排队时间
        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getQueue_assist() {
            return queue_assist;
        }

        public void setQueue_assist(int queue_assist) {
            this.queue_assist = queue_assist;
        }

        private int queue_assist;
    }

    /**
     * Holds only queue_assist, as an int like QueBean's; DataBean exposes it through user_data.
     */
    public static class UserData {
        public int getQueue_assist() {
            return queue_assist;
        }

        public void setQueue_assist(int queue_assist) {
            this.queue_assist = queue_assist;
        }

        private int queue_assist;

    }
    /**
     * Uses the same vip_status and btn_msg names and types as Meal, held separately under
     * DataBean's tips_data.
     */
    public static class TipsBean {
        private int vip_status;
        private String btn_msg;
        public int getVip_status() {
            return vip_status;
        }
        public void setVip_status(int vip_status) {
            this.vip_status = vip_status;
        }
        public String getBtn_msg() {
            return btn_msg;
        }
        public void setBtn_msg(String btn_msg) {
            this.btn_msg = btn_msg;
        }
    }

}
