/*
 * Carries one game's account and launch details as an Android Parcelable, with a nested Extra for
 * the chosen operator and server region. writeToParcel flattens the twelve fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two must change together. Extra is written inside the parent through writeParcelable and
 * follows the same rule for its own six fields. Outside the Parcel path, objects are filled
 * through the no-argument constructor plus setters, or through the seven-argument constructor.
 */
package com.lornelia.gamestream.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户端版本返回的游戏账号信息
 */

public class GameAccountInfo implements Parcelable, INoProguard {
    private int gid;//游戏唯一id
    private int gcode; // 游戏唯一标识
    private String gamename; // 游戏名称
    private String gexec; // 游戏启动程序
    private String gaccount; // 游戏账号
    private String gpasswd; // 游戏密码
    private String keyboard; // 游戏键鼠
    /**
     * Explicitly 0, the same as the int default, so an object built by either non-Parcel
     * constructor reports version 0 until setUpdateversion is called.
     */
    private int updateversion=0; // 版本号
    private String imgbg; // 背景图
    private String imgicon; // 图标
    private int is_region;  //是否需要选择区服和运营商
    private Extra extra; // 区服 运营商 信息

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getGcode() {
        return gcode;
    }

    public void setGcode(int gcode) {
        this.gcode = gcode;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGexec() {
        return gexec;
    }

    public void setGexec(String gexec) {
        this.gexec = gexec;
    }

    public String getGaccount() {
        return gaccount;
    }

    public void setGaccount(String gaccount) {
        this.gaccount = gaccount;
    }

    public String getGpasswd() {
        return gpasswd;
    }

    public void setGpasswd(String gpasswd) {
        this.gpasswd = gpasswd;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getImgbg() {
        return imgbg;
    }

    public void setImgbg(String imgbg) {
        this.imgbg = imgbg;
    }

    public String getImgicon() {
        return imgicon;
    }

    public void setImgicon(String imgicon) {
        this.imgicon = imgicon;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public int getIs_region() {
        return is_region;
    }

    public void setIs_region(int is_region) {
        this.is_region = is_region;
    }

    public int getUpdateversion() {
        return updateversion;
    }

    public void setUpdateversion(int updateversion) {
        this.updateversion = updateversion;
    }

    /**
     * All fields stay at their defaults here, null for the strings and extra and 0 for the ints,
     * until setters fill them.
     */
    public GameAccountInfo() {
    }

    /**
     * Sets seven of the twelve fields; gid, updateversion, imgbg, imgicon and is_region keep their
     * defaults (0 or null), and a later round trip through a Parcel carries those defaults.
     */
    public GameAccountInfo(int gcode, String gamename, String gexec, String gaccount, String gpasswd, String keyboard, Extra extra) {
        this.gcode = gcode;
        this.gamename = gamename;
        this.gexec = gexec;
        this.gaccount = gaccount;
        this.gpasswd = gpasswd;
        this.keyboard = keyboard;
        this.extra = extra;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints and seven strings interleaved,
     * then extra last. For example, gid is the first int and gcode the second, so swapping those
     * two reads would silently exchange the ids.
     */
    public GameAccountInfo(Parcel source) {

        gid = source.readInt();
        gcode = source.readInt();
        gamename =  source.readString();
        gexec = source.readString();
        gaccount = source.readString();
        gpasswd = source.readString();
        keyboard = source.readString();
        updateversion = source.readInt();
        imgbg = source.readString();
        imgicon = source.readString();
        is_region = source.readInt();
        // The Extra class is resolved through the current thread's context class loader; a null
        // extra written by writeParcelable comes back as null.
        extra = source.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class must be written here and read at the same position in the
        // Parcel constructor, or every value after it will be misread.
        dest.writeInt(gid);
        dest.writeInt(gcode);
        dest.writeString(gamename);
        dest.writeString(gexec);
        dest.writeString(gaccount);
        dest.writeString(gpasswd);
        dest.writeString(keyboard);
        dest.writeInt(updateversion);
        dest.writeString(imgbg);
        dest.writeString(imgicon);
        dest.writeInt(is_region);
        // Written last with flags 0, so the constructor must read it last with readParcelable.
        dest.writeParcelable(extra,0);
    }

    public static final Creator<GameAccountInfo> CREATOR = new Creator<GameAccountInfo>() {
        @Override
        public GameAccountInfo createFromParcel(Parcel source) {

            return   new GameAccountInfo(source);
        }

        @Override
        public GameAccountInfo[] newArray(int size) {
            return new GameAccountInfo[size];
        }
    };

    /**
     * Operator and server-region choice attached to a GameAccountInfo; it is parceled through its
     * own CREATOR when the parent writes it with writeParcelable.
     */
    public static class Extra implements Parcelable, INoProguard {

        String operator; //运营商
        int operator_idx; //运营商-id
        String districtname; //区服
        String subname; //子区服
        int district_idx; //区服-id
        int sub_idx; //子区服-id

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public int getOperator_idx() {
            return operator_idx;
        }

        public void setOperator_idx(int operator_idx) {
            this.operator_idx = operator_idx;
        }

        public String getDistrictname() {
            return districtname;
        }

        public void setDistrictname(String districtname) {
            this.districtname = districtname;
        }

        public String getSubname() {
            return subname;
        }

        public void setSubname(String subname) {
            this.subname = subname;
        }

        public int getDistrict_idx() {
            return district_idx;
        }

        public void setDistrict_idx(int district_idx) {
            this.district_idx = district_idx;
        }

        public int getSub_idx() {
            return sub_idx;
        }

        public void setSub_idx(int sub_idx) {
            this.sub_idx = sub_idx;
        }

        public Extra() {

        }

        /**
         * The order is operator, operator_idx, districtname, subname, district_idx, sub_idx,
         * matching writeToParcel below, so both methods must change together.
         */
        public Extra(Parcel source) {
            operator = source.readString();
            operator_idx = source.readInt();
            districtname = source.readString();
            subname = source.readString();
            district_idx = source.readInt();
            sub_idx = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(operator);
            dest.writeInt(operator_idx);
            dest.writeString(districtname);
            dest.writeString(subname);
            dest.writeInt(district_idx);
            dest.writeInt(sub_idx);
        }

        /**
         * readParcelable in the parent uses this to rebuild Extra; newArray returns a typed Extra
         * array of the requested size.
         */
        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel source) {

                return   new Extra(source);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }
}
