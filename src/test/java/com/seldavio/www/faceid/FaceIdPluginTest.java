/*
 * Exercises FaceIdPlugin and its IdCardPlugin screen, with the card scan finished by the test
 * itself. The plugin starts a scan, finishScan ends it with a chosen result code, and the plugin's
 * answer to the page is read afterwards. A separate test rebuilds the request signature by hand to
 * check its layout.
 */
package com.seldavio.www.faceid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.megvii.faceidiol.sdk.manager.IDCardInfo;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;
import com.seldavio.www.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Jobs 12 and 13: FaceID card scan and face compare, on the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class FaceIdPluginTest extends AppTestSupport {

    /**
     * Plugin actions take the key and secret as a one-element JSON array. The screen test passes
     * the bare object as its params extra instead.
     */
    private static final String KEYS = "[{\"apiKey\":\"key-1\",\"secret\":\"secret-1\"}]";

    /**
     * Every field is fixed; only the result code changes between tests, and it alone decides
     * success or failure.
     */
    private static IDCardResult card(int code) {
        Map<String, String> fields = new HashMap<>();
        fields.put("name", "张三");
        fields.put("gender", "男");
        fields.put("nationality", "汉");
        fields.put("birthYear", "1990");
        fields.put("birthMonth", "1");
        fields.put("birthDay", "5");
        fields.put("idcardNumber", "330102199001050011");
        fields.put("address", "杭州市");
        fields.put("validDateStart", "2015.01.01");
        fields.put("validDateEnd", "2035.01.01");
        fields.put("issuedBy", "杭州市公安局");
        return new IDCardResult(code, new IDCardInfo(fields, new byte[] {1, 2}, new byte[] {3, 4}, new byte[] {5, 6}));
    }

    /** The scan is the device's: finish it once the plugin has started it. */
    private static void finishScan(IDCardResult result) {
        // finishDetect answers false until a scan is under way, so waitFor keeps retrying it with
        // the main looper idled, up to its time limit.
        waitFor(() -> IDCardManager.getInstance().finishDetect(result));
    }

    @Test
    public void idCardOcrAnswersTheCardsFields() {
        exec("FaceIdPlugin", "IdCardOcr", KEYS);
        finishScan(card(1001));
        String answer = answers();
        // The card JSON is everything after the first " s" in the answer.
        JSONObject card = JSON.parseObject(answer.substring(answer.indexOf(" s") + 2));
        assertEquals("张三", card.getString("name"));
        // The year, month and day fields are joined with hyphens, and month and day keep no
        // leading zero.
        assertEquals("1990-1-5", card.getString("birth"));
        assertEquals("330102199001050011", card.getString("idcardNumber"));
        assertEquals("汉", card.getString("nation"));
    }

    @Test
    public void anotherResultCodeIsTheError() {
        exec("FaceIdPlugin", "IdCardOcr", KEYS);
        finishScan(card(3001));
        // Code 3001 comes back as a failure whose answer ends with that number.
        assertTrue(answers().endsWith(" n3001"));
    }

    @Test
    public void bothGoesOnToTheBizTokenWhichFailsHere() {
        exec("FaceIdPlugin", "BothIdCardAndFace", KEYS);
        finishScan(card(1001));
        // The token request fails, and only a toast shows it. The test waits for the toast because
        // that answer arrives on another thread.
        waitFor(() -> "服务异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void idCardActivityAnswersTheFieldsToItsCaller() {
        Intent intent = new Intent(activity, IdCardPlugin.class).putExtra("params", "{\"apiKey\":\"key-1\",\"secret\":\"secret-1\"}");
        IdCardPlugin scan = Robolectric.buildActivity(IdCardPlugin.class, intent).setup().get();
        // Code 1002 also counts as success for the screen, which sets RESULT_OK, puts the card
        // JSON under result and finishes.
        finishScan(card(1002));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        JSONObject card = JSON.parseObject(shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertEquals("杭州市公安局", card.getString("issuedBy"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void signIsTheHmacOfTheRawTextFollowedByIt() throws Exception {
        // appSign yields Base64 text whose first 20 bytes, the length of an HMAC-SHA1 digest, sign
        // the bytes that follow them.
        byte[] signed = Base64.decode(GenerateSign.appSign("key-1", "secret-1", 1700000000L, 1700086400L), Base64.DEFAULT);
        byte[] digest = Arrays.copyOf(signed, 20);
        byte[] raw = Arrays.copyOfRange(signed, 20, signed.length);
        // The raw text puts the key in a, the fourth argument in b, the third argument in c, and
        // digits in d.
        assertTrue(new String(raw, StandardCharsets.UTF_8).matches("a=key-1&b=1700086400&c=1700000000&d=\\d+"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret-1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The digest is recomputed over the raw text, with the secret as the key, and must match
        // byte for byte.
        assertArrayEquals(mac.doFinal(raw), digest);
    }
}
