/*
 * Runs a one-to-one chat screen with a doctor on the Tencent IM UIKit, set up according to the
 * order type in the launching intent. findViews fills the doctor header and chat info from intent
 * extras, or for type 3 from an order detail request. Each setup registers a loader so older
 * messages are paged from the app's own server through loadHistoryMessages. Types 3 and 4 also
 * register a send listener that records each sent message with its order in a local cache kept per
 * patient. The shared C2C chat manager and the static avatar URLs on MessageContentHolder are set
 * during setup and reset in onDestroy; pausing removes this order's unread count from the stored
 * summary.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.evaluate.EvaluateActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ChatCustomMessageHelper;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImSession;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.MessageConverter;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.CountSummary;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.ResidentOrderRow;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.UnreadCount;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.UserMessage;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.UserMessages;
import com.selsalor.gilgamesh.zlg.patients.event.EvaluateEvent;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.base.CustomMessageData;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TencentChatActivity extends BaseFrameActivity {
    private ChatLayout chatLayout;
    private ResidentOrderRow residentInfo;
    private OrderDetailVo orderDetail;
    private DoctorInfo doctorInfo;
    private InputLayout inputLayout;
    private LinearLayout evaluationLayout;
    private TextView nameView, levelView, hospitalView;
    private ImageView headView;
    private TextView confirmButton;

    /**
     * Chooses the setup branch in findViews and is read once from the "type" extra.
     */
    private int orderType;
    /**
     * Shared C2C manager obtained from getInstance; its order id, send listener and history loader
     * are set for each chat and cleared in onDestroy.
     */
    private ChatManagerKit chatManager;
    /**
     * Gets a name, peer id and C2C type before it is passed to chatLayout.setChatInfo; for type 3
     * this happens only after the order detail arrives.
     */
    private ChatInfo chatInfo;
    /**
     * Order id used in the history and detail requests and matched against cached unread counts;
     * type 1 replaces the intent value with residentInfo.idOrder.
     */
    private String orderId;
    /**
     * Paging cursor for loadHistoryMessages: it starts at "-1" for the first page and is replaced
     * by a msgord from each non-empty page.
     */
    private String msgSeq = "-1";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause removes this order's entry from the saved unread summary and subtracts its
        // count from the total.
        removeCachedOrder();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tencent_chat);
        // Type 1 needs the residentRowsVo extra and type 4 needs docListVo, because findViews
        // dereferences them without a null check.
        residentInfo = (ResidentOrderRow) getIntent().getSerializableExtra("residentRowsVo");
        orderId = getIntent().getStringExtra("idOrder");
        // Any other value, including the default 0, matches no branch in findViews, so no chat
        // info is ever set on the layout.
        orderType = getIntent().getIntExtra("type", 0);    //1--居民订单，3--先查询订单详情，4--与医生单聊
        doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("docListVo");
        isJackingView = true;
    }

    @Override
    protected void findViews() {
        evaluationLayout = (LinearLayout) findView(R.id.ll_evaluation);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        headView = (ImageView) findView(R.id.iv_head);
        nameView = (TextView) findView(R.id.tv_name);
        levelView = (TextView) findView(R.id.tv_level);
        hospitalView = (TextView) findView(R.id.tv_hospital);

        chatLayout = (ChatLayout) findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        inputLayout = chatLayout.getInputLayout();
        ChatCustomMessageHelper.customizeChatLayout(chatLayout);
        // The avatar URLs are static on MessageContentHolder and so shared by every chat view; a
        // null image becomes "" here, and both URLs are reset in onDestroy.
        if (BaseApplication.patientInfo != null)
            MessageContentHolder.iconRightUrl = BaseApplication.patientInfo.imgPatient == null ? "" : BaseApplication.patientInfo.imgPatient;

        chatManager = C2CChatManagerKit.getInstance();
        chatInfo = new ChatInfo();

        // Type 1 takes all header and chat data from the serialized resident order row, so no
        // request is needed before binding.
        if (1 == orderType) {   //居民
            // residentInfo.idOrder must be non-empty, because its first character is read below to
            // decide whether the evaluation bar may show.
            orderId = residentInfo.idOrder;
            MessageContentHolder.iconLeftUrl = residentInfo.getExpertsHead() == null ? "" : residentInfo.getExpertsHead();
            chatInfo.setChatName(residentInfo.nmEmp);
            chatInfo.setId(residentInfo.imIdentifier);

            chatManager.setOrderId(residentInfo.idOrder);
            getMainTitle().setText(NullUtils.notNull(residentInfo.nmEmp));

            nameView.setText(NullUtils.notNull(residentInfo.nmEmp));
            levelView.setText(residentInfo.getLevel());
            hospitalView.setText(NullUtils.notNull(residentInfo.nmOrg));
            if (NullUtils.isEmpty(residentInfo.getExpertsHead())) {
                ImageUtils.circleImg(R.drawable.icon_default_doc, headView, R.drawable.icon_default_doc);
            } else {
                ImageUtils.circleImg(residentInfo.getExpertsHead(), headView, R.drawable.icon_default_doc);
            }
            //以"9"开头的订单不显示评价栏
            if (!"9".equals(orderId.substring(0, 1))) {
                // A completed order shows the evaluation bar and hides the input, so no more
                // messages can be typed. The label is chosen from the cached row only, while the
                // click handler asks the server again. Incomplete orders keep the input and show
                // no bar.
                if (residentInfo.isEvaluate() && residentInfo.isComplete()) {   //已评价
                    evaluationLayout.setVisibility(View.VISIBLE);
                    confirmButton.setText("再次购买");
                    inputLayout.setVisibility(View.GONE);
                } else if (!residentInfo.isEvaluate() && residentInfo.isComplete()) {    //未评价
                    evaluationLayout.setVisibility(View.VISIBLE);
                    confirmButton.setText("给个评价");
                    inputLayout.setVisibility(View.GONE);
                }
            }

            // The conversation type and history loader are set before setChatInfo, as in the other
            // branches; this branch registers no send listener, so messages sent here are not
            // written to the local direct-chat cache.
            chatInfo.setType(TIMConversationType.C2C);
            //从服务端加载历史消息
            chatManager.setLoadServiceMessages(new ChatManagerKit.LoadServiceMessages() {
                @Override
                public void load(ChatProvider provider, IUIKitCallBack callBack) {
                    loadHistoryMessages(provider, callBack);
                }
            });
            chatLayout.setChatInfo(chatInfo);

        } else if (3 == orderType) {
            //先获取订单详情，再初始化会话
            loadOrderDetail();
        } else if (4 == orderType) {   //与医生单聊
            // Type 4 takes its data from the doctor list entry; the peer id comes from
            // idDoctorAccount through ImSession.buildKey, and orderId stays as the "idOrder"
            // extra.
            MessageContentHolder.iconLeftUrl = doctorInfo.getDocHead();
            chatInfo.setChatName(doctorInfo.nmEmp);
            chatInfo.setId(ImSession.buildKey(doctorInfo.idDoctorAccount));

            chatManager.setOrderId(orderId);
            getMainTitle().setText(NullUtils.notNull(doctorInfo.nmEmp));

            nameView.setText(NullUtils.notNull(doctorInfo.nmEmp));
            levelView.setText(doctorInfo.getLevel());
            hospitalView.setText(NullUtils.notNull(doctorInfo.nmOrg));
            if (NullUtils.isEmpty(doctorInfo.getDocHead())) {
                ImageUtils.circleImg(R.drawable.icon_default_doc, headView, R.drawable.icon_default_doc);
            } else {
                ImageUtils.circleImg(doctorInfo.getDocHead(), headView, R.drawable.icon_default_doc);
            }

            // Messages sent in this branch are cached as direct-chat orders through
            // cacheOrderFromMessage.
            initSendListener();
            chatManager.setLoadServiceMessages(new ChatManagerKit.LoadServiceMessages() {
                @Override
                public void load(ChatProvider provider, IUIKitCallBack callBack) {
                    loadHistoryMessages(provider, callBack);
                }
            });
            chatInfo.setType(TIMConversationType.C2C);
            chatLayout.setChatInfo(chatInfo);
        }
    }

    /**
     * 发送消息之后，缓存订单
     */
    private void initSendListener() {
        // On each send, the loop keeps the last custom element in the message; for elements [text,
        // custom A, custom B] it keeps B. Its ext bytes, decoded with the platform default
        // charset, are used as the order id. A message with no custom element is not cached.
        chatManager.setSendMsgListener(new ChatManagerKit.SendMsgListener() {
            @Override
            public void send(TIMMessage message) {
                TIMCustomElem customElem = null;
                for (int i = 0; i < message.getElementCount(); i++) {
                    if (message.getElement(i) instanceof TIMCustomElem) {
                        customElem = (TIMCustomElem) message.getElement(i);
                    }
                }
                if (null != customElem) {
                    String ext = new String(customElem.getExt());
                    cacheOrderFromMessage(message, ext);
                }
            }
        });
    }

    @Override
    protected void logicData() {
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo != null && messageInfo.getTIMMessage() != null) {
                    return;
                }
            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }
        });
    }

    @Override
    protected void addListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is not consulted; every click queries the order again and acts
                // on the server's answer.
                checkEvaluateStatus();
            }
        });
    }

    /**
     * Reads the unread summary JSON stored for the patient, finds the entry whose id equals
     * orderId, subtracts its count from countAll, removes the entry and saves. Without a patient
     * or without entries nothing changes. Example: countAll 7 with entries {A:2, B:5} and orderId
     * B gives countAll 2 with only A left.
     */
    private void removeCachedOrder() {
        UnreadCount unreadCount = null;
        CountSummary countSummary = null;
        if (BaseApplication.patientInfo != null)
            countSummary = JSON.parseObject(UserSession.getInstance().getTencentMsgCount(BaseApplication.patientInfo.idPatientAccount), CountSummary.class);

        if (null == countSummary || countSummary.countVos == null || countSummary.countVos.isEmpty()) {
            return;
        }

        for (UnreadCount item : countSummary.countVos) {
            // Later matches overwrite earlier ones, so with duplicate ids only the last one is
            // removed; each item.id must be non-null.
            if (item.id.equals(orderId)) {
                unreadCount = item;
            }
        }

        if (null != unreadCount) {
            if ("9".equals(unreadCount.id.substring(0, 1))) {
            }
            countSummary.countAll -= unreadCount.count;
            countSummary.countVos.remove(unreadCount);
            // Both the count change and the removal reach storage only through this save.
            ImSession.saveSummaryLocal(countSummary);
        }
    }

    /**
     * 下拉加载历史消息
     */
    private void loadHistoryMessages(final ChatProvider provider, final IUIKitCallBack callBack) {
        // Builds orderMessageUrl?idOrder=<orderId>&msgSize=20&msgSeq=<cursor>; the first call
        // sends msgSeq=-1, and later calls send the cursor kept from the previous page.
        StringBuffer urlBuffer = new StringBuffer(ApiConfig.orderMessageUrl);
        urlBuffer.append("?idOrder=").append(orderId)
                .append("&msgSize=20")
                .append("&msgSeq=").append(msgSeq);

        // The request is asynchronous, and each of the success and error paths ends by calling
        // loadServiceMessagesFinish.
        TypedRequest.get(baseActivity, urlBuffer.toString(), UserMessages.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                UserMessages userMessages = (UserMessages) result.data;
                // For a missing or empty page, a null message info is added, the callback gets
                // success, loading is finished with null, and msgSeq stays unchanged.
                if (userMessages == null || userMessages.userMessage == null || userMessages.userMessage.isEmpty()) {
                    provider.addMessageInfo(null);
                    callBack.onSuccess(provider);
                    chatManager.loadServiceMessagesFinish(null);
                    return;
                }

                ArrayList<TIMMessage> timMessages = new ArrayList<>();
                List<UserMessage> userMessageList = userMessages.userMessage;
                // Reverses the server list in place; userMessages.userMessage is the same list
                // object, so later reads through it also see the reversed order.
                Collections.reverse(userMessageList);
                for (UserMessage message : userMessageList) {
                    timMessages.add(MessageConverter.toTIMMessage(message));
                }
                // The loop below pairs list.get(i) with userMessageList.get(i), which holds only
                // while this conversion returns one info per message in the same order.
                List<MessageInfo> list = MessageInfoUtil.TIMMessages2MessageInfos(timMessages, false);
                //设置消息方向、时间和状态
                for (int i = 0; i < list.size(); i++) {
                    MessageInfo messageInfo = list.get(i);
                    String tuid = userMessageList.get(i).tuid;
                    // A message counts as the patient's own when its recipient tuid differs from
                    // BaseApplication.userId; with userId "p1", tuid "d7" gives self true and tuid
                    // "p1" gives false.
                    messageInfo.setSelf(!TextUtils.equals(BaseApplication.userId, tuid));
                    // The server's time replaces whatever time the converted message carried, and
                    // status 0 is forced on every history item.
                    messageInfo.setMsgTime(userMessageList.get(i).time);
                    messageInfo.setStatus(0);
                }

                if (list.size() > 0) {
                    for (MessageInfo msg : list) {
                        TIMElem elem = msg.getTIMMessage().getElement(0);
                        if (elem instanceof TIMCustomElem) {
                            TIMCustomElem customElem = (TIMCustomElem) elem;
                            String customStr = new String(customElem.getData());
                            Gson gson = new Gson();
                            CustomMessageData data = gson.fromJson(customStr, CustomMessageData.class);
                        }
                    }
                }

                if (list.isEmpty()) {
                    provider.addMessageInfo(null);
                    callBack.onSuccess(provider);
                    chatManager.loadServiceMessagesFinish(null);
                } else {
                    provider.addMessageList(list, true);
                    // After the in-place reversal, index 0 is the item the server sent last, and
                    // its msgord becomes the cursor for the next page. Example: a page received as
                    // [x, y, z] is shown as [z, y, x], and msgSeq becomes z's msgord.
                    msgSeq = userMessages.userMessage.get(0).msgord;
                    //注意这里是通过列表最后一条来判断的
                    chatManager.loadServiceMessagesFinish(list.get(list.size() - 1));
                    callBack.onSuccess(provider);
                }
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onError(Throwable error) {
                // On failure a null info is added and loading is finished with null, but callBack
                // is not called. msgSeq stays as it was, so the next pull asks for the same page.
                showToast("网络异常");
                provider.addMessageInfo(null);
                chatManager.loadServiceMessagesFinish(null);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The avatar URLs are static, so clearing them keeps the next chat from starting with this
        // chat's images.
        MessageContentHolder.iconLeftUrl = "";
        MessageContentHolder.iconRightUrl = "";
        chatLayout.exitChat();
        //退出当前会话时重置状态
        chatManager.setOrderId("");
        // chatManager comes from a static getInstance, so its order id and both hooks are cleared
        // here; otherwise this activity's callbacks would stay attached for later chats.
        chatManager.setSendMsgListener(null);
        chatManager.setLoadServiceMessages(null);
    }

    /**
     * 检查是否评价过该订单
     */
    private void checkEvaluateStatus() {
        // Fetches fresh order detail for the current orderId instead of using the row or detail
        // held by the activity.
        StringBuffer urlBuffer = new StringBuffer(ApiConfig.orderDetailUrl);
        urlBuffer.append("?idOrder=").append(orderId);

        TypedRequest.get(baseActivity, urlBuffer.toString(), OrderDetailVo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                // Evaluation is read from goodsInfo.get(0) and completion from orderInfo, so a
                // successful response needs a non-empty goodsInfo and an orderInfo. Incomplete
                // orders open nothing.
                if (result.isSuccess()) {
                    orderDetail = (OrderDetailVo) result.data;
                    if (null == orderDetail) {
                        LogUtils.e("---------1");
                        return;
                    }
                    //查出来是已经评价了的
                    if (orderDetail.goodsInfo.get(0).isEvaluate() && orderDetail.orderInfo.isComplete()) {
                        //已评价
                        openActivity(EntryPatInfoActivity.class);
                    } else if (!orderDetail.goodsInfo.get(0).isEvaluate() && orderDetail.orderInfo.isComplete()) {
                        //未评价
                        Bundle bundle = new Bundle();
                        // The whole detail goes to EvaluateActivity under "allDetailVo".
                        bundle.putSerializable("allDetailVo", orderDetail);
                        openActivity(EvaluateActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable error) {
                showToast("网络异常");
            }
        });
    }

    /**
     * 获取订单详情
     */
    private void loadOrderDetail() {
        // Type 3 path: the chat is bound only after this detail arrives, using the same header
        // fields and hooks that the other types set from extras.
        StringBuffer urlBuffer = new StringBuffer(ApiConfig.orderDetailUrl);
        urlBuffer.append("?idOrder=").append(orderId);

        TypedRequest.get(baseActivity, urlBuffer.toString(), OrderDetailVo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                // restoreView clears the loading view shown in onStart before any branch runs.
                restoreView();
                if (result.isSuccess()) {
                    orderDetail = (OrderDetailVo) result.data;
                    if (null == orderDetail) {
                        LogUtils.e("---------1");
                        return;
                    }
                    //医生基本信息
                    if (null != orderDetail.doctorInfos) {
                        LogUtils.e("---------2");
                        // chatManager takes the order id from orderInfo, so orderInfo must be
                        // present whenever doctorInfos is.
                        MessageContentHolder.iconLeftUrl = orderDetail.doctorInfos.getExpertsHead() == null ? "" : orderDetail.doctorInfos.getExpertsHead();
                        chatInfo.setChatName(orderDetail.doctorInfos.nmDoctor);
                        chatInfo.setId(orderDetail.doctorInfos.getImIdentifier());

                        chatManager.setOrderId(orderDetail.orderInfo.idOrder);
                        getMainTitle().setText(NullUtils.notNull(orderDetail.doctorInfos.nmDoctor));

                        nameView.setText(NullUtils.notNull(orderDetail.doctorInfos.nmDoctor));
                        levelView.setText(orderDetail.doctorInfos.getLevel());
                        hospitalView.setText(NullUtils.notNull(orderDetail.doctorInfos.nmOrg));
                        if (NullUtils.isEmpty(orderDetail.doctorInfos.getExpertsHead())) {
                            ImageUtils.circleImg(R.drawable.icon_default_doc, headView, R.drawable.icon_default_doc);
                        } else {
                            ImageUtils.circleImg(orderDetail.doctorInfos.getExpertsHead(), headView, R.drawable.icon_default_doc);
                        }
                    }

                    //订单状态相关
                    if (null != orderDetail.orderInfo) {
                        // Unlike checkEvaluateStatus, evaluation here is read from orderInfo, not
                        // from goodsInfo.
                        LogUtils.e("---------3");
                        //查出来是已经评价了的
                        if (orderDetail.orderInfo.isEvaluate() && orderDetail.orderInfo.isComplete()) {
                            //已评价
                            evaluationLayout.setVisibility(View.VISIBLE);
                            confirmButton.setText("再次购买");
                            inputLayout.setVisibility(View.GONE);
                        } else if (!orderDetail.orderInfo.isEvaluate() && orderDetail.orderInfo.isComplete()) {
                            //未评价
                            evaluationLayout.setVisibility(View.VISIBLE);
                            confirmButton.setText("给个评价");
                            inputLayout.setVisibility(View.GONE);
                        }
                    }

                    // Binding happens only for a successful, non-null detail; otherwise the layout
                    // gets no chat info.
                    chatInfo.setType(TIMConversationType.C2C);
                    initSendListener();
                    chatManager.setLoadServiceMessages(new ChatManagerKit.LoadServiceMessages() {
                        @Override
                        public void load(ChatProvider provider, IUIKitCallBack callBack) {
                            loadHistoryMessages(provider, callBack);
                        }
                    });
                    chatLayout.setChatInfo(chatInfo);
                } else {
                    // A failed result shows the empty view and the server's error message.
                    showEmptyView();
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable error) {
                restoreView();
                showEmptyView();
            }
        });
    }

    /**
     * Both events close the chat on the main thread; their contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void back(PayEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void back(EvaluateEvent event) {
        finish();
    }

    /**
     * 保存腾讯IM会话
     *
     * @param tim      发送的消息
     * @param eOrderId 订单ID
     */
    private synchronized void cacheOrderFromMessage(TIMMessage tim, String eOrderId) {
        // The peer id stored in chatInfo is saved as imIdentifier on the cached row.
        String fuid = chatInfo.getId();
        // Drops the first six characters of the peer id, so the peer id must be at least six
        // characters long. The result is used as idDoctorAccount unless doctorInfo replaces it
        // below.
        String tuid = fuid.substring(6);
        // The per-patient cache is a JSON array of order rows; without a patient it starts empty
        // and is never saved.
        List<ResidentOrderRow> tencentDirectIm = null;
        if (BaseApplication.patientInfo != null)
            tencentDirectIm = JSON.parseArray(UserSession.getInstance().getTencentDirectIm(BaseApplication.patientInfo.idPatientAccount), ResidentOrderRow.class);
        if (tencentDirectIm == null) {
            tencentDirectIm = new ArrayList<>();
        }
        ResidentOrderRow order = null;
        //是否已缓存该订单
        boolean orderExists = false;
        if (!tencentDirectIm.isEmpty()) {
            for (ResidentOrderRow cachedOrder : tencentDirectIm) {
                // eOrderId must be non-null; the last row with a matching idOrder is reused, so
                // fields not set below keep their cached values.
                if (eOrderId.equals(cachedOrder.idOrder)) {
                    orderExists = true;
                    order = cachedOrder;
                }
            }
        }
        if (null == order) {
            order = new ResidentOrderRow();
        }
        // Each send overwrites these fields: the title text as the name, status "3", fgEvaluated
        // "0", the send time in milliseconds (1000 s becomes 1000000) and a one-item message list
        // built from this message.
        order.imIdentifier = fuid;
        order.idOrder = eOrderId;
        order.nmEmp = getMainTitle().getText().toString();
        order.orStatus = "3";
        order.fgEvaluated = "0";
        order.idDoctorAccount = tuid;
        order.dtmOr = tim.timestamp() * 1000L;
        order.userMessage = buildMessageRecords(tim, eOrderId);
        // When the intent carried docListVo, its account and profile fields replace the account
        // derived from the peer id.
        if (null != doctorInfo) {
            order.idDoctorAccount = doctorInfo.idDoctorAccount;
            order.imgDoctor = doctorInfo.imgDoctor;
            order.nmTitle = doctorInfo.nmTitle;
            order.nmDeptSecond = doctorInfo.nmDeptSecond;
            order.nmOrg = doctorInfo.nmOrg;
            order.nmDeptSecond = doctorInfo.nmDeptSecond;
        }

        // A cached order is removed, together with any other rows that have the same idOrder, and
        // appended again, so [A, B, C] after a send on A becomes [B, C, A]; a new order is simply
        // appended.
        if (!orderExists) {
            tencentDirectIm.add(order);
        } else {
            Iterator<ResidentOrderRow> i = tencentDirectIm.iterator();
            while (i.hasNext()) {
                ResidentOrderRow item = i.next(); //获取到元素
                if (item.idOrder.equals(order.idOrder)) {
                    i.remove();
                }
            }
            tencentDirectIm.add(order);  //添加替换元素
        }
        if (BaseApplication.patientInfo != null)
            UserSession.getInstance().setTencentDirectIm(tencentDirectIm, BaseApplication.patientInfo.idPatientAccount);
    }

    /**
     * Builds a one-item record from the first element only: the sender as fuid, the chat peer id
     * as tuid, the SDK message id as msgord and the timestamp multiplied by 1000.
     */
    private List<UserMessage> buildMessageRecords(TIMMessage message, String idorder) {
        TIMElem item = message.getElement(0);
        String fuid = message.getSender();
        List<UserMessage> userMessagesList = new ArrayList<>();
        UserMessage userMessage = new UserMessage();
        userMessage.msgord = message.getMsgId();
        userMessage.idorder = idorder;
        userMessage.fuid = fuid;
        userMessage.tuid = chatInfo.getId();
        userMessage.time = message.timestamp() * 1000L;
        // Type value 1 is cast to a text element and its text is kept. Values 4, 5, 10 and 6 each
        // get a fixed bracketed summary label, and any other type leaves content2 unset.
        if (item.getType().value() == 1) {
            TIMTextElem timTextElem = (TIMTextElem) message.getElement(0);
            userMessage.content2 = timTextElem.getText();
            LogUtils.e("他是text===" + timTextElem.getText());
        } else if (item.getType().value() == 4) {
            userMessage.content2 = "[图片]";
            LogUtils.e("他是text===图片");
        } else if (item.getType().value() == 5) {
            userMessage.content2 = "[语音]";
            LogUtils.e("他是text===语音");
        } else if (item.getType().value() == 10) {
            userMessage.content2 = "[表情]";
            LogUtils.e("他是text===表情");
        } else if (item.getType().value() == 6) {
            userMessage.content2 = "[自定义]";
            LogUtils.e("他是text===自定义");
        }
        // content is always left null; only content2 carries the summary.
        userMessage.content = null;

        LogUtils.e("他是自定义==" + userMessage.toString());

        userMessagesList.add(userMessage);
        return userMessagesList;
    }
}
