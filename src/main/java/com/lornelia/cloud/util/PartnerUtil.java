package com.lornelia.cloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.data.io.PartnerParam;

/**
 * The partner (distributor) this build was made for: its partner code and app key, read from the
 * application's manifest meta-data {@value #META_PARTNER_CODE} and {@value #META_APP_KEY}, and the
 * distribution channel ({@link ChannelUtil}). A build without a partner has empty values.
 */
public class PartnerUtil {

    private static final String META_PARTNER_CODE = "PARTNER_CODE";
    private static final String META_APP_KEY = "PARTNER_APPKEY";

    private PartnerUtil() {
    }

    /**
     * The partner code, app key and channel of this build; null without a context.
     */
    public static PartnerData getPartnerData(Context context) {
        // Null only here; the other getters take their context from AppInfo.getContext().
        if (context == null) {
            return null;
        }
        PartnerData partnerData = new PartnerData();
        partnerData.setPartnalId(readMetaData(context, META_PARTNER_CODE));
        partnerData.setAppKey(readMetaData(context, META_APP_KEY));
        partnerData.setChannelId(ChannelUtil.getChannel(context));
        return partnerData;
    }

    public static String getPartnerCode() {
        return readMetaData(AppInfo.getContext(), META_PARTNER_CODE);
    }

    public static String getAppKey() {
        return readMetaData(AppInfo.getContext(), META_APP_KEY);
    }

    /**
     * The public partner parameters sent with requests and in the web pages' cookie: the JSON of
     * partner_code, appkey and channel_code.
     */
    public static String getParamPub() {
        Context context = AppInfo.getContext();
        PartnerParam param = new PartnerParam();
        param.setPartner_code(readMetaData(context, META_PARTNER_CODE));
        param.setAppkey(readMetaData(context, META_APP_KEY));
        param.setChannel_code(ChannelUtil.getChannel(context));
        // The JSON keys are PartnerParam's field names as Gson sees them, so renaming those fields
        // changes what is sent.
        return new Gson().toJson(param);
    }

    private static String readMetaData(Context context, String key) {
        // Every call reads the manifest again; nothing is cached.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest has no meta-data at all. A numeric value comes
            // back as a number, so toString gives its decimal form, e.g. 12345 becomes "12345".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Handled like an absent key, so callers always get a string.
            return "";
        }
    }
}
