/*
 * Holds the connection and account values for one streaming session: a host with several port
 * numbers, session and sign tokens, user, order, VIP and device details, and game account info.
 * Values arrive through the nested Builder or the plain setters. The object crosses Android
 * component boundaries as a Parcelable, where writeToParcel and the Parcel constructor must handle
 * the fields in one fixed sequence. The only derived value is getAppId, which combines appId with
 * the isDesktop flag; every other getter returns its field unchanged.
 */
package com.lornelia.base.communication.nvstream.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

public class GStreamApp implements Parcelable {
    private String host;

    private int videoPort;
    private int audioPort;

    private int controlPort;

    private int mousePort;

    private String sessionKey;
    private String cid;
    private String cType;
    private int testNetDelayPort;     // 探测网络延迟
    private int userType;

    private String useTip;

    // 广告图片地址
    private String adPicUrl;
    // 广告链接地址
    private String adUrl;
    private String UserName;
    private String nickName;
    private int rtspTcpPort;
    /**
     * Public, so code that reads this field directly gets the raw id without the top bit getAppId
     * adds for non-desktop sessions; writeToParcel and toString also use this raw value.
     */
    public int appId;

    private String tourists;

    private String account;

    /**
     * 渠道码
     */
    private String channelCode;

    private String token;

    private String handShake;

    private String signToken;

    private String ProductCode;
    private String OrderId;
    private int IsVIP;
    private String VIPLevel;
    private String DeviceName;
    private int NetType;

    private String PlatformVersion;

    private String AppVersion;

    private int isGAssistantOpen;
    private GameAccountInfo gameAccountInfo;
    /**
     * Kept alongside the single gameAccountInfo; both travel through the Parcel but are left out
     * of toString.
     */
    private List<GameAccountInfo> gameAccountInfos;

    /**
     * 服务器机房id
     */
    private String serverIdcId;

    /**
     * 游戏助手相关开关
     */
    private int gameAssistantEnable;

    /**
     * 是否是云桌面 0 表示不是云桌面、1 和其他数值表示 云桌面
     */
    private byte isDesktop = 1;

    /**
     * Zero marks a non-desktop session and makes getAppId set the top bit. The field starts at 1,
     * so a new instance counts as desktop until 0 is stored.
     */
    public byte getIsDesktop() {
        return isDesktop;
    }

    public void setIsDesktop(byte isDesktop) {
        this.isDesktop = isDesktop;
    }

    public String getServerIdcId() {
        return serverIdcId;
    }

    public void setServerIdcId(String serverIdcId) {
        this.serverIdcId = serverIdcId;
    }

    public int getGameAssistantEnable() {
        return gameAssistantEnable;
    }

    public void setGameAssistantEnable(int gameAssistantEnable) {
        this.gameAssistantEnable = gameAssistantEnable;
    }

    public int getRtspTcpPort() {
        return rtspTcpPort;
    }

    public void setRtspTcpPort(int rtspTcpPort) {
        this.rtspTcpPort = rtspTcpPort;
    }

    /**
     * Leaves every field at its default (null for strings and objects, 0 for numbers, 1 for
     * isDesktop), ready for the setters.
     */
    public GStreamApp() {
    }

    /**
     * Rebuilds an instance from a Parcel by reading values in the sequence writeToParcel writes
     * them. A Parcel carries no field names, so inserting, dropping or reordering a read without
     * the matching write shifts every later value into the wrong field.
     */
    protected GStreamApp(Parcel in) {
        host = in.readString();
        videoPort = in.readInt();
        audioPort = in.readInt();
        controlPort = in.readInt();
        mousePort = in.readInt();
        sessionKey = in.readString();
        cid = in.readString();
        cType = in.readString();
        testNetDelayPort = in.readInt();
        userType = in.readByte();
        useTip = in.readString();
        adPicUrl = in.readString();
        adUrl = in.readString();
        UserName = in.readString();
        nickName = in.readString();
        appId = in.readInt();
        tourists = in.readString();
        account = in.readString();
        channelCode = in.readString();
        token = in.readString();
        handShake = in.readString();
        signToken = in.readString();
        ProductCode = in.readString();
        OrderId = in.readString();
        IsVIP = in.readInt();
        VIPLevel = in.readString();
        DeviceName = in.readString();
        NetType = in.readInt();
        PlatformVersion = in.readString();
        AppVersion = in.readString();
        rtspTcpPort = in.readInt();
        isGAssistantOpen = in.readInt();
        // Uses the current thread's context class loader to find the GameAccountInfo class named
        // in the stream.
        gameAccountInfo = in.readParcelable(Thread.currentThread().getContextClassLoader());
        // Reads the list written by writeList into a new ArrayList, loading its element classes
        // with the same loader.
        gameAccountInfos = in.readArrayList(Thread.currentThread().getContextClassLoader());
        serverIdcId = in.readString();
        gameAssistantEnable = in.readInt();
        // isDesktop is written with writeByte and read back here as a single byte, keeping its
        // byte type on both sides.
        isDesktop = in.readByte();
    }

