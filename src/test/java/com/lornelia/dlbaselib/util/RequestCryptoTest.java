package com.lornelia.dlbaselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Request signing and the encryption of requests and replies, as the API classes build them. */
@RunWith(RobolectricTestRunner.class)
public class RequestCryptoTest {

    private static final String SECRET = "officalNetworkSecret";

    private static Map<String, String> keyboardRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("username", "13800000000");
        map.put("method", "cateList");
        map.put("event", "keyboard");
        map.put("token", null);
        return map;
    }

    @Test
    public void authIsTheMd5OfTheSortedParamsAndNoLongerMatchesChangedParams() {
        Map<String, String> map = keyboardRequest();
        String signString = ParamSigner.buildSignString(map);
        assertEquals("event=keyboard&method=cateList&token=&username=13800000000", signString);
        String auth = CryptoUtil.digest(signString);
        assertEquals("81a2375c14dd5e22b6c06261a30cfdc4", auth);
        // Other API classes sign through other names; the server sees one rule.
        assertEquals(auth, CryptoUtil.encrypt(ParamSigner.sign(map)));
        assertEquals(auth, CryptoUtil.getAuth(ParamSigner.buildSignData(map)));

        map.put("username", "13800000001");
        assertNotEquals(auth, CryptoUtil.digest(ParamSigner.buildSignString(map)));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtil.digest(ParamSigner.sign(null)));
    }

    @Test
    public void encryptedParamsDecryptOnlyWithTheSameSecretAndUnchangedText() {
        Map<String, String> map = keyboardRequest();
        map.put("token", "");
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));

        Map<String, String> fields = CryptoUtil.encryptParams(map, SECRET);
        assertEquals(Collections.singleton("data"), fields.keySet());
        String data = fields.get("data");
        Map<String, String> decrypted = new Gson().fromJson(CryptoUtil.decrypt(data, SECRET),
                new TypeToken<Map<String, String>>() {
                }.getType());
        assertEquals(map, decrypted);

        assertNull(CryptoUtil.decryptAES(data, "otherSecret"));
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        bytes[bytes.length / 2] ^= 1;
        assertNull(CryptoUtil.decryptData(Base64.encodeToString(bytes, Base64.NO_WRAP), SECRET));
        assertNull(CryptoUtil.decrypt("not base64 %%", SECRET));
    }
}
