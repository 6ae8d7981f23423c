package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.video.TencentVideoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.voice.TencentVoiceActivity;
import com.tencent.imsdk.StandInPeer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Issue 12, job 4: a doctor's call reaches the patient over IM; the call screens answer, reject or
 * end it with the signals sent back to the doctor.
 */
@RunWith(AppTestRunner.class)
public class CallJobsTest {
    private static final String DOCTOR = "D_PRO_800001";

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the ringtone player can't be had here
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        StandInRule.logIn("13800000004", "abc123");
    }

    /** The doctor sends a call signal about the order. */
    private static void doctorSends(int msgId, int roomId) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"msgId\":" + msgId + ",\"roomId\":" + roomId + "}").getBytes(StandardCharsets.UTF_8));
        elem.setExt("960101".getBytes(StandardCharsets.UTF_8));
        elem.setDesc("陈明");
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        StandInPeer.send(DOCTOR, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call screen the app opened, as the system starts it. */
    private static <T extends android.app.Activity> ActivityController<T> ringing(Class<T> screen, int roomId) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(roomId, intent.getIntExtra("roomId", 0));
        assertEquals("960101", intent.getStringExtra("idOrder"));
        assertEquals(DOCTOR, intent.getStringExtra("conversationId"));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The patient's last signal to the doctor: {msgId, roomId}, ext the order. */
    private static String lastAnswer() {
        List<TIMMessage> messages = TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getMessages();
        TIMMessage last = messages.get(messages.size() - 1);
        assertEquals("P_PRO_900004", last.getSender());
        TIMCustomElem elem = (TIMCustomElem) last.getElement(0);
        assertEquals("960101", new String(elem.getExt(), StandardCharsets.UTF_8));
        return JSON.parseObject(new String(elem.getData(), StandardCharsets.UTF_8)).toJSONString();
    }

    @Test
    public void aVideoCallIsAnsweredAndEndedByTheDoctorOrRejected() {
        doctorSends(ImMessageListener.VIDEO_CALL, 4321);
        ActivityController<TencentVideoActivity> call = ringing(TencentVideoActivity.class, 4321);
        TencentVideoActivity video = call.get();
        video.findViewById(R.id.ll_answer).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.ll_answer).getVisibility());
        assertEquals("正在连接", ((TextView) video.findViewById(R.id.tv_state)).getText().toString());
        doctorSends(1004, 4321);
        assertTrue(video.isFinishing());
        assertEquals("本次通话结束", ShadowToast.getTextOfLatestToast());
        call.pause().stop().destroy();

        doctorSends(ImMessageListener.VIDEO_CALL, 4322);
        call = ringing(TencentVideoActivity.class, 4322);
        call.get().findViewById(R.id.ll_hangUp).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        assertEquals("{\"msgId\":1002,\"roomId\":4322}", lastAnswer());
    }

    @Test
    public void aVoiceCallIsAnswered() {
        doctorSends(1003, 777);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        doctorSends(ImMessageListener.VOICE_CALL, 555);
        TencentVoiceActivity voice = ringing(TencentVoiceActivity.class, 555).get();
        voice.findViewById(R.id.ll_answer).performClick();
        StandInRule.idleUntil(() -> "加入房间成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_mute).getVisibility());
        assertEquals("{\"msgId\":1005,\"roomId\":555}", lastAnswer());
    }
}
