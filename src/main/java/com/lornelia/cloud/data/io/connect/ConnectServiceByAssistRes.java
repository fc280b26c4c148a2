/*
 * A ResponseBean whose payload type is Connect.Meal, plus a nested holder describing a container
 * connection: server idc, container id, type, ip, password, login name, end time, session key, a
 * set of ports, product and pay codes, a message and a result mark. The nested class is not the
 * generic argument of ResponseBean here; it is a separate plain getter/setter type. Its reference
 * fields start as null and its int fields start as 0 until a setter runs.
 */
package com.lornelia.cloud.data.io.connect;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.data.io.ResponseBean;

public class ConnectServiceByAssistRes extends ResponseBean<Connect.Meal> {
    /**
     * Static nested class, so it can be created without an enclosing ConnectServiceByAssistRes
     * instance. Every field is private and reached only through its matching getter and setter;
     * none of them checks or converts its argument.
     */
    public static class ConnectServiceByAssistResponse {
        /**
         * 服务器idc
         */
        private String server_idc_id;
        /**
         * 容器Id
         */
        private String cid;
        /**
         * 容器类型
         */
        private String c_type;
        /**
         * 容器ip
         */
        private String ip;
        /**
         * 容器密码
         */
        private String pwd;
        /**
         * Together with pwd, holds a login for the container; both stay null until set.
         */
        private String login_name;
        /**
         * 结束时间
         */
        private String etime;
        /**
         * String with no default, so it reads null until a setter supplies it.
         */
        private String session_key;
        /**
         * Kept as a String, unlike the other port fields, which are ints; getRdpport and
         * setRdpport follow that type.
         */
        private String rdpport;
        /**
         * The int port fields read 0 until set, so a 0 here cannot be told apart from a port that
         * was never supplied.
         */
        private int centport;
        private int audioport;
        private int videoport;
        private int speed_port;// 带宽端口
        private int cursorport;
        /**
         * An int that reads 0 until set.
         */
        private int product_vip;
        private String pcode;
        private String msg;
        /**
         * The value is kept as a raw string; nothing in this class compares it against success or
         * fail.
         */
        private String game_mark;//执行结果 success成功 fail失败
        private String paycode;
        private String productcode;//产品包

        public String getServer_idc_id() {
            return server_idc_id;
        }

        public void setServer_idc_id(String server_idc_id) {
            this.server_idc_id = server_idc_id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getC_type() {
            return c_type;
        }

        public void setC_type(String c_type) {
            this.c_type = c_type;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getSession_key() {
            return session_key;
        }

        public void setSession_key(String session_key) {
            this.session_key = session_key;
        }

        /**
         * Returns the port as a String; callers that need a number must parse it.
         */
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

        public int getSpeed_port() {
            return speed_port;
        }

        public void setSpeed_port(int speed_port) {
            this.speed_port = speed_port;
        }

        public int getCentport() {
            return centport;
        }

        public void setCentport(int centport) {
            this.centport = centport;
        }

        public int getCursorport() {
            return cursorport;
        }

        public void setCursorport(int cursorport) {
            this.cursorport = cursorport;
        }

        public int getProduct_vip() {
            return product_vip;
        }

        public void setProduct_vip(int product_vip) {
            this.product_vip = product_vip;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getGame_mark() {
            return game_mark;
        }

        public void setGame_mark(String game_mark) {
            this.game_mark = game_mark;
        }

        public String getPaycode() {
            return paycode;
        }

        public void setPaycode(String paycode) {
            this.paycode = paycode;
        }

        public String getProductcode() {
            return productcode;
        }

        public void setProductcode(String productcode) {
            this.productcode = productcode;
        }
    }
}
