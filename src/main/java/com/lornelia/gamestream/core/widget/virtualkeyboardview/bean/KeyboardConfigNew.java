/*
 * Carries one saved keyboard layout with its listing data: overall height and width, id, name and
 * category, share, collect and like flags, use and like counters, user and author names, and key
 * and line data held as plain strings that nothing here parses. The short constructor sets only
 * the size, the names and the category name, leaving every id, flag and counter at 0 and both info
 * strings empty; the long one sets every field. There is no equals or hashCode, so two instances
 * are equal only when they are the same object.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 *
 * 键盘配置实体类
 */

public class KeyboardConfigNew {

    private int height; //键盘的总高度
    private int width;//键盘的总宽度
    private int key_id ;   //键盘的ID
    /**
     * The is_ fields are ints rather than booleans, and nothing here limits them to particular
     * values.
     */
    private int is_share = 0; // 是否分享
    private String key_name; //键盘的名字
    private String cate_name; //分类的名字
    private int cate_id; //分类的ID

    private int is_collect; //是否收藏
    private int use_num = 0;//使用的次数
    private int zan_num = 0;//点赞的次数
    /**
     * Both constructors assign username, realname and authorname, so these empty defaults are
     * always replaced, and a null argument leaves the field null. Only key_info and line_info can
     * keep their empty defaults, and only under the short constructor.
     */
    private String username = "";
    private String realname = "";
    private int is_like = 0;
    private String key_info = "";
    private String line_info = "";
    private String authorname="";

    /**
     * The argument order puts authorname between username and realname, unlike the field order, so
     * callers must follow this signature.
     */
    public KeyboardConfigNew(int height, int width, String key_name, String cate_name, String username,String authorname, String realname) {
        this.height = height;
        this.width = width;
        this.key_name = key_name;
        this.cate_name = cate_name;
        this.username = username;
        this.authorname=authorname;

        this.realname = realname;
    }

    /**
     * Takes all sixteen fields in declaration order, except that authorname comes second of the
     * three name strings instead of last.
     */
    public KeyboardConfigNew(int height, int width, int key_id, int is_share, String key_name, String cate_name, int cate_id, int is_collect, int use_num, int zan_num, String username,String authorname, String realname, int is_like, String key_info, String line_info) {
        this.height = height;
        this.width = width;
        this.key_id = key_id;
        this.is_share = is_share;
        this.key_name = key_name;
        this.cate_name = cate_name;
        this.cate_id = cate_id;
        this.is_collect = is_collect;
        this.use_num = use_num;
        this.zan_num = zan_num;
        this.username = username;
        this.authorname=authorname;

        this.realname = realname;
        this.is_like = is_like;
        this.key_info = key_info;
        this.line_info = line_info;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getUse_num() {
        return use_num;
    }

    public void setUse_num(int use_num) {
        this.use_num = use_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getKey_info() {
        return key_info;
    }

    public void setKey_info(String key_info) {
        this.key_info = key_info;
    }

    public String getLine_info() {
        return line_info;
    }

    public void setLine_info(String line_info) {
        this.line_info = line_info;
    }

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

}
