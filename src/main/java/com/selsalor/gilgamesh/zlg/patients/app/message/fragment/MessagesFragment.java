/*
 * Shows one type of message as a list. It first loads the newest messages, then pages back through
 * history, opens a detail screen when an item is tapped and deletes an item on long press. The
 * message type comes from the fragment's "type" argument and is sent as msgType on every list
 * request. loadData builds the adapter chain, a MessageListAdapter wrapped by a LoadMoreWrapper,
 * and wires the listeners that the request callbacks and event handlers use afterwards. lazyLoad,
 * pull-to-refresh and login or exit events call loadMessages, whose success chains into
 * loadMoreMessages, which keeps paging with the last shown message's id as cursor. Messages from
 * the newest request show an unread dot; history pages and tapped items do not.
 */
package com.selsalor.gilgamesh.zlg.patients.app.message.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.goods.activity.GoodsDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsultOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsutationTheOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.recipe.activity.RecipeDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.model.message.BusinessMessageVo;
import com.selsalor.gilgamesh.zlg.patients.model.message.MessageListResponse;
import com.selsalor.gilgamesh.zlg.patients.model.message.MessageVo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表，点击列表内容进入对应的详情页
 */
public class MessagesFragment extends BaseFrameFragment {

    private RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    /**
     * messageAdapter holds the MessageVo list, but the RecyclerView shows loadMoreWrapper, so
     * every data change below is followed by notifyDataSetChanged on the wrapper, not on the inner
     * adapter.
     */
    private MessageListAdapter messageAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Read once from the "type" argument, so getArguments() must be set before the view is built;
     * the value goes unchanged into the msgHeader of both list requests.
     */
    private String messageType;
    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers the LoginEvent and ExitEvent handlers at the end of the class; those handlers
        // use messageAdapter and loadMoreWrapper, which exist only after loadData has run.
        EventBusUtils.register(this);

        messageType = getArguments().getString("type");

