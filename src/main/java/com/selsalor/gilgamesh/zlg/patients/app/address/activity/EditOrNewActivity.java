/*
 * Provides the form for creating a new delivery address or editing an existing one. An Address in
 * the "siteListVo" extra selects edit mode and prefills the form with a masked phone number.
 * Without it, the form starts empty. The region comes from MapShowActivity as a PoiItem (request
 * 1001), and the name and phone can be filled from a picked contact (request 48). Saving first
 * validates the fields in order, then POSTs to an add or edit endpoint. Only a server reply of 1
 * posts RecipeAddressEvent, so the list page reloads, and closes this page.
 */
package com.selsalor.gilgamesh.zlg.patients.app.address.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.MobileCheckUtil;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.map.MapShowActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.RecipeAddressEvent;
import com.selsalor.gilgamesh.zlg.patients.model.order.Address;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 地址新建或编辑页面
 */
public class EditOrNewActivity extends BaseFrameActivity
{
    private LinearLayout    defaultLayout;
    private LinearLayout    regionLayout;
    private CheckBox        defaultCheckBox;
    private EditText        nameEdit;
    private EditText        phoneEdit;
    private EditText        streetEdit;
    private ImageView       contactsIcon;
    private TextView        saveButton;
    private TextView        regionText;
    /**
     * A null value means new mode; non-null means edit mode. It decides the title, whether
     * fillForm runs, and which save request is sent.
     */
    private Address         addressInfo;
    /**
     * Set only by the map result, so it stays null until the user picks a location. The save
     * methods send coordinates only when it is set.
     */
    private PoiItem         poiItem;

    @Override
    public void onResume()
    {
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
        setContentView(R.layout.activity_edit_or_new);
        addressInfo = (Address) getIntent().getSerializableExtra("siteListVo");
        if (addressInfo == null)
        {
            getMainTitle().setText("新建收货地址");
        }
        else
        {
            getMainTitle().setText("编辑地址");
        }
    }

    @Override
    protected void findViews()
    {
        saveButton = (TextView) findView(R.id.tv_seva);
        defaultLayout = (LinearLayout) findView(R.id.ll_default);
        regionLayout = (LinearLayout) findView(R.id.ll_region);
        defaultCheckBox = (CheckBox) findView(R.id.cb_open);
        regionText = (TextView) findView(R.id.tv_region);
        nameEdit = (EditText) findView(R.id.et_name);
        phoneEdit = (EditText) findView(R.id.et_phone);
        streetEdit = (EditText) findView(R.id.et_street);
        contactsIcon = (ImageView) findView(R.id.iv_contacts);

        // Limits the phone number the user types to 11 characters.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    protected void logicData()
    {
        if (addressInfo != null)
        {
            fillForm();
        }
    }

    @Override
    protected void addListener()
    {
        streetEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only IME_ACTION_NONE is consumed, and it closes the keyboard. Any other action
                // returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NONE)
                {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        MotionEventUtils.motionEvent(contactsIcon);
        contactsIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The contact picker opens only after READ_CONTACTS is granted. A refusal does
                // nothing.
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener()
                {
                    @Override
                    public void consent()
                    {
                        pickContact();
                    }

                    @Override
                    public void reject()
                    {

                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        });

        MotionEventUtils.motionEvent(saveButton);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The checks run in this order and stop at the first failure. For example, an
                // empty name with a bad phone shows only "请输入收货人".
                if ("".equals(nameEdit.getText().toString().trim()))
                {
                    showToast("请输入收货人");
                    return;
                }
                else if ("".equals(phoneEdit.getText().toString().trim()))
                {
                    showToast("请输入联系电话");
                    return;
                }
                // the masked stored number (edit mode) stands for itself: updateAddress sends it
                else if (!(addressInfo != null && phoneEdit.getText().toString().contains("*")) && !MobileCheckUtil.check(phoneEdit.getText().toString().trim()))
                {
                    showToast("手机号格式有误");
                    return;
                }
                else if ("".equals(regionText.getText().toString().trim()))
                {
                    showToast("请选择地址");
                    return;
                }
                else if ("".equals(streetEdit.getText().toString().trim()))
                {
                    showToast("请填写详细地址");
                    return;
                }

                if (addressInfo == null)
                {
                    addAddress();
                }
                else
                {
                    updateAddress();
                }
            }
        });

        regionLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Request code 1001 is matched in onActivityResult, which reads the returned
                // "poiItem".
                openActivityForResult(MapShowActivity.class, 1001);
            }
        });

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 48 is the contact pick started in pickContact. A null data intent, as when the pick
        // is cancelled, skips the whole block.
        if (requestCode == 48 && data != null)
        {
            String name = null;
            String phone = null;

            Uri contactData = data.getData();
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = null;
            if (contactData != null)
            {
                // The projection reads the display name and number from the picked phone entry's
                // URI.
                cursor = contentResolver.query(contactData, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            }
            // If the cursor has several rows, the last row wins. If it has none, name and phone
            // both stay null.
            while (cursor != null && cursor.moveToNext())
            {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }

            if (cursor != null)
            {
                cursor.close();
            }

            // 将获取的数据处理成合适的样式
            if (phone != null)
            {
                // Dashes become spaces and then all spaces are removed, e.g. "138-1234 5678"
                // becomes "13812345678".
                String newPhone = phone.replaceAll("-", " ");
                newPhone = newPhone.replaceAll(" ", "");
                phone = newPhone;
            }
            nameEdit.setText(name);
            phoneEdit.setText(phone);
        }

        if (requestCode == 1001 && data != null)
        {
            // A new map pick replaces any earlier one. The region text joins province, city,
            // district and snippet with no separators.
            poiItem = (PoiItem) data.getParcelableExtra("poiItem");
            StringBuffer buffer = new StringBuffer();
            buffer.append(poiItem.getProvinceName())
                    .append(poiItem.getCityName())
                    .append(poiItem.getAdName())
                    .append(poiItem.getSnippet());

            LogUtils.e("poiItem.getProvinceName()" + poiItem.getProvinceName());
            LogUtils.e("poiItem.getCityName()" + poiItem.getCityName());
            LogUtils.e("poiItem.getAdName()" + poiItem.getAdName());
            LogUtils.e("poiItem.getSnippet()" + poiItem.getSnippet());

            // Filling regionText here is what lets the "请选择地址" check pass in new mode.
            regionText.setText(buffer.toString());
        }
    }

    @Override
    public boolean isEmpty()
    {
        // A form page always reports itself as non-empty.
        return false;
    }

    private void fillForm()
    {
        nameEdit.setText(addressInfo.nmPern);
        // The stored phone is shown masked. As long as the text still contains "*", saving skips
        // the format check and updateAddress sends the stored number.
        phoneEdit.setText(StringUtils.maskPhone(addressInfo.phone));
        // In edit mode the region text comes from getCommunity(). poiItem stays null, so
        // updateAddress resends the stored region unless the user picks a new location.
        regionText.setText(addressInfo.getCommunity());
        streetEdit.setText(addressInfo.address);
        defaultCheckBox.setChecked(addressInfo.isFgDeg());
    }

    /**
     * 启动手机联系人界面
     */
    private void pickContact()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);//返回所选中联系人的uri
        intent.addCategory(Intent.CATEGORY_DEFAULT);//默认类别
        String mimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
        intent.setType(mimeType);
        // Uses request code 48, which onActivityResult reads back.
        startActivityForResult(intent, 48);
    }

    /**
     * 新增收货地址
     */
    private void addAddress()
    {
        // The location fields and coordinates are added only when a map location was picked. The
        // street and default flag are always sent.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("nmPern", nameEdit.getText().toString().trim());//收货人
        paramMap.put("phone", phoneEdit.getText().toString().trim());//联系电话
        if (poiItem != null)
        {
            paramMap.put("nmProvince", poiItem.getProvinceName());//所在省
            paramMap.put("nmCity", poiItem.getCityName());//所在市
            paramMap.put("nmCounty", poiItem.getAdName());//区
            paramMap.put("community", poiItem.getSnippet());//小区
            // Coordinates are sent as decimal strings built by concatenation.
            paramMap.put("dcLng", poiItem.getLatLonPoint().getLongitude() + "");//经度
            paramMap.put("dcLat", poiItem.getLatLonPoint().getLatitude() + "");//纬度
        }

        paramMap.put("address", streetEdit.getText().toString().trim());//详细地址
        // The default flag is sent as "1" when the checkbox is checked and "0" otherwise.
        paramMap.put("fgDef", defaultCheckBox.isChecked() ? "1" : "0");//是否默认地址

        // The reply data is expected to be an Integer. The page closes only when the call succeeds
        // and the value is exactly 1. Any other reply, or an error, just dismisses the dialog and
        // leaves the form open for another try.
        TypedRequest.post(baseActivity, "jzgxp/mypatientaddr/patiAddrAdd", paramMap, Integer.class, new TypedRequest.DataCallback()
        {
            @Override
            public void onStart()
            {
                showLoadDialog("添加中...");
            }

            @Override
            public void onSuccess(ApiResult apiResult)
            {
                dismissLoadDialog();
                if (apiResult.isSuccess() && 1 == ((Integer) apiResult.data).intValue())
                {
                    // The event makes AddressListActivity reload its list before this page closes.
                    EventBusUtils.post(new RecipeAddressEvent());
                    finish();
                }
            }

            @Override
            public void onError(Throwable t)
            {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork()
            {

            }
        });
    }

    /**
     * 修改收货地址
     */
    private void updateAddress()
    {
        Map<String, String> paramMap = new HashMap<>();
        // The record's id tells the server which address to overwrite.
        paramMap.put("idAddr", addressInfo.idAddr);
        paramMap.put("nmPern", nameEdit.getText().toString().trim());//收货人
        // A number that the user retyped without "*" is sent as typed, after trimming.
        paramMap.put("phone", phoneEdit.getText().toString().trim().contains("*") ? addressInfo.phone : phoneEdit.getText().toString().trim());//联系电话

        if (poiItem != null)
        {
            paramMap.put("nmProvince", poiItem.getProvinceName());//所在省
            paramMap.put("nmCity", poiItem.getCityName());//所在市
            paramMap.put("nmCounty", poiItem.getAdName());//区
            paramMap.put("community", poiItem.getSnippet());//小区
            paramMap.put("dcLng", poiItem.getLatLonPoint().getLongitude() + "");//经度
            paramMap.put("dcLat", poiItem.getLatLonPoint().getLatitude() + "");//纬度
        }
        else
        {
            // Without a new map pick, the stored province, city, county and community are sent
            // back unchanged, and no coordinates are included.
            paramMap.put("nmProvince", addressInfo.nmProvince);//所在省
            paramMap.put("nmCity", addressInfo.nmCity);//所在市
            paramMap.put("nmCounty", addressInfo.nmCounty);//区
            paramMap.put("community", addressInfo.community);//小区
        }

        paramMap.put("address", streetEdit.getText().toString().trim());//详细地址
        paramMap.put("fgDef", defaultCheckBox.isChecked() ? "1" : "0");//是否默认地址

        TypedRequest.post(baseActivity, "jzgxp/mypatientaddr/patiAddrEdit", paramMap, Integer.class, new TypedRequest.DataCallback()
        {
            @Override
            public void onStart()
            {
                showLoadDialog("修改中...");
            }

            @Override
            public void onSuccess(ApiResult integerApiResult)
            {
                dismissLoadDialog();

                // Same rule as in addAddress: only a successful reply with data 1 posts the
                // refresh event and closes the page.
                if (integerApiResult.isSuccess() && 1 == ((Integer) integerApiResult.data).intValue())
                {
                    EventBusUtils.post(new RecipeAddressEvent());
                    finish();
                }
            }

            @Override
            public void onError(Throwable t)
            {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork()
            {

            }
        });
    }
}