    /**
     * Android calls createFromParcel to turn a received Parcel back into a GStreamApp through the
     * protected constructor. It calls newArray to allocate a typed array of the requested size,
     * with every slot null.
     */
    public static final Creator<GStreamApp> CREATOR = new Creator<GStreamApp>() {
        @Override
        public GStreamApp createFromParcel(Parcel in) {
            return new GStreamApp(in);
        }

        @Override
        public GStreamApp[] newArray(int size) {
            return new GStreamApp[size];
        }
    };

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public int getMousePort() {
        return mousePort;
    }

    public void setMousePort(int mousePort) {
        this.mousePort = mousePort;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getControlPort() {
        return controlPort;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public int getTestNetDelayPort() {
        return testNetDelayPort;
    }

    public void setTestNetDelayPort(int testNetDelayPort) {
        this.testNetDelayPort = testNetDelayPort;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUseTip() {
        return useTip;
    }

    public void setUseTip(String useTip) {
        this.useTip = useTip;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Derives the id handed to callers from the stored appId and isDesktop instead of returning
     * the field as is. setAppId and the Builder store the raw id, so the flag is applied on every
     * read and follows any later change to isDesktop.
     */
    public int getAppId() {
        // 非云桌面时置最高位
        if (isDesktop == 0) {
            // Shift binds tighter than OR, so the mask is Integer.MIN_VALUE. Example: appId 5 with
            // isDesktop 0 gives 5 | 0x80000000, which as a signed int is -2147483643; with
            // isDesktop 1 or any other non-zero value the result stays 5.
            return appId | 1 << 31;
        } else {
            return appId;
        }
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getTourists() {
        return tourists;
    }

    public void setTourists(String tourists) {
        this.tourists = tourists;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHandShake() {
        return handShake;
    }

    public void setHandShake(String handShake) {
        this.handShake = handShake;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(int isVIP) {
        IsVIP = isVIP;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(String vipLevel) {
        VIPLevel = vipLevel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getNetType() {
        return NetType;
    }

    public String getPlatformVersion() {
        return PlatformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        PlatformVersion = platformVersion;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setNetType(int netType) {
        NetType = netType;
    }

    public int getIsGAssistantOpen() {
        return isGAssistantOpen;
    }

    public void setIsGAssistantOpen(int isGAssistantOpen) {
        this.isGAssistantOpen = isGAssistantOpen;
    }

    public GameAccountInfo getGameAccountInfo() {
        return gameAccountInfo;
    }

    public void setGameAccountInfo(GameAccountInfo gameAccountInfo) {
        this.gameAccountInfo = gameAccountInfo;
    }

    public List<GameAccountInfo> getGameAccountInfos() {
        return gameAccountInfos;
    }

    public void setGameAccountInfos(List<GameAccountInfo> gameAccountInfos) {
        this.gameAccountInfos = gameAccountInfos;
    }

    @Override
    public String toString() {
        // Lists host first with no label, then most fields, but leaves out the game account info
        // and both assistant switches. appId appears as the raw field, so for non-desktop sessions
        // it differs from what getAppId returns.
        return "GStreamApp{" +
                host + '\'' +
                ", videoPort = " + videoPort + '\'' +
                ", audioPort = " + audioPort + '\'' +
                ", controlPort = " + controlPort + '\'' +
                ", mousePort = " + mousePort + '\'' +
                ", sessionKey = " + sessionKey + '\'' +
                ", cid = " + cid + '\'' +
                ", cType = " + cType + '\'' +
                ", testNetDelayPort = " + testNetDelayPort + '\'' +
                ", userType = " + userType + '\'' +
                ", useTip = " + useTip + '\'' +
                ", adPicUrl = " + adPicUrl + '\'' +
                ", adUrl = " + adUrl + '\'' +
                ", UserName = " + UserName + '\'' +
                ", nickName = " + nickName + '\'' +
                ", appId = " + appId + '\'' +
                ", rtspTcpPort = " + rtspTcpPort + '\'' +
                ", tourists = " + tourists + '\'' +
                ", account = " + account + '\'' +
                ", channelCode = " + channelCode + '\'' +
                ", token = " + token + '\'' +
                ", handShake = " + handShake + '\'' +
                ", signToken = " + signToken + '\'' +
                ", ProductCode = " + ProductCode + '\'' +
                ", OrderId = " + OrderId + '\'' +
                ", VIPLevel = " + VIPLevel + '\'' +
                ", IsVIP = " + IsVIP + '\'' +
                ", DeviceName = " + DeviceName + '\'' +
                ", NetType = " + NetType + '\'' +
                " , PlatformVersion = " + PlatformVersion + '\'' +
                " , serverIdcId = " + serverIdcId + '\'' +
                " , isDesktop = " + isDesktop + '\'' +
                " , AppVersion = " + AppVersion + '}';
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the fixed sequence the Parcel constructor reads, so the constructor
        // must change in step with any edit here.
        dest.writeString(host);
        dest.writeInt(videoPort);
        dest.writeInt(audioPort);
        dest.writeInt(controlPort);
        dest.writeInt(mousePort);
        dest.writeString(sessionKey);
        dest.writeString(cid);
        dest.writeString(cType);
        dest.writeInt(testNetDelayPort);
        dest.writeInt(userType);
        dest.writeString(useTip);
        dest.writeString(adPicUrl);
        dest.writeString(adUrl);
        dest.writeString(UserName);
        dest.writeString(nickName);
        // Writes the raw appId, not getAppId's value, so on the receiving side getAppId re-applies
        // the top bit from the restored isDesktop.
        dest.writeInt(appId);
        dest.writeString(tourists);
        dest.writeString(account);
        dest.writeString(channelCode);
        dest.writeString(token);
        dest.writeString(handShake);
        dest.writeString(signToken);
        dest.writeString(ProductCode);
        dest.writeString(OrderId);
        dest.writeInt(IsVIP);
        dest.writeString(VIPLevel);
        dest.writeString(DeviceName);
        dest.writeInt(NetType);
        dest.writeString(PlatformVersion);
        dest.writeString(AppVersion);
        dest.writeInt(rtspTcpPort);
        dest.writeInt(isGAssistantOpen);
        // Flag 0 writes GameAccountInfo with no special write flags. writeParcelable puts the
        // class name into the stream so readParcelable can find that class's CREATOR.
        dest.writeParcelable(gameAccountInfo, 0);
        // writeList writes the list size and each element with a type tag, which readArrayList
        // needs to rebuild the list.
        dest.writeList(gameAccountInfos);
        dest.writeString(serverIdcId);
        dest.writeInt(gameAssistantEnable);
        dest.writeByte(isDesktop);
    }

    /**
     * Fills one GStreamApp through chained setters that write its private fields directly. It
     * covers only the connection, user, display and desktop fields. Values such as token,
     * handshake, order, VIP, device and game account details must be set on the built object
     * through its own setters.
     */
    public static class Builder {

        /**
         * Created together with the Builder, so isDesktop begins at 1 unless setIsDesktop is
         * called.
         */
        private GStreamApp gStreamApp = new GStreamApp();

        public Builder setHost(String host) {
            gStreamApp.host = host;
            return this;
        }

        public Builder setVideoPort(int videoPort) {
            gStreamApp.videoPort = videoPort;
            return this;
        }

        public Builder setAudioPort(int audioPort) {
            gStreamApp.audioPort = audioPort;
            return this;
        }

        public Builder setControlPort(int controlPort) {
            gStreamApp.controlPort = controlPort;
            return this;
        }

        /**
         * Stores into testNetDelayPort; despite the shorter name it writes the same field as the
         * outer setTestNetDelayPort.
         */
        public Builder setTestDelayPort(int testDelayPort) {
            gStreamApp.testNetDelayPort = testDelayPort;
            return this;
        }

        public Builder setMousePort(int mousePort) {
            gStreamApp.mousePort = mousePort;
            return this;
        }

        public Builder setSessionKey(String sessionKey) {
            gStreamApp.sessionKey = sessionKey;
            return this;
        }

        public Builder setCid(String cid) {
            gStreamApp.cid = cid;
            return this;
        }

        public Builder setCType(String cType) {
            gStreamApp.cType = cType;
            return this;
        }

        public Builder setUseTip(String useTip) {
            gStreamApp.useTip = useTip;
            return this;
        }

        public Builder setUserName(String userName) {
            gStreamApp.UserName = userName;
            return this;
        }

        public Builder setNickName(String nickName) {
            gStreamApp.nickName = nickName;
            return this;
        }


        public Builder setAdUrl(String adUrl) {
            gStreamApp.adUrl = adUrl;
            return this;
        }


        public Builder setAdPicUrl(String adPicUrl) {
            gStreamApp.adPicUrl = adPicUrl;
            return this;
        }


        public Builder setUserType(int userType) {
            gStreamApp.userType = userType;
            return this;
        }

        /**
         * Stores the raw id; the top bit for non-desktop sessions is added later by getAppId, so
         * calling setIsDesktop before or after this gives the same result.
         */
        public Builder setAppId(int appId) {
            gStreamApp.appId = appId;
            return this;
        }

        public Builder setTourists(String tourists) {
            gStreamApp.tourists = tourists;
            return this;
        }

        public Builder setRtspTcpPort(int rtspTcpPort) {
            gStreamApp.rtspTcpPort = rtspTcpPort;
            return this;
        }

        /**
         * Stores into serverIdcId, the server room id.
         */
        public Builder setServerIdcId(String serverIdcId) {
            gStreamApp.serverIdcId = serverIdcId;
            return this;
        }

        /**
         * Passing 0 makes the built object report non-desktop and flags its id in getAppId; any
         * other byte keeps desktop behaviour.
         */
        public Builder setIsDesktop(byte isDesktop) {
            gStreamApp.isDesktop = isDesktop;
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy, so setter calls on the
         * Builder after build still change the object already handed out.
         */
        public GStreamApp build() {
            return gStreamApp;
        }

    }
}
