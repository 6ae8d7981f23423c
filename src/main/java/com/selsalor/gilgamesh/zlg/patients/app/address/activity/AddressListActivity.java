/*
 * Shows the patient's saved delivery addresses in a list and lets the user add, edit, delete or
 * pick one. The list is fetched from the server into AddressAdapter, whose rows forward taps on
 * the row body, edit icon and delete label to one listener in addListener. That listener tells the
 * three apart by view id. A row tap either opens the editor or, when the caller asked for it,
 * returns the address as a result. Deletes remove the row locally first and reload from the server
 * only when the delete fails. A RecipeAddressEvent triggers a full reload.
 */
package com.selsalor.gilgamesh.zlg.patients.app.address.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.RecipeAddressEvent;
import com.selsalor.gilgamesh.zlg.patients.model.order.Address;
import com.selsalor.gilgamesh.zlg.patients.view.SwipeItemLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseFrameActivity
{
    private RecyclerView        recyclerView;
    private TextView            newAddressText;
    private AddressAdapter      adapter;
    /**
     * Caller tag from the "isWho" extra. When it equals "recipeDetailsActivity", a row tap hands
     * the address back instead of opening the editor. When the extra is absent it is null, and
     * rows open the editor.
     */
    private String              sourceActivity;

    @Override
    public void onResume()
    {
        // Paired with the agent call in onPause so the analytics agent records when this page is
        // visible.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_address_list);
        getMainTitle().setText("地址列表");

        // Read here so it is set before any row can be tapped.
        sourceActivity = getIntent().getStringExtra("isWho");

    }

    @Override
    protected void findViews()
    {
        newAddressText = (TextView) findView(R.id.tv_newAddress);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        // The adapter is created here, and addListener, isEmpty and loadAddressList all use it, so
        // they depend on this method having run first.
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        // The swipe touch listener handles horizontal swipes on the SwipeItemLayout rows.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(baseContext));
    }

    @Override
    protected void logicData()
    {
        loadAddressList();
    }

    @Override
    protected void addListener()
    {
        MotionEventUtils.motionEvent(newAddressText);
        newAddressText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openActivity(EditOrNewActivity.class);
            }
        });

        // bindItem always passes viewId -1, so the branches below dispatch on view.getId()
        // instead.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<Address>()
        {
            @Override
            public void onItemViewClick(final View view, ViewHolder holder, final Address data, final int position, int viewId)
            {
                if (view.getId() == R.id.tv_del)
                {
                    showAlertDialog("", "确定要删除该地址吗？", "取消", "删除地址", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // The row is dropped from the adapter's list before the server call,
                            // so the list updates at once. If the server refuses or the request
                            // errors, removeAddress reloads the list and the row comes back. The
                            // position is the one captured when the row was bound.
                            adapter.getDatas().remove(position);
                            removeAddress(data.idAddr);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                else if (view.getId() == R.id.iv_edit)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("siteListVo", data);
                    openActivity(EditOrNewActivity.class, bundle);
                }
                else if (view.getId() == R.id.ll_all)
                {
                    // Return mode: the caller gets result code 1001 with the Address as the
                    // "siteListVo" extra, and this page closes.
                    if ("recipeDetailsActivity".equals(sourceActivity))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("siteListVo", data);
                        setResult(1001, intent);
                        finish();

                    }
                    else
                    {
                        // The editor reads the same "siteListVo" key. A non-null Address puts it
                        // in edit mode.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("siteListVo", data);
                        openActivity(EditOrNewActivity.class, bundle);
                    }
                }
            }

            // Row-level clicks are not used, because bindItem wires its own click listeners on the
            // row's child views.
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<Address> list, int position)
            {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<Address> list, int position)
            {
                return false;
            }
        });
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public boolean isEmpty()
    {
        // Reports true before findViews has created the adapter, and also when the list holds no
        // items.
        return adapter == null || adapter.isEmpty();
    }

    private void loadAddressList()
    {
        // GETs the list. The response data is read as a JSON string that holds a "rows" array.
        TypedRequest.get(baseActivity, "jzgxp/mypatientaddr/patiAddrList", String.class, new TypedRequest.DataCallback()
        {
            @Override
            public void onStart()
            {
                showLoadingView();
                // Clearing in onStart makes every reload replace the list rather than append to
                // it.
                adapter.clear();
            }

            @Override
            public void onSuccess(ApiResult apiResult)
            {
                refreshComplete();

                try
                {
                    if (apiResult.isSuccess())
                    {
                        JSONObject jsonObject = new JSONObject((String) apiResult.data);
                        // If "rows" is missing or not an array, getJSONArray throws JSONException.
                        // The catch below then shows the empty view.
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        if (jsonArray != null && jsonArray.length() > 0)
                        {

                            // fastjson maps each element of "rows" to an Address. For example,
                            // {"rows":[]} skips this step and shows the empty view instead.
                            List<Address> adds = JSON.parseArray(jsonArray.toString(), Address.class);
                            adapter.addDatas(adds);
                        }
                        else
                        {
                            showEmptyView("", R.mipmap.bg_address_null);
                        }
                    }
                    else
                    {
                        // When the server rejects the call, its message is shown and the empty
                        // view replaces the list.
                        ToastUtils.show(baseContext, apiResult.getErrorMessage());
                        showEmptyView("", R.mipmap.bg_address_null);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    showEmptyView("", R.mipmap.bg_address_null);
                }
            }

            @Override
            public void onError(Throwable t)
            {
                refreshComplete();
                showEmptyView("", R.mipmap.bg_address_null);

            }

            @Override
            public void onNoNetwork()
            {

            }
        });
    }

    /**
     * When the server refuses the delete or the request fails, the user is told and the list is
     * reloaded from the server.
     */
    private void removeAddress(String idAddr)
    {
        // The id is appended as a path segment, e.g. id "42" gives
        // "jzgxp/mypatientaddr/patiAddrRemove/42".
        StringBuffer url = new StringBuffer("jzgxp/mypatientaddr/patiAddrRemove/").append(idAddr);
        TypedRequest.get(baseActivity, url.toString(), String.class, new TypedRequest.DataCallback()
        {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onSuccess(ApiResult apiResult)
            {
                // Nothing is needed on success because the row was already removed locally before
                // the request.
                if (!apiResult.isSuccess())
                {
                    ToastUtils.show(baseContext, apiResult.getErrorMessage());
                    loadAddressList();
                }
            }

            @Override
            public void onError(Throwable t)
            {
                ToastUtils.show(baseContext, "删除地址失败");
                loadAddressList();
            }

            @Override
            public void onNoNetwork()
            {
                // This path shows only a toast. The list is not reloaded here.
                ToastUtils.show(baseContext, "请检查网络连接");
            }
        });
    }

    /**
     * EditOrNewActivity posts RecipeAddressEvent after a successful add or edit. Handling it on
     * the main thread lets loadAddressList touch the views and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(RecipeAddressEvent event)
    {
        loadAddressList();
    }

    /**
     * A static nested class, so it holds no reference to the activity. Each row is inflated from
     * item_address_list.
     */
    static class AddressAdapter extends CommonAdapter<Address>
    {
        @Override
        protected void convert(ViewHolder holder, Address address, int position)
        {
            bindItem(holder, address, position);
        }

        public AddressAdapter()
        {
            super(R.layout.item_address_list);
        }

        /**
         * Wires the three tappable views of a row to the same adapter listener. Each one passes
         * the Address at the bound position, read from getDatas() at click time, plus that
         * position and viewId -1. The label is shown only for the default address, as reported by
         * isFgDeg().
         */
        protected void bindItem(final ViewHolder holder, Address address, final int position)
        {
            TextView nameText = holder.getView(R.id.tv_name);
            TextView phoneText = holder.getView(R.id.tv_phone);
            TextView addressText = holder.getView(R.id.tv_address);
            TextView labelText = holder.getView(R.id.tv_label);
            ImageView editIcon = holder.getView(R.id.iv_edit);
            TextView deleteText = holder.getView(R.id.tv_del);
            LinearLayout allLayout = holder.getView(R.id.ll_all);


            nameText.setText(address.nmPern);
            phoneText.setText(address.phone);
            // The row shows the composed address from getAddress(), not just the street field.
            addressText.setText(address.getAddress());
            if (address.isFgDeg())
            {
                labelText.setVisibility(View.VISIBLE);
            }
            else
            {
                labelText.setVisibility(View.GONE);
            }

            allLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemViewClick(view, holder, getDatas().get(position), position, -1);
                    }
                }
            });

            deleteText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemViewClick(view, holder, getDatas().get(position), position, -1);
                    }
                }
            });

            editIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemViewClick(view, holder, getDatas().get(position), position, -1);
                    }
                }
            });
        }
    }
}
