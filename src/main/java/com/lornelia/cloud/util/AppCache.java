/*
 * Saves and loads each kind of app data in a shared key-value cache under a fixed string key. Each
 * call builds a Gson TypeToken so that generic lists and ApiResponse wrappers keep their element
 * types when they are written and read back. Several keys depend on whether UserUtil reports the
 * user type "visitor", so visitors and members keep separate copies of the same data. initCache
 * hands the Context to CacheManager.init, and every other method reaches the store through
 * CacheManager.getInstance(). List helpers load the whole list, change it in memory and save it
 * back, and the last group keeps plain-string counters for daily launches and charge clicks.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloud.app.push.PushBean;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.bean.HomeBoxAd;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.PushMessage;
import com.lornelia.cloud.bean.RecommendService;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.UsableIdc;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.mode.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.fennevia.util.DateTime;
import com.fennevia.util.Logger2;
import com.fennevia.util.cache.CacheManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppCache
{
    /**
     * Constant cache keys. Object keys are paired with a TypeToken on save and load, and the keys
     * ending in time, count or flag are read and written as raw strings through saveString and
     * getString.
     */
    public static final String payCodeKey         = "PayCode_Key";
    public static final String adUrlKey           = "Ad_Url_Key";
    public static final String adImgUrlKey        = "Ad_ImgUrl_Key";

    public static final String pushMessageKey     = "PushMessage_Key";

    public static final String userIpListKey      = "UserIpList_Key";
    public static final String delayThresholdKey = "DelayShreshold_Key";
    public static final String usableIdcKey       = "UsableIdc_Key";
    public static final String userIpChangedFlagKey = "UserIpChangedFlag_Key";
    public static final String isAutoSelectIdcKey = "IsAutoSelectIdc_Key";// 是否自动选择idc服务器
    public static final String homeBoxAdListKey   = "HomeBoxAdList_Key";
    public static final String isHaveAuthorityKey = "IsHaveAuthority_Key";// 有没有权限
    public static final String waitActVideoListKey = "waitAct_videoList_Key";
    public static final String homeBannerKey = "key_home_banner";
    public static final String homeSuspendKey = "key_home_suspend";
    public static final String serviceSuspendKey = "key_service_suspend";
    public static final String homeBoxBannerInfoKey = "key_home_box_banner_info";
    public static final String homeSuspendShowedTimeKey = "key_home_suspend_showed_time";
    public static final String serviceSuspendShowedTimeKey = "key_service_suspend_showed_time";
    public static final String homeBoxBannerShowedTimeKey = "key_home_box_banner_showed_time";
    public static final String lastLaunchAppTimeKey = "key_last_launch_app_time";
    public static final String launchAppCountPerDayKey = "key_launch_app_count_per_day";
    public static final String clickedChargePerDayKey = "key_clicked_charge_per_day";
    public static final String foundBannerKey = "key_found_banner";
    public static final String foundSuspendKey = "key_found_suspend";
    public static final String foundSuspendShowedTimeKey = "key_found_suspend_showed_time";
    public static final String splashInfoKey = "key_splash_info";
    public static final String adTextKey          = "AdText_Key";
    public static final String mineBannerKey = "key_mine_banner";
    public static final String samplingServiceIpKey = "key_sampling_service_ip";
    public static final String connectCidKey = "key_connect_cid";
    public static final String pushBeanKey = "key_push_bean";

     public static final String adBannerKey = "AdBanner_Key";
    public static final String visitorOftenUsedKey = "V_OfenUsed_Key";
    public static final String memberOftenUsedKey = "M_OfenUsed_Key";
    public static final String visitorKindsKey    = "V_Kinds_Key";
    public static final String memberKindsKey     = "M_Kinds_Key";
    public static final String visitorCommendKey  = "V_Commend_Key";
    public static final String memberCommendKey   = "M_Commend_Key";
    public static final String cloudpcOftenUsedKey = "Cloudpc_OfenUsed_Key";
    public static final String cloudpcMealKey = "Cloudpc_Meal_Key";
    /**
     * The next three keys start with a colon because they are suffixes joined after a service id,
     * for example "12" + this key gives "12:V_ServiceList_Key".
     */
    public static final String visitorServiceListKey = ":V_ServiceList_Key";
    public static final String memberServiceListKey = ":M_ServiceList_Key";
    public static final String serviceAdKey = ":ServiceAd_Key";

    public static final String foundKey = "Found_Key";

    public static final String launcherAdKey = "LauncherAd_Key";
    public static final String errorKey = "Error_Key";
    public static final String testDelayServerDataKey = "TestDelayServerData_Key";
    /**
     * A suffix as well: getPluginKey puts the plugin name in front of it.
     */
    public static final String pluginKey = ":Plugin_Key";

    public static final String testServerDelayDataKey = "testServerDelayDataKey";
    public static final String testServerDelayExtraKey = "testServerDelayExtraKey";
    public static final String testServerUseableIdcKey = "testServerUseableIdcKey";

    public static final String userVipKey = "UserVIP_Key";
    public static final String pushTagKey = "PushTag_Key";
    public static final String userTypeKey        = "UserType_Key";
    public static final String userMealCodeKey = "UserMealCode_Key";
    public static final String userInfoKey = "userInfoKey";

    public static void initCache(Context context){
        CacheManager.init(context);
    }

    public static void saveAdTexts(ApiResponse<List<AdText>> list) {
        // The anonymous TypeToken subclass captures the full generic type
        // ApiResponse<List<AdText>>, which erasure would drop from a plain class literal. Save and
        // load must use the same type for Gson to rebuild the elements.
        Type type = new TypeToken<ApiResponse<List<AdText>>>() {}.getType();
        CacheManager.getInstance().saveObject(adTextKey, list, type);
    }

    /**
     * Returns null, not an empty list, when nothing is cached or the cached wrapper has no data,
     * so callers must check for null.
     */
    public static List<AdText> loadAdTexts() {
        Type type = new TypeToken<ApiResponse<List<AdText>>>() {}.getType();
        ApiResponse<List<AdText>> array = (ApiResponse<List<AdText>>) CacheManager.getInstance().loadObject(adTextKey, type);
        if (array!=null && array.getData()!=null){
            return array.getData();
        }
        return null;
    }

    /**
     * The caller chooses the key, so one list type can be kept for several screens. loadBannerList
     * must be given the same key to read the list back.
     */
    public static void saveBannerList(List<BannerInfo.BannerInfoDetial> list,String key) {
        Type type = new TypeToken<List<BannerInfo.BannerInfoDetial>>() {}.getType();
        CacheManager.getInstance().saveObject(key, list, type);
    }

    public static void saveSplashInfo(BannerInfo.BannerInfoDetial splashInfo){
        Type type = new TypeToken<BannerInfo.BannerInfoDetial>() {}.getType();
        CacheManager.getInstance().saveObject(splashInfoKey,splashInfo,type);
    }

    public static BannerInfo.BannerInfoDetial loadSplashInfo(){
        Type type = new TypeToken<BannerInfo.BannerInfoDetial>() {}.getType();
        return (BannerInfo.BannerInfoDetial) CacheManager.getInstance().loadObject(splashInfoKey, type);
    }

    public static List<BannerInfo.BannerInfoDetial> loadBannerList(String key) {
        Type type = new TypeToken<List<BannerInfo.BannerInfoDetial>>() {}.getType();
        return  (List<BannerInfo.BannerInfoDetial>) CacheManager.getInstance().loadObject(key, type);

    }

    /**
     * Any user type other than exactly "visitor", including null, selects the member key, because
     * "visitor".equals(null) is false.
     */
    public static String getOftenUsedKey() {
        String key = "";
        if ("visitor".equals(UserUtil.getUserType())) {
            key = visitorOftenUsedKey;
        } else {
            key = memberOftenUsedKey;
        }
        return key;
    }

    /**
     * The key is resolved on every call, so saving after the user type changes writes to the other
     * slot, and loadOftenUsedProducts then reads that slot.
     */
    public static void saveOftenUsedProducts(List<Products> list) {
        Type type = new TypeToken<List<Products>>() {}.getType();
        CacheManager.getInstance().saveObject(getOftenUsedKey(), list, type);
    }

    public static List<Products> loadOftenUsedProducts() {
        Type type = new TypeToken<List<Products>>() {}.getType();
        return (List<Products>) CacheManager.getInstance().loadObject(getOftenUsedKey(), type);
    }

    /**
     * Follows the same visitor/member rule as getOftenUsedKey. The initial null is always replaced
     * by one of the two branches.
     */
    public static String getKindsKey(){
        String key = null;
        if ("visitor".equals(UserUtil.getUserType())){
            key = visitorKindsKey;
        }else{
            key = memberKindsKey;
        }
        return key;
    }

    public static void saveKinds(KindsData k){
        Type type = new TypeToken<KindsData>() {}.getType();
        CacheManager.getInstance().saveObject(getKindsKey(), k, type);
    }

    public static KindsData loadKinds(){
        Type type = new TypeToken<KindsData>() {}.getType();
        return (KindsData) CacheManager.getInstance().loadObject(getKindsKey(), type);
    }

    public static String getCommendKey(){
        String key = "";
        if ("visitor".equals(UserUtil.getUserType())){
            key = visitorCommendKey;
        }else{
            key = memberCommendKey;
        }
        return key;
    }

    /**
     * The slot is chosen by getCommendKey at call time, and loadRecommendServices unwraps the
     * stored response to its data list.
     */
    public static void saveRecommendServices(ApiResponse<List<RecommendService>> array){
        Type type = new TypeToken<ApiResponse<List<RecommendService>>>() {}.getType();
        CacheManager.getInstance().saveObject(getCommendKey(), array, type);
    }

    public static List<RecommendService> loadRecommendServices(){
        Type type = new TypeToken<ApiResponse<List<RecommendService>>>() {}.getType();
        ApiResponse<List<RecommendService>> array = (ApiResponse<List<RecommendService>>) CacheManager.getInstance().loadObject(getCommendKey(), type);
        if (array!=null && array.getData()!=null){
            return array.getData();
        }
        return null;
    }

    /**
     * Scans the cached recommended services in order and returns the product list of the first one
     * whose service code equals serviceId. It returns null when serviceId is null, nothing is
     * cached, or no code matches.
     */
    public static List<Products> getRecommendProducts(String serviceId){
        List<RecommendService> temp = loadRecommendServices();
        if (serviceId!=null && temp!=null){
            for (RecommendService rs : temp){
                if (serviceId.equals(rs.getService_code())){
                    return rs.getProList();
                }
            }
        }
        return null;
    }

    /**
     * Unlike getOftenUsedKey, this key does not depend on the user type, so visitors and members
     * share one list.
     */
    public static void saveCloudpcOftenUsed(List<Products> list) {
        Type type = new TypeToken<List<Products>>() {}.getType();
        CacheManager.getInstance().saveObject(cloudpcOftenUsedKey, list, type);
    }

    public static List<Products> loadCloudpcOftenUsed() {
        Type type = new TypeToken<List<Products>>() {}.getType();
        return (List<Products>) CacheManager.getInstance().loadObject(cloudpcOftenUsedKey, type);
    }

    public static void savePushBean(PushBean pushBean){
        Type type = new TypeToken<PushBean>() {}.getType();
        CacheManager.getInstance().saveObject(pushBeanKey,pushBean,type);
    }

    public static PushBean loadPushBean(){
        Type type = new TypeToken<PushBean>() {}.getType();
        return (PushBean) CacheManager.getInstance().loadObject(pushBeanKey, type);
    }


    /**
     * Removes products from the list stored under cloudpcOftenUsedKey, not the visitor/member
     * often-used list. pcodes is either one code or a comma-separated list of codes, and a null or
     * empty value returns before the cache is touched.
     */
    public static void removeOftenUsedProducts(String pcodes) {
        if (pcodes==null || "".equals(pcodes)){
            return;
        }
        String[] codes=null;
        // Without a comma, codes stays null and the whole string is compared as one code. With
        // "A,B" the split gives ["A","B"]. Java's split drops trailing empty pieces, so "A," gives
        // ["A"].
        if(pcodes.contains(","))
            codes = pcodes.split(",");
        Type type = new TypeToken<List<Products>>() {}.getType();
        List<Products> list = (List<Products>) CacheManager.getInstance().loadObject(cloudpcOftenUsedKey, type);
        // An absent or empty list returns early and nothing is written back.
        if (list==null || list.size()==0){
            return;
        }
        if(codes==null){
            Products remove = null;
            for (Products p : list){
                // Only the first product with a matching code is removed. If the same code appears
                // twice, one copy stays.
                if (p!=null && pcodes.equals(p.getProductcode())){
                    remove = p;
                    break;
                }
            }
            if (remove!=null){
                // Removal happens after the loop ends, because removing inside the for-each would
                // make the iterator throw ConcurrentModificationException.
                list.remove(remove);
            }
        }else{
            for (String code:codes){
                if(code==null)
                    continue;
                Products remove = null;
                for (Products p : list){

                    if (p!=null && code.equals(p.getProductcode())){
                        remove = p;
                        break;
                    }

                }
                if (remove!=null){
                    list.remove(remove);
                }
            }
        }

        // The list is written back even when no code matched, so the stored value is rewritten
        // unchanged.
        saveCloudpcOftenUsed(list);
    }

    public static void saveFound(ApiResponse<List<Found>> list) {
        Type type = new TypeToken<ApiResponse<List<Found>>>() {}.getType();
        CacheManager.getInstance().saveObject(foundKey, list, type);
    }

    public static List<Found> loadFound() {
        Type type = new TypeToken<ApiResponse<List<Found>>>() {}.getType();
        ApiResponse<List<Found>> array = (ApiResponse<List<Found>>) CacheManager.getInstance().loadObject(foundKey, type);
        if (array!=null && array.getData()!=null){
            return array.getData();
        }
        return null;
    }

    /**
     * Builds a per-service key with the visitor/member suffix. For example, serviceId "12" for a
     * visitor gives "12:V_ServiceList_Key", and a null serviceId becomes "null:…" through string
     * concatenation.
     */
    public static String getServiceListKey(String serviceId){
        String key = "";
        if ("visitor".equals(UserUtil.getUserType())){
            key = serviceId + visitorServiceListKey;
        }else{
            key = serviceId + memberServiceListKey;
        }
        return key;
    }

    /**
     * This key is the same for visitors and members.
     */
    public static String getServiceAdKey(String serviceId){
        return serviceId + serviceAdKey;
    }

    public static void saveServiceProducts(String serviceId, ApiResponse<List<Products>> list){
        Type type = new TypeToken<ApiResponse<List<Products>>>() {}.getType();
        CacheManager.getInstance().saveObject(getServiceListKey(serviceId), list, type);
    }

    public static List<Products> loadServiceProducts(String serviceId){
        Type type = new TypeToken<ApiResponse<List<Products>>>() {}.getType();
        ApiResponse<List<Products>> array = (ApiResponse<List<Products>>) CacheManager.getInstance().loadObject(getServiceListKey(serviceId), type);
        if (array!=null && array.getData()!=null){
            return array.getData();
        }
        return null;
    }

    /**
     * TestDelayServerData and TestServerDelayData are different classes from different packages,
     * and each is kept under its own key.
     */
    public static void saveTestDelayServerData(TestDelayServerData data){
        Type type = new TypeToken<TestDelayServerData>() {}.getType();
        CacheManager.getInstance().saveObject(testDelayServerDataKey, data, type);
    }

    public static TestDelayServerData loadTestDelayServerData(){
        Type type = new TypeToken<TestDelayServerData>() {}.getType();
        return (TestDelayServerData) CacheManager.getInstance().loadObject(testDelayServerDataKey, type);
    }

    public static void saveTestServerDelayData(TestServerDelayData data){
        Type type = new TypeToken<TestServerDelayData>() {}.getType();
        CacheManager.getInstance().saveObject(testServerDelayDataKey, data, type);
    }

    public static TestServerDelayData loadTestServerDelayData(){
        Type type = new TypeToken<TestServerDelayData>() {}.getType();
        return (TestServerDelayData) CacheManager.getInstance().loadObject(testServerDelayDataKey, type);
    }

    /**
     * Stored separately from the full TestServerDelayData, so the extra part can be updated on its
     * own.
     */
    public static void saveTestServerDelayExtra(TestServerDelayData.Extra extra){
        Type type = new TypeToken<TestServerDelayData.Extra>() {}.getType();
        CacheManager.getInstance().saveObject(testServerDelayExtraKey, extra, type);
    }

    public static TestServerDelayData.Extra loadTestServerDelayExtra(){
        Type type = new TypeToken<TestServerDelayData.Extra>() {}.getType();
        return (TestServerDelayData.Extra) CacheManager.getInstance().loadObject(testServerDelayExtraKey, type);
    }

    public static void saveTestServerUsableIdcs(List<UseableIdc> data){
        Type type = new TypeToken<List<UseableIdc>>() {}.getType();
        CacheManager.getInstance().saveObject(testServerUseableIdcKey, data, type);
    }

    @SuppressWarnings("unchecked")
    public static List<UseableIdc> loadTestServerUsableIdcs(){
        Type type = new TypeToken<List<UseableIdc>>() {}.getType();
        return (List<UseableIdc>) CacheManager.getInstance().loadObject(testServerUseableIdcKey, type);
    }

    /**
     * Uses the same key and type as saveTestServerDelayData, so either save/load pair reads what
     * the other wrote.
     */
    public static void saveTestServerDelayDataAlt(TestServerDelayData data){
        Type type = new TypeToken<TestServerDelayData>() {}.getType();
        CacheManager.getInstance().saveObject(testServerDelayDataKey, data, type);
    }

    public static TestServerDelayData loadTestServerDelayDataAlt(){
        Type type = new TypeToken<TestServerDelayData>() {}.getType();
        return (TestServerDelayData) CacheManager.getInstance().loadObject(testServerDelayDataKey, type);
    }


    public static void saveUserMealCodes(List<String> list) {
        Type type = new TypeToken<List<String>>() {}.getType();
        CacheManager.getInstance().saveObject(userMealCodeKey, list, type);
    }

    public static List<String> loadUserMealCodes() {
        Type type = new TypeToken<List<String>>() {}.getType();
        return (List<String>) CacheManager.getInstance().loadObject(userMealCodeKey, type);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        Type type = new TypeToken<UserInfo>() {}.getType();
        CacheManager.getInstance().saveObject(userInfoKey, userInfo, type);
    }

    public static UserInfo loadUserInfo() {
        Type type = new TypeToken<UserInfo>() {}.getType();
        return (UserInfo) CacheManager.getInstance().loadObject(userInfoKey, type);
    }


    public static String getPluginKey(String name){
        return name + pluginKey;
    }

    /**
     * The list is kept newest first, because addPushMessage always inserts at index 0.
     */
    public static List<PushMessage> loadPushMessages() {
        Type type =new TypeToken<List<PushMessage>>() {}.getType();
        return (List<PushMessage>) CacheManager.getInstance().loadObject(pushMessageKey, type);
    }

    /**
     * Loads the list, creates an empty one when nothing is cached, puts the new message first and
     * saves the whole list. For example, adding m3 to [m2, m1] stores [m3, m2, m1].
     */
    public static void addPushMessage(PushMessage msg) {
        List<PushMessage> temp = loadPushMessages();
        if (temp==null){
            temp = new ArrayList<PushMessage>();
        }

        temp.add(0, msg);
        Type type =new TypeToken<List<PushMessage>>() {}.getType();
        CacheManager.getInstance().saveObject(pushMessageKey, temp, type);
    }

    /**
     * Sets the open state to the string "yes" on every message with this id, not just the first.
     * Nothing is saved when no list is cached.
     */
    public static void markPushMessageOpened( int id){
        List<PushMessage> temp = loadPushMessages();
        if (temp!=null){
            for (PushMessage pm : temp){
                if (pm.getmId()==id){
                    pm.setStrOpenState("yes");
                }
            }
            Type type =new TypeToken<List<PushMessage>>() {}.getType();
            CacheManager.getInstance().saveObject(pushMessageKey, temp, type);
        }
    }


    /**
     * Parses ztmid as an int. If any cached message has that id, the entry at position index is
     * removed and the list is saved again. A null or non-numeric ztmid, or an index outside the
     * list, throws inside the try, and the catch returns without saving.
     */
    public static void removePushMessage(String ztmid,  int  index) {
        List<PushMessage> temp = loadPushMessages();
        if (temp==null){
            return;
        }

        try{
            for(PushMessage p:temp){
                if(p.getmId()==Integer.parseInt(ztmid.trim())){
                    temp.remove(index);
                    break;
                }
            }
            Type type =new TypeToken<List<PushMessage>>() {}.getType();
            CacheManager.getInstance().saveObject(pushMessageKey, temp, type);
        }catch (Exception e){

        }
    }

    public static void addUserIp(String ip){
        Type type =new TypeToken<List<String>>() {}.getType();
        List<String> list = (List<String>) CacheManager.getInstance().loadObject(userIpListKey, type);
        if (list==null){
            list = new ArrayList<String>(1);
        }

        if (list.size()>=1){
            list.remove(0);
        }
        list.add(0, ip);
        CacheManager.getInstance().saveObject(userIpListKey, list, type);
    }

    public static List<String> loadUserIps(){
        Type type =new TypeToken<List<String>>() {}.getType();
        return (List<String>) CacheManager.getInstance().loadObject(userIpListKey, type);
    }

    /**
     * Stores a TestDelayServerData.Extra under its own key, separate from the
     * TestServerDelayData.Extra saved under testServerDelayExtraKey.
     */
    public static void saveDelayThreshold(TestDelayServerData.Extra extra){
        Type type =new TypeToken<TestDelayServerData.Extra>() {}.getType();
        CacheManager.getInstance().saveObject(delayThresholdKey, extra, type);
    }

    public static TestDelayServerData.Extra loadDelayThreshold(){
        Type type =new TypeToken<TestDelayServerData.Extra>() {}.getType();
        return (TestDelayServerData.Extra) CacheManager.getInstance().loadObject(delayThresholdKey, type);
    }

    public static void saveUsableIdcs(List<UsableIdc> list){
        Type type =new TypeToken<List<UsableIdc>>() {}.getType();
        CacheManager.getInstance().saveObject(usableIdcKey, list, type);
    }

    public static List<UsableIdc> loadUsableIdcs(){
        Type type =new TypeToken<List<UsableIdc>>() {}.getType();
        return (List<UsableIdc>) CacheManager.getInstance().loadObject(usableIdcKey, type);
    }

    public static void saveHomeBoxAds(ApiResponse<List<HomeBoxAd>> list){
        Type type =new TypeToken<ApiResponse<List<HomeBoxAd>>>() {}.getType();
        CacheManager.getInstance().saveObject(homeBoxAdListKey, list, type);
    }

    /**
     * Unlike most loaders here, this returns the whole ApiResponse wrapper, so callers unwrap the
     * data themselves.
     */
    public static ApiResponse<List<HomeBoxAd>> loadHomeBoxAds(){
        Type type =new TypeToken<ApiResponse<List<HomeBoxAd>>>() {}.getType();
        return (ApiResponse<List<HomeBoxAd>>) CacheManager.getInstance().loadObject(homeBoxAdListKey, type);
    }

    public static void saveWaitActVideos(ApiResponse<List<Found>> list){
        Type type =new TypeToken<ApiResponse<List<Found>>>() {}.getType();
        CacheManager.getInstance().saveObject(waitActVideoListKey, list, type);
    }

    /**
     * Uses the same stored type as the found list but a separate key. It returns null only when
     * nothing is cached, and otherwise returns whatever getData holds, which can itself be null.
     */
    public static List<Found> loadWaitActVideos(){
        Type type =new TypeToken<ApiResponse<List<Found>>>() {}.getType();
        ApiResponse<List<Found>> array =  (ApiResponse<List<Found>>) CacheManager.getInstance().loadObject(waitActVideoListKey, type);
        return array == null ? null:array.getData();
    }

    /**
     * Raw string access, used below for the launch and charge counters and the last-modify JSON
     * strings.
     */
    public static void saveString(String key,String value){
        CacheManager.getInstance().saveString(key,value);
    }

    public static String getString(String key){
        return CacheManager.getInstance().loadString(key);
    }

    public static void removeString(String key){
        CacheManager.getInstance().remove(key);
    }

    /**
     * The parameter is the value stored under errorKey. Only one error is kept, and each call
     * replaces the previous one.
     */
    public static void saveError(String key){
        CacheManager.getInstance().saveString(errorKey,key);
    }

    public static String loadError(){
        return CacheManager.getInstance().loadString(errorKey);
    }

    public static void clearError(){
        CacheManager.getInstance().remove(errorKey);
    }

    /**
     * Expects the string under key to be JSON with a last_modify_time field. For example,
     * {"last_modify_time":"123"} returns "123". It returns "0" when the value is missing or empty,
     * is not JSON, or lacks the field, because the exception is swallowed before the default is
     * replaced.
     */
    public static String getLastModifyTime(String key) {
        String cacheTime = CacheManager.getInstance().loadString(key);
        String lastupdatetime = "0";
        if (cacheTime != null && !"".equals(cacheTime)) {
            try {
                JSONObject j = new JSONObject(cacheTime);
                Logger2.log("dev", "cacheTime:" + j.getString("last_modify_time"));
                lastupdatetime = j.getString("last_modify_time");
            } catch (Exception e) {
            }
        }
        return lastupdatetime;
    }

    /**
     * Only updates a JSON string already stored under key and leaves its other fields as they are.
     * A null or empty time, a missing entry, or a value that is not JSON leaves the stored value
     * unchanged, and no new entry is created.
     */
    public static void setLastModifyTime(String key, String tiem) {
        if (tiem != null && !"".equals(tiem)) {
            String cacheedTime = CacheManager.getInstance().loadString(key);
            if (cacheedTime != null && !"".equals(cacheedTime)) {
                JSONObject j = null;
                try {
                    j = new JSONObject(cacheedTime);
                    j.put("last_modify_time", tiem);
                    CacheManager.getInstance().saveString(key, j.toString());
                }catch(Exception e){

                }
            }
        }
    }

    /**
     * recordLaunch runs after clear and reads the launch keys from the same store, so whatever
     * clear leaves of them decides whether the count continues or restarts at 1.
     */
    public static void clearAllAndRecordLaunch() {
        CacheManager.getInstance().clear();
        recordLaunch();
    }

    /**
     * First increments the stored per-day launch count, or sets it to "1". Then, when no last
     * launch date exists or today compares later than it, it stores today and resets the count to
     * "1". For example, "3" on the same day becomes "4", while on a new day it becomes "4" and is
     * then reset to "1". A count that is not all digits is left as is unless the reset branch
     * runs.
     */
    private static void recordLaunch() {

        // The date is formatted as yyyy/MM/dd, so the stored value and the comparison below work
        // at whole-day granularity.
        DateTime now = new DateTime("yyyy/MM/dd",System.currentTimeMillis());

        String lastLaunchAppTime = getString(lastLaunchAppTimeKey);
        String launchCountPerDay = getString(launchAppCountPerDayKey);

        if(TextUtils.isEmpty(launchCountPerDay)){
            saveString(launchAppCountPerDayKey,"1");
        }else{
            if(TextUtils.isDigitsOnly(launchCountPerDay)){
                int count = Integer.parseInt(launchCountPerDay);
                count++;
                saveString(launchAppCountPerDayKey,""+count);
            }
        }

        if(TextUtils.isEmpty(lastLaunchAppTime)){
            saveString(lastLaunchAppTimeKey,now.toString());
            saveString(launchAppCountPerDayKey,"1");
        }else{
            // A positive compareWith result against the stored date string is treated as a new
            // day.
            if(now.compareWith(lastLaunchAppTime) > 0){
                saveString(lastLaunchAppTimeKey,now.toString());
                saveString(launchAppCountPerDayKey,"1");
            }
        }
    }

    /**
     * Returns 0 when the count is absent or not all digits. The emptiness check matters because
     * TextUtils.isDigitsOnly returns true for an empty string.
     */
    public static int getLaunchCountPerDay() {
        String countPreDay = getString(launchAppCountPerDayKey);

        int countPerDay = 0;
        if(!TextUtils.isEmpty(countPreDay) && TextUtils.isDigitsOnly(countPreDay)){
            countPerDay = Integer.parseInt(countPreDay);
        }

        return countPerDay;
    }

    /**
     * When no value is stored, writes "0" and returns false. A stored count above 0 returns true.
     * A non-digit value returns false and is not rewritten.
     */
    public static boolean isClickedChargeToday() {

        String clickedChargePerDay = getString(clickedChargePerDayKey);

        boolean clickedCharge = false;
        if(TextUtils.isEmpty(clickedChargePerDay)){
            saveString(clickedChargePerDayKey,"0");
            clickedCharge = false;
        }else{
            if (TextUtils.isDigitsOnly(clickedChargePerDay)) {
                int count = Integer.parseInt(clickedChargePerDay);
                if(count > 0){
                    clickedCharge = true;
                }else{
                    clickedCharge = false;
                }
            }
        }

        return clickedCharge;
    }
}
