/*
 * Runs HttpServer's queries against one NumbersService shared by the whole class. Its URL sits in
 * the numbers.service.url property from startService until stopService. Each query answers on a
 * Handler bound to the main looper. await builds that handler, keeps a copy of the first message
 * and idles the looper until it arrives, so the tests read what (1 for success, 0 for the rejected
 * request here) and obj.
 */
package com.velvafen.bohaowang.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.velvafen.bohaowang.entity.QCellCoreResult;
import com.velvafen.bohaowang.entity.SettingVo;
import com.velvafen.bohaowang.stub.NumbersService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
    private static NumbersService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = NumbersService.start(0);
        System.setProperty("numbers.service.url", service.url());
    }

    @AfterClass
    public static void stopService() {
        // Clearing the property keeps later classes in the same JVM from seeing a stopped
        // service's address.
        System.clearProperty("numbers.service.url");
        service.stop();
    }

    /** Runs call and idles the main looper, where the client answers, until a message arrives. */
    private static Message await(Consumer<Handler> call) throws InterruptedException {
        // A one-element array, so the anonymous handler can hand the message out.
        Message[] got = new Message[1];
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy, because the looper recycles a message once handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        });
        // Gives the answer 10 s; after that, the assertNotNull below reports the timeout.
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", got[0]);
        return got[0];
    }

    private static RequestParams params(String phone, int time, String sign) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("time", time);
        params.put("sign", sign);
        return params;
    }

    @Test
    public void queryGsdDeliversLocationOfListedSegment() throws Exception {
        int time = PhoneUtil.getSecondTimestampTwo(new Date());
        // The sign is the MD5 of the phone followed by the time: for time 1700000000 it is
        // md5("138001312341700000000").
        RequestParams params = params("13800131234", time, PhoneUtil.md5("13800131234" + time));
        Message msg = await(h -> new HttpServer().queryGsd(h, params, "13800131234"));
        assertEquals(1, msg.what);
        QCellCoreResult result = (QCellCoreResult) msg.obj;
        assertEquals("13800131234", result.getTel());
        assertEquals("北京", result.getProvince());
        assertEquals("北京", result.getCity());
        assertEquals("中国移动", result.getCorp());
    }

    @Test
    public void queryGsdWithWrongSignArrivesAsMessage0() throws Exception {
        int time = PhoneUtil.getSecondTimestampTwo(new Date());
        // Signing time + 1 makes the sign disagree with the time sent; the answer is message 0,
        // still carrying a result with the phone.
        RequestParams params = params("13800131234", time, PhoneUtil.md5("13800131234" + (time + 1)));
        Message msg = await(h -> new HttpServer().queryGsd(h, params, "13800131234"));
        assertEquals(0, msg.what);
        assertEquals("13800131234", ((QCellCoreResult) msg.obj).getTel());
    }

    @Test
    public void queryUpdateDeliversTheSetting() throws Exception {
        Message msg = await(h -> new HttpServer().queryUpdate(h));
        assertEquals(1, msg.what);
        SettingVo setting = (SettingVo) msg.obj;
        assertEquals("1.0.1", setting.getAndroidVersion());
        assertEquals("修复已知问题，号码归属地查询更快", setting.getAndroidContent());
        // The download address points back at the same service.
        assertEquals(service.url() + "/download/bohaowang-1.0.1.apk", setting.getAndroidUrl());
    }
}
