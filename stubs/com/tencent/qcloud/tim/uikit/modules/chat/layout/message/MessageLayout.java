// Stand-in for TUIKit's message list (com.tencent.qcloud.tim.uikit.modules.chat.layout.message.
// MessageLayout): a RecyclerView of the open chat's rows that keeps the newest in view, asks for
// older rows when pulled at the top, and reports long clicks and avatar clicks. A row's menu
// (showItemPopMenu) offers nothing.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageLayout extends RecyclerView implements ChatProvider.Listener {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private OnItemClickListener itemClickListener;
    private IOnCustomMessageDrawListener customDrawListener;
    private ChatProvider provider;
    private Runnable loadOlder;

    public MessageLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Rows());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && loadOlder != null) {
                    loadOlder.run();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDrawListener = listener;
        getAdapter().notifyDataSetChanged();
    }

    /** Shows the rows of a chat. */
    public void setProvider(ChatProvider chatProvider) {
        provider = chatProvider;
        provider.setListener(this);
        getAdapter().notifyDataSetChanged();
    }

    /** What to run when the list is pulled at its top. */
    public void setLoadOlder(Runnable task) {
        loadOlder = task;
    }

    /**
     * Does nothing in this stub, unlike TUIKit's MessageLayout, which pops up the row's actions,
     * such as copy and delete, beside the anchor view.
     */
    public void showItemPopMenu(int index, MessageInfo info, View anchor) {
    }

    @Override
    public void onRowsChanged(boolean appended) {
        getAdapter().notifyDataSetChanged();
        int count = getAdapter().getItemCount();
        if (appended && count > 0) {
            scrollToPosition(count - 1);
        }
    }

    private class Rows extends Adapter<MessageContentHolder> {
        @Override
        public MessageContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageContentHolder(parent);
        }

        @Override
        public void onBindViewHolder(MessageContentHolder holder, int position) {
            holder.bind(provider.rows().get(position), position, itemClickListener, customDrawListener);
        }

        @Override
        public int getItemCount() {
            return provider == null ? 0 : provider.rows().size();
        }
    }
}
