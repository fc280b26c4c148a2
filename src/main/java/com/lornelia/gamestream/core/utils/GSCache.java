/*
 * Stores and reads the user name, per-user lists of the old and new keyboard configurations, and
 * the shared keyboard category list through a cache manager that must first be set up by init.
 * Each per-user entry's key is the user name followed by a fixed suffix, so users' data stay
 * apart. Each list type is passed as a Gson TypeToken so the generic element type survives
 * serialization.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;

import com.lornelia.base.util.cache.CacheManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.model.KeyboardConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ProjectName: gamestream
 * @Description:缓存工具类
 */
public class GSCache {

    public static final String DLGS_USER_NAME  = "dlgsUserName";
    //我的键盘配置  旧版
    public static final String DLGS_MY_KEYBOARD_CONFIGS  = "dlgsMyKeyboardConfigs";
    //我的键盘配置 新版
    public static final String DLGS_MY_KEYBOARD_CONFIGS_NEW  = "dlgsMyKeyboardConfigsNew";

    //分类键盘数据
    public static final String DLGS_CLASSIFY_DATA = "dlgsClassifyData";

    /**
     * Must run before any other method here, since all of them go through
     * CacheManager.getInstance().
     */
    public static void init(Context context){

        CacheManager.init(context);
    }


    public static void putUserName(String userName) {

        CacheManager.getInstance().putString(userName, DLGS_USER_NAME);
    }
    public static String getUserName() {

        return CacheManager.getInstance().getString(DLGS_USER_NAME);
    }

    //=============================================我的键盘配置 旧版=====================================================
    /**
     * 设置我的键盘配置数据   旧版
     * @param list 数据
     * @param userName 用户名 不同用户的数据需独立储存 否则会相互影响
     */
    public static void putMyConfigListOld(List<KeyboardConfig> list,String userName){

        // String concatenation turns a null user name into the text "null" followed by the suffix.
        String newKey = userName+DLGS_MY_KEYBOARD_CONFIGS;

        // The anonymous TypeToken subclass captures List<KeyboardConfig> at runtime, which a plain
        // class literal cannot express.
        Type type = new TypeToken<List<KeyboardConfig>>(){}.getType();

        CacheManager.getInstance().putObject(newKey,list,type);
    }

    /**
     * @param userName 用户名 不同用户的数据需独立储存 否则会相互影响
     */
    public static List<KeyboardConfig> getMyConfigListOld(String userName){

        String newKey = userName+DLGS_MY_KEYBOARD_CONFIGS;

        Type type = new TypeToken<List<KeyboardConfig>>(){}.getType();

        // The raw List cast relies on the stored object having been written with the same type.
        return (List) CacheManager.getInstance().getObject(newKey,type);
    }

    /** 清除数据
     * @param userName 用户名
     */
    public static boolean removeMyConfigOld(String userName)
    {

        String newKey = userName+DLGS_MY_KEYBOARD_CONFIGS;
        return CacheManager.getInstance().remove(newKey);

    }

//=============================================我的键盘配置 新版=====================================================
    /**
     * 设置我的键盘配置数据 新版
     * @param list 数据
     * @param userName 用户名 不同用户的数据需独立储存 否则会相互影响
     */
    public static void putMyConfigListNew(List<KeyboardConfigNew> list,String userName){

        // A different suffix from the old format keeps the new-format lists under separate keys
        // for the same user.
        String newKey = userName+DLGS_MY_KEYBOARD_CONFIGS_NEW;

        Type type = new TypeToken<List<KeyboardConfigNew>>(){}.getType();


        CacheManager.getInstance().putObject(newKey,list,type);
    }

    /** 获取我的键盘配置 新版
     * @param userName 用户名 不同用户的数据需独立储存 否则会相互影响
     */
    public static List<KeyboardConfigNew> getMyConfigListNew(String userName){

        String newKey = userName+DLGS_MY_KEYBOARD_CONFIGS_NEW;
        Type type = new TypeToken<List<KeyboardConfigNew>>(){}.getType();

        return (List) CacheManager.getInstance().getObject(newKey,type);
    }


//=============================================分类键盘数据=====================================================

    public static void putClassifyData(List<ClassifyData> list){

        Type type = new TypeToken<List<ClassifyData>>(){}.getType();


        // This entry's key carries no user name, so one copy is shared by all users.
        CacheManager.getInstance().putObject(DLGS_CLASSIFY_DATA,list,type);
    }

    public static List<ClassifyData> getClassifyData(){

        Type type = new TypeToken<List<ClassifyData>>(){}.getType();

        return (List) CacheManager.getInstance().getObject(DLGS_CLASSIFY_DATA,type);
    }

}