        mainView = inflater.inflate(R.layout.fragment_messages, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        RecyclerViewUtils.initLinearNotLineV(getContext(), recyclerView);
        initPtrFrameLayout(mainView);
        return mainView;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        // Creates a fresh adapter and wrapper on each call, so any list built earlier is dropped
        // along with its items.
        messageAdapter = new MessageListAdapter();
        loadMoreWrapper = new LoadMoreWrapper(messageAdapter);
        recyclerView.setAdapter(loadMoreWrapper);

        loadMoreView = new LoadMoreView(getContext());
        // A tap on the footer's error state retries history from the last shown message; with an
        // empty list there is no cursor, so nothing is requested.
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                if (messageAdapter.getDatas() != null && messageAdapter.getDatas().size() > 0) {
                    loadMoreMessages(((MessageVo) messageAdapter.getDatas().get(messageAdapter.getDatas().size() - 1)).id);
                }
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad follows the state that loadMoreMessages last set: 1 after a page of 10
                // or more, and 3 after a short or empty page or an error.
                if (!loadMoreView.canLoad()) {
                    return;
                }
                // The id of the last item is the cursor, e.g. with 25 items shown, the id of the
                // item at index 24 is sent as last_id.
                if (messageAdapter.getDatas() != null && messageAdapter.getDatas().size() > 0) {
                    loadMoreMessages(((MessageVo) messageAdapter.getDatas().get(messageAdapter.getDatas().size() - 1)).id);
                }
            }
        });

        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int viewId) {
                handleItemViewClick(view, holder, (MessageVo) object, position, viewId);
            }

            public void handleItemViewClick(View view, ViewHolder holder, MessageVo messageVo, int position, int viewId) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, final List datas, final int position) {
                // The type checks are separate ifs, not else-if, so each matching type is handled
                // in turn. A missing business message, or one without detail for the phone, goods
                // and recipe types, returns before isNews is cleared, so the dot stays visible.
                if (((MessageVo) datas.get(position)).isOrder()) {
                    if (((MessageVo) datas.get(position)).getBusinessMsgVo() == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), ConsultOrderActivity.class);
                    // Every detail screen receives the business message id under the "idOrder"
                    // extra, whatever the message type.
                    intent.putExtra("idOrder", ((MessageVo) datas.get(position)).getBusinessMsgVo().id);
                    getActivity().startActivity(intent);
                }
                if (((MessageVo) datas.get(position)).isConsultation()) {
                    if (((MessageVo) datas.get(position)).getBusinessMsgVo() == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), ConsutationTheOrderActivity.class);
                    intent.putExtra("idOrder", ((MessageVo) datas.get(position)).getBusinessMsgVo().id);
                    getActivity().startActivity(intent);
                }
                if (((MessageVo) datas.get(position)).isYytx()) {
                    // Medication reminders open a fixed page and need no business message, so
                    // there is no null check here.
                    WebPageLauncher.openMedicationNotice(getContext());
                }
                if (((MessageVo) datas.get(position)).isDhzx()) {
                    if (((MessageVo) datas.get(position)).getBusinessMsgVo() == null) {
                        return;
                    }
                    if (!((MessageVo) datas.get(position)).getBusinessMsgVo().isHaveDetail()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), TelephoneOrderActivity.class);
                    intent.putExtra("idOrder", ((MessageVo) datas.get(position)).getBusinessMsgVo().id);
                    getActivity().startActivity(intent);
                }
                if (((MessageVo) datas.get(position)).isAxtj()) {
                    if (((MessageVo) datas.get(position)).getBusinessMsgVo() == null) {
                        return;
                    }
                    if (!((MessageVo) datas.get(position)).getBusinessMsgVo().isHaveDetail()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra("idOrder", ((MessageVo) datas.get(position)).getBusinessMsgVo().id);
                    getActivity().startActivity(intent);
                }
                if (((MessageVo) datas.get(position)).isNet()) {
                    if (((MessageVo) datas.get(position)).getBusinessMsgVo() == null) {
                        return;
                    }
                    if (!((MessageVo) datas.get(position)).getBusinessMsgVo().isHaveDetail()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), RecipeDetailsActivity.class);
                    intent.putExtra("idOrder", ((MessageVo) datas.get(position)).getBusinessMsgVo().id);
                    getActivity().startActivity(intent);
                }

                ((MessageVo) datas.get(position)).isNews = false;
                // Clearing isNews and redrawing hides the unread dot; the change is local only,
                // since no request here marks the message read.
                loadMoreWrapper.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, final List datas, final int position) {
                ((BaseFrameActivity) getActivity()).showAlertDialog("", "是否删除本条信息？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is captured when the long press happens, and deleteMessage
                        // later removes the row at that same index once the server confirms.
                        deleteMessage(((MessageVo) datas.get(position)).id, position);
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });


    }

    @Override
    protected void lazyLoad() {
        // Without a login no request is made and the empty placeholder is shown instead.
        if (BaseApplication.isLoggedIn()) {
            loadMessages();
        } else {
            showEmpty("", R.drawable.bg_message_null);
        }
    }

    @Override
    public void onRefresh() {
       // Pull-to-refresh restarts from the newest messages, and the success path replaces the
       // list.
       loadMessages();
    }

    @Override
    public boolean isEmpty() {
        // Also counts as empty before loadData has created the adapter.
        return messageAdapter == null || messageAdapter.isEmpty();
    }

    private void deleteMessage(String id, final int position) {
        Map<String, Object> params = new HashMap();
        Map<String, Object> paramsOut = new HashMap();
        // The body nests the id under msgHeader, e.g. id "55" is sent as {msgHeader: {msgId:
        // "55"}}.
        paramsOut.put("msgId", id);
        params.put("msgHeader", paramsOut);
        TypedRequest.post5(((BaseActivity) getActivity()), ApiConfig.msgDelUrl, BaseApplication.deviceId, params, MessageListResponse.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                ((BaseFrameActivity) getActivity()).showLoadDialog("删除中...");
            }

            @Override
            public void onSuccess(ApiResult response) {
                ((BaseFrameActivity) getActivity()).dismissLoadDialog();
                restoreView();
                refreshComplete();
                if (response.isSuccess()) {
                    showToast("删除成功");
                    // Removes by the index captured at long press and redraws; the list is not
                    // fetched again.
                    messageAdapter.remove(position);
                    loadMoreWrapper.notifyDataSetChanged();
                } else {
                    showToast(response.getErrorMessage());
                }
            }

            @Override
            public void onError3(Throwable ex) {
                ((BaseFrameActivity) getActivity()).dismissLoadDialog();
                refreshComplete();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    private void loadMessages() {
        Map<String, Object> params = new HashMap();
        Map<String, Object> paramsOut = new HashMap();
        // Same header shape as the delete request, but it carries the type instead of an id, with
        // no body and no cursor.
        paramsOut.put("msgType", messageType);
        params.put("msgHeader", paramsOut);
        TypedRequest.post5(((BaseActivity) getActivity()), ApiConfig.msgNewUrl, BaseApplication.deviceId, params, MessageListResponse.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult response) {
                restoreView();
                refreshComplete();
                if (response.isSuccess()) {
                    MessageListResponse messageListResponse = (MessageListResponse) response.data;
                    // A null payload, an empty list and a failed response all clear the list and
                    // fall back to history with cursor "-1", so the first page then comes wholly
                    // from the history endpoint.
                    if (messageListResponse == null) {
                        messageAdapter.clear();
                        loadMoreMessages("-1");
                        return;
                    }
                    List<MessageVo> messageVos = messageListResponse.getMessageVos();
                    if (messageVos == null || messageVos.isEmpty()) {
                        messageAdapter.clear();
                        loadMoreMessages("-1");
                        return;
                    }
                    Iterator<MessageVo> iterator = messageVos.iterator();
                    while (iterator.hasNext()) {
                        // Every message from this request is marked unread, which turns its dot on
                        // in bindMessageView.
                        iterator.next().isNews = true;
                    }
                    // setDatas replaces the list; history is then appended after these, starting
                    // from the last one's id.
                    messageAdapter.setDatas(messageVos);
                    loadMoreWrapper.notifyDataSetChanged();

                    loadMoreMessages(messageVos.get(messageVos.size() - 1).id);
                } else {
                    messageAdapter.clear();
                    loadMoreMessages("-1");
                }
            }

            @Override
            public void onError3(Throwable ex) {
                // On error the list is not cleared, but the empty view is shown and no history is
                // requested.
                refreshComplete();
                showEmpty("", R.drawable.bg_message_null);
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
                refreshComplete();
            }
        });
    }

    private void loadMoreMessages(String id) {
        Map<String, Object> params = new HashMap();
        // The cursor is sent as a single-quoted, JSON-like string, e.g. id "38" gives
        // {'last_id':'38'}.
        params.put("param", "{'last_id':'" + id + "'}");
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> paramsOut = new HashMap();
        paramsOut.put("msgType",  messageType);
        map.put("msgBody", params);
        map.put("msgHeader", paramsOut);
        TypedRequest.post5(((BaseActivity) getActivity()), ApiConfig.msgHistoryUrl, BaseApplication.deviceId, map, MessageListResponse.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult response) {
                restoreView();
                refreshComplete();
                if (response.isSuccess()) {
                    MessageListResponse messageListResponse = (MessageListResponse) response.data;
                    List<MessageVo> messageVos = messageListResponse == null ? null : messageListResponse.getMessageVos();
                    // && binds tighter than ||, so this returns on a null list, or on an empty
                    // list only when nothing is shown yet. An empty page with items already shown
                    // goes on, appends nothing and sets state 3 because 0 is below 10.
                    if (messageVos == null || messageVos.isEmpty() && NullUtils.isEmpty(messageAdapter.getDatas())) {
                        showEmpty("", R.drawable.bg_message_null);
                        loadMoreView.setState(3);
                        return;
                    }
                    Iterator<MessageVo> iterator = messageVos.iterator();
                    while (iterator.hasNext()) {
                        // History items never get the unread dot, even on the first load after
                        // "-1".
                        iterator.next().isNews = false;
                    }
                    // addDatas appends, so pages build up in the order their requests succeed.
                    messageAdapter.addDatas(messageVos);
                    loadMoreWrapper.notifyDataSetChanged();
                    // 一页满 10 条时还可以继续加载
                    loadMoreView.setState(((MessageListResponse) response.data).getMessageVos().size() >= 10 ?
                            1 : 3);
                } else {
                    // A failed response shows the empty view but leaves the footer state as it
                    // was.
                    showEmpty("", R.drawable.bg_message_null);
                }
            }

            @Override
            public void onError3(Throwable ex) {
                refreshComplete();
                // Sets the same state 3 as a short or empty page, so canLoad then behaves as it
                // does at the end of the list.
                loadMoreView.setState(3);
                showEmpty("", R.drawable.bg_message_null);
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Binds each MessageVo to item_system_message2; it reads only the item, so the unread state
     * lives in MessageVo.isNews.
     */
    static class MessageListAdapter extends CommonAdapter {
        public MessageListAdapter() {
            super(R.layout.item_system_message2);
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            bindMessageView(holder, (MessageVo) item, position);

        }

        protected void bindMessageView(ViewHolder holder, MessageVo item, int position) {
            TextView title = holder.getView(R.id.tv_title);
            TextView time = holder.getView(R.id.tv_time);

            TextView info = holder.getView(R.id.tv_info);
            LinearLayout ll_details = holder.getView(R.id.ll_details);
            RelativeLayout rl_bottom = holder.getView(R.id.rl_bottom);

            View view = holder.getView(R.id.v_dot);
            // An empty or null title falls back to a fixed text.
            title.setText(NullUtils.isEmpty(item.getTitle()) ? "医生群发消息" : item.getTitle());
            time.setText(item.getSendTime());
            // The bottom row is hidden first and shown only for a business message with detail, so
            // a reused row never keeps it from an earlier item.
            rl_bottom.setVisibility(View.GONE);

            BusinessMessageVo vo = item.getBusinessMsgVo();
            if (vo != null) {
                info.setText(NullUtils.notNull(vo.getContent()));
                if (vo.isHaveDetail()) {
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    rl_bottom.setVisibility(View.GONE);
                }
            }
            // The dot follows isNews on every bind, so setting that flag and redrawing is enough
            // to show or hide it.
            if (item.isNews) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(LoginEvent event) {
        // pageNo and FIRST_PAGE belong to the base fragment. The list is emptied and redrawn
        // before reloading, so old entries vanish while the request runs.
        this.pageNo = FIRST_PAGE;
        messageAdapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
        loadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void exit(ExitEvent event) {
        // An exit is handled exactly like a login: reset the page, clear, redraw and reload.
        this.pageNo = FIRST_PAGE;
        messageAdapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
        loadMessages();
    }

}
