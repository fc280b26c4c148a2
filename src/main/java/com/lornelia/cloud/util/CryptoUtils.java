package com.lornelia.cloud.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.dlbaselib.util.CryptoUtil;

/**
 * Reads the encrypted replies of the app's servers.
 */
public class CryptoUtils {

    /**
     * Decrypts the data of an encrypted reply with the secret its request was encrypted with
     * ({@link CryptoUtil#decrypt(String, String)}) and parses the text as an {@link ApiResponse};
     * a JSON object in its data stays a map.
     *
     * @return the reply, or null when there is no data, it does not decrypt with this secret or
     * the text is not a reply
     */
    public static ApiResponse<Object> decrypt(BaseEncryptData encryptData, String secret) {
        if (encryptData == null || encryptData.getData() == null) {
            return null;
        }
        // Null means the data did not decrypt with this secret.
        String json = CryptoUtil.decrypt(encryptData.getData(), secret);
        if (json == null) {
            return null;
        }
        try {
            // The anonymous TypeToken keeps the generic type; with Object data Gson gives maps for
            // objects, lists for arrays and doubles for numbers.
            return new Gson().fromJson(json, new TypeToken<ApiResponse<Object>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
