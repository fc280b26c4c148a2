/*
 * Runs the message centre's fetch, mark-read and delete against the test server for one account.
 * It logs the account in directly, stores its phone, and adds a message server-side. It then
 * checks the message arrives unread, turns read after the mark-read call, and disappears after a
 * delete. The fetch and delete helpers turn each callback into a value by polling a slot that the
 * callback fills.
 */
package com.lornelia.cloud.api.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.api.callback.BasicResultCallback;
import com.lornelia.cloud.api.callback.BooleanResultCallback;
import com.lornelia.cloud.api.callback.MessageCenterCallback;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre (MessageActivity through MessagePresenter): fetch, mark read and delete with
 * MessageApi against the stand-in server, for the account stored as the logged-in phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageApiTest extends TestHelper {

    private static final String UNAME = "13800000031";

    @Test
    public void fetchReadAndDeleteTheMessagesOfTheStoredAccount() throws Exception {
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        Map<String, String> login = new HashMap<>();
        login.put("uname", UNAME);
        login.put("upasswd", CryptoUtil.encodePassword("secret1"));
        login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
        // The auth value signs only uname and upasswd, because it is computed before it is put
        // into the map.
        assertTrue(ApiFactory.getApi().login(login).execute().body().isSuccess());
        SpUtils.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", UNAME);
        // The id the server returns for the new message is the one expected first in the fetched
        // list.
        String msgid = server.addMessage(UNAME, "Maintenance tonight");
        MessageApi api = new MessageApi();

        List<MessageCenterRes.MessageItem> items = fetch(api);
        assertEquals(msgid, items.get(0).getMsgid());
        assertEquals("Maintenance tonight", items.get(0).getMsg_title());
        assertEquals("0", items.get(0).getIs_read());

        // Slot 0 holds the success flag and slot 1 the message; the await polls slot 0, which is
        // set in the same callback.
        final Object[] read = new Object[2];
        api.markCenterMessageRead(new BooleanResultCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                read[0] = success;
                read[1] = msg;
            }
        });
        await(() -> read[0] != null);
        assertEquals(true, read[0]);
        // markCenterMessageRead takes no id, so every fetched message is expected to read "1"
        // afterwards.
        for (MessageCenterRes.MessageItem item : fetch(api)) {
            assertEquals("1", item.getIs_read());
        }

        assertEquals("true Deleted", delete(api, msgid));
        items = fetch(api);
        // One message is left after the delete, so the account held one other message besides the
        // added one.
        assertEquals(1, items.size());
        // A second delete: the server's failed status comes back as its message.
        assertEquals("true No such message", delete(api, msgid));
        // Only the single mark-read call sends action=read; the fetches and deletes send no such
        // request.
        assertEquals(1, server.requestsTo("api/userControl.php").stream()
                .filter(r -> "read".equals(r.get("action"))).count());
    }

    private static List<MessageCenterRes.MessageItem> fetch(MessageApi api) throws Exception {
        final Object[] result = new Object[2];
        api.fetchMessageCenter(new MessageCenterCallback() {
            @Override
            public void onMessageCenterResult(boolean isSuccess, MessageCenterRes res, String errorMsg) {
                result[0] = isSuccess;
                result[1] = res;
            }
        });
        // errorMsg is not kept, because a failed fetch fails the assertEquals that follows.
        await(() -> result[0] != null);
        assertEquals(true, result[0]);
        return ((MessageCenterRes) result[1]).getData();
    }

    private static String delete(MessageApi api, String msgid) throws Exception {
        final Object[] result = new Object[2];
        api.deleteCenterMessage(msgid, new BasicResultCallback() {
            @Override
            public void onResult(boolean ok, String msg) {
                result[0] = ok;
                result[1] = msg;
            }
        });
        await(() -> result[0] != null);
        // The result is joined as "flag message", for example "true Deleted", so one comparison
        // checks both parts.
        return result[0] + " " + result[1];
    }
}
