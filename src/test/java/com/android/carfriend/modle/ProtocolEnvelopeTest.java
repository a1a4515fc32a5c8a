/*
 * Parses back-end JSON through MyGsonConverter with the app's shared Gson. The parsed envelope
 * goes to a BaseProtocolCallback whose overrides log each call, so tests assert on the order of
 * callbacks. The other tests check that an empty string becomes null, that cut-off JSON throws
 * ConversionException, and that a request body's declared length matches its bytes.
 */
package com.android.carfriend.modle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/** The back end's envelope as the app reads it: code 0 is success, any other code an error shown. */
public class ProtocolEnvelopeTest {

    /**
     * JUnit creates a new instance for each test method, so this log starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    private BaseProtocolCallback<User> callback() {
        return new BaseProtocolCallback<User>() {
            @Override public void onSuccess(ProtocolResult result, User user) { calls.add("success " + user.nickName); }
            @Override public void onProtocolError(ProtocolResult result) { calls.add("error " + result.retCode + " " + result.message); }
            @Override public void onError(retrofit.RetrofitError e) { calls.add("failure"); }
            @Override public void onFinish() { calls.add("finish"); }
        };
    }

    @SuppressWarnings("unchecked")
    private ProtocolData<User> parse(String json) throws Exception {
        MyGsonConverter converter = new MyGsonConverter(GsonUtil.getGson());
        return (ProtocolData<User>) converter.fromBody(
                new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)),
                new TypeToken<ProtocolData<User>>() {}.getType());
    }

    @Test
    public void successAndErrorEnvelopesReachTheirCallbacks() throws Exception {
        callback().success(parse("{\"code\":0,\"msg\":\"\",\"err\":\"\",\"rs\":{\"nickName\":\"小王\"}}"), null);
        callback().success(parse("{\"code\":2,\"msg\":\"密码错误\",\"err\":\"\",\"rs\":null}"), null);
        // A null envelope must still reach onProtocolError, with code -1 and a default message, as
        // index 4 expects.
        callback().success(null, null);
        // Each envelope logs its outcome and then one more entry, so three envelopes give six
        // entries with outcomes at 0, 2 and 4.
        assertEquals("success 小王", calls.get(0));
        assertEquals("error 2 密码错误", calls.get(2));
        assertEquals("error -1 未知错误", calls.get(4));
        assertEquals(6, calls.size());
    }

    @Test
    public void emptyStringsAreReadAsNull() throws Exception {
        assertNull(parse("{\"code\":0,\"rs\":{\"nickName\":\"x\",\"headUrl\":\"\"}}").data.portrait);
    }

    @Test
    public void aCutAnswerIsAnErrorAndABodyDeclaresItsBytes() throws Exception {
        try {
            // The JSON stops inside a string, so fromBody must throw; returning normally reaches
            // fail.
            parse("{\"code\":0,\"rs\":{\"nickName\":\"小");
            fail("parsed");
        } catch (ConversionException expected) {
        }
        TypedOutput body = new MyGsonConverter(GsonUtil.getGson()).toBody(Collections.singletonMap("nickName", "小王"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        // With Chinese text, a length counted in characters would fall short of the bytes written,
        // so the two must agree in bytes.
        assertEquals(out.size(), body.length());
    }
}
