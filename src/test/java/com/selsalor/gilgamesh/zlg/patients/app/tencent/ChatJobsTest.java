/*
 * Robolectric tests of the IM chat and call screens, run against the StandInRule server and the
 * StandInPeer IM peer. The doctor is simulated by doctorSends, which posts a TIMMessage from the
 * fixed DOCTOR id and idles the main looper so the app's listener has handled it before the test
 * checks. Call signals are custom elements whose data holds msgId and roomId and whose ext holds
 * the order id. The app's replies are read back from the C2C conversation with DOCTOR by
 * lastAnswer, and sent texts from the server's imMessages table by kept. Each call test takes the
 * screen from the intent the app started, through ringing.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.started;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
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
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.master.activity.WebActivity;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.DescribeActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.evaluate.EvaluateActivity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.message.MessageJobsTest;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.video.TencentVideoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.voice.TencentVoiceActivity;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.tencent.imsdk.StandInPeer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The chat with a doctor about an order (the server's history, typed text
 * sent, the custom cards); a doctor's call reaches the patient over IM and the call screens
 * answer, reject or end it with the signals sent back to the doctor.
 */
@RunWith(AppTestRunner.class)
public class ChatJobsTest {
    /**
     * The doctor's IM id, used as sender, conversation id and the tuid expected on kept texts.
     */
    private static final String DOCTOR = "D_PRO_800001";

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the chat and call screens find these permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the ringtone player can't be had here
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        StandInRule.logIn("13800000004", "abc123");
    }

    /** The doctor sends a message of the elements. */
    private static void doctorSends(TIMElem... elems) {
        TIMMessage message = new TIMMessage();
        // Elements are added in the given order, so a message can carry text followed by a custom
        // element as well as a lone element.
        for (TIMElem elem : elems) {
            message.addElement(elem);
        }
        StandInPeer.send(DOCTOR, message);
        // Idling runs the app's message listener before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The doctor sends a call signal about the order 960101. */
    private static void doctorSends(int msgId, int roomId) {
        // E.g. msgId 1004 and roomId 4321 give the data {"msgId":1004,"roomId":4321}.
        doctorSends(custom("{\"msgId\":" + msgId + ",\"roomId\":" + roomId + "}"));
    }

    private static TIMCustomElem custom(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        // The ext is always order 960101, so every signal sent through this helper concerns that
        // order.
        elem.setExt("960101".getBytes(StandardCharsets.UTF_8));
        elem.setDesc("陈明");
        return elem;
    }

    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    private static Intent chat(String idOrder) {
        // Type 3 and the order id are the extras the rights screen passes when it opens a chat.
        return new Intent().putExtra("type", 3).putExtra("idOrder", idOrder);
    }

    /** The call screen the app opened, as the system starts it. */
    private static <T extends android.app.Activity> ActivityController<T> ringing(Class<T> screen, int roomId) {
        // The call screen is started from the IM listener rather than from a test activity, so its
        // intent is taken from the application's started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(roomId, intent.getIntExtra("roomId", 0));
        assertEquals("960101", intent.getStringExtra("idOrder"));
        assertEquals(DOCTOR, intent.getStringExtra("conversationId"));
        // Built from that exact intent and run through setup to resumed, as the system would start
        // it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The patient's last signal to the doctor: {msgId, roomId}, ext the order. */
    private static String lastAnswer() {
        List<TIMMessage> messages = TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getMessages();
        // Only the newest message in the conversation is checked; it must come from the patient's
        // IM id and carry the order 960101 as ext.
        TIMMessage last = messages.get(messages.size() - 1);
        assertEquals("P_PRO_900004", last.getSender());
        TIMCustomElem elem = (TIMCustomElem) last.getElement(0);
        assertEquals("960101", new String(elem.getExt(), StandardCharsets.UTF_8));
        // The data bytes are parsed and written again, and the JSON text is returned for
        // comparison.
        return JSON.parseObject(new String(elem.getData(), StandardCharsets.UTF_8)).toJSONString();
    }

    /** The row the server keeps of a text the app sent (IM after-send callback), or null. */
    private JSONObject kept(String text) {
        // Locks the state object so the table is not iterated while the server side appends rows
        // to it.
        synchronized (standIn.server.state) {
            for (Object row : standIn.server.state.table("imMessages")) {
                JSONObject message = (JSONObject) row;
                // Matches on the Text of the first content item's MsgContent and returns the first
                // match; null means the text has not arrived yet.
                if (text.equals(message.getJSONArray("content").getJSONObject(0).getJSONObject("MsgContent").getString("Text"))) {
                    return message;
                }
            }
            return null;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void theChatShowsTheOrdersHistorySendsTextAndOpensItsCards() {
        MessageJobsTest.consultations(standIn.server.state);
        TencentChatActivity chat = Screens.open(TencentChatActivity.class, chat("960101"));
        View root = root(chat);
        awaitShown(root, "陈明", "主任医师 | 心血管内科", "咨询信息", "赵六 女 41岁", "头晕两周，血压偏高", "您好，我是陈明医生，已看到您的咨询。",
                "血压评估报告：https://portal.clinic.example/report/960101.html", "好的，谢谢医生");

        ((EditText) ((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout().getChildAt(0)).setText("请问需要复查吗");
        tap(root, "发送");
        awaitShown(root, "请问需要复查吗");
        // The after-send callback reaches the server asynchronously, so the loop idles until the
        // row appears.
        StandInRule.idleUntil(() -> kept("请问需要复查吗") != null);
        JSONObject sent = kept("请问需要复查吗");
        // The kept row links the text to order 960101, from the patient (fuid) to the doctor
        // (tuid).
        assertEquals("960101 P_PRO_900004 D_PRO_800001", sent.get("idorder") + " " + sent.get("fuid") + " " + sent.get("tuid"));
        doctorSends(text("一周后复查即可"));
        awaitShown(root, "一周后复查即可");

        // The link in a doctor's message opens the web screen with that URL; the consultation card
        // opens its description for the order.
        tap(root, "血压评估报告：https://portal.clinic.example/report/960101.html");
        assertEquals("https://portal.clinic.example/report/960101.html", started(chat, WebActivity.class).getStringExtra("url"));
        tap(root, "头晕两周，血压偏高");
        assertEquals("960101", started(chat, DescribeActivity.class).getStringExtra("idOrder"));
    }

    @Test
    public void aFinishedConsultationsChatOffersItsEvaluationOrAnotherOne() {
        MessageJobsTest.consultations(standIn.server.state);
        TencentChatActivity done = Screens.open(TencentChatActivity.class, chat("960102"));
        // Order 960102 is finished and not yet evaluated: the input is hidden and the chat offers
        // an evaluation carrying the order's details.
        awaitShown(root(done), "刘芳", "问诊已结束", "给个评价");
        assertEquals(View.GONE, ((ChatLayout) done.findViewById(R.id.chat_layout)).getInputLayout().getVisibility());
        tap(root(done), "给个评价");
        OrderDetailVo order = (OrderDetailVo) started(done, EvaluateActivity.class).getSerializableExtra("allDetailVo");
        assertEquals("960102", order.orderInfo.idOrder);

        TencentChatActivity evaluated = Screens.open(TencentChatActivity.class, chat("960103"));
        // Order 960103 is finished and evaluated, so the chat offers buying again, which starts
        // patient-info entry.
        awaitShown(root(evaluated), "周强", "问诊已结束", "再次购买");
        tap(root(evaluated), "再次购买");
        started(evaluated, EntryPatInfoActivity.class);

        Screens.open(TencentChatActivity.class, chat("969999"));
        // An unknown order id makes the chat show a toast instead of a history.
        StandInRule.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDoctorsMessageMarksTheConsultationsUnreadUntilItsChatIsSeen() {
        MessageJobsTest.consultations(standIn.server.state);
        // Granted before opening the main screen, which asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        View unread = main.findViewById(R.id.v_imDot);
        View badge = main.findViewById(R.id.tv_msgNum);
        assertEquals(View.INVISIBLE, unread.getVisibility());
        // A text and an empty custom element come in one message; either way the unread dot and
        // badge must turn visible.
        doctorSends(text("化验单出来了吗？"), custom(""));
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        ActivityController<TencentChatActivity> chat = Robolectric.buildActivity(TencentChatActivity.class, chat("960101")).setup();
        awaitShown(root(chat.get()), "化验单出来了吗？");
        // Opening the chat and then pausing it marks the consultation read, which hides the dot
        // and badge on the main screen.
        chat.pause();
        assertEquals(View.INVISIBLE, unread.getVisibility());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void aVideoCallIsAnsweredAndEndedByTheDoctorOrRejected() {
        doctorSends(ImMessageListener.VIDEO_CALL, 4321);
        ActivityController<TencentVideoActivity> call = ringing(TencentVideoActivity.class, 4321);
        TencentVideoActivity video = call.get();
        video.findViewById(R.id.ll_answer).performClick();
        // Answering hides the answer button and shows the connecting state until the doctor's side
        // responds.
        assertEquals(View.GONE, video.findViewById(R.id.ll_answer).getVisibility());
        assertEquals("正在连接", ((TextView) video.findViewById(R.id.tv_state)).getText().toString());
        // The doctor's 1004 signal for the same room finishes the screen with the call-ended
        // toast.
        doctorSends(1004, 4321);
        assertTrue(video.isFinishing());
        assertEquals("本次通话结束", ShadowToast.getTextOfLatestToast());
        // The first call's screen is torn down before the second call comes in.
        call.pause().stop().destroy();

        doctorSends(ImMessageListener.VIDEO_CALL, 4322);
        call = ringing(TencentVideoActivity.class, 4322);
        // Hanging up finishes the screen and sends 1002 back for room 4322.
        call.get().findViewById(R.id.ll_hangUp).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        assertEquals("{\"msgId\":1002,\"roomId\":4322}", lastAnswer());
    }

    @Test
    public void aVoiceCallIsAnswered() {
        doctorSends(1003, 777);
        // A 1003 signal with no ringing call starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        doctorSends(ImMessageListener.VOICE_CALL, 554);
        TencentVoiceActivity unanswered = ringing(TencentVoiceActivity.class, 554).get();
        // After 16 seconds of main-looper time with no answer, the ringing voice screen finishes
        // by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(unanswered.isFinishing());

        doctorSends(ImMessageListener.VOICE_CALL, 555);
        TencentVoiceActivity voice = ringing(TencentVoiceActivity.class, 555).get();
        voice.findViewById(R.id.ll_answer).performClick();
        // Answering enters the room; the success toast comes asynchronously, so the loop idles for
        // it.
        StandInRule.idleUntil(() -> "加入房间成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_mute).getVisibility());
        assertEquals("enterRoom 555", ShadowLog.getLogsForTag("TRTCCloud").get(0).msg);
        // The first TRTCCloud log line is the room entry for 555, and the patient's reply to the
        // doctor is 1005 for that room.
        assertEquals("{\"msgId\":1005,\"roomId\":555}", lastAnswer());
    }
}
