/*
 * Shows picture entries in a list whose data normally ends with an "add" tile, and lets the user
 * pick, upload, preview and delete pictures. Tapping the add tile opens a source popup, then a
 * permission check, then the picker, which is capped at the slots still free. Each picked file is
 * uploaded with urlKey, and every successful upload is inserted before the add tile by
 * parseUploadPic. Deleting an entry restores the add tile if it was gone, while putNewData
 * replaces the whole list with entries built from comma-joined path strings.
 */
package com.selsalor.jzgx.patients.moudle_me.adapter;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jzgx.permission.PermissionUtil;
import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.constant.ProjectConfig;
import com.selsalor.jzgx.patients.common.entity.UploadShowPicVo;
import com.selsalor.jzgx.patients.common.http.reqHelper.callback.HttpQiNiuUploadCallback;
import com.selsalor.jzgx.patients.common.http.reqHelper.qiniu.Upload2QiNiuHelper;
import com.selsalor.jzgx.patients.common.utils.EmptyUtils;
import com.selsalor.jzgx.patients.common.utils.GlideUtils;
import com.selsalor.jzgx.patients.common.utils.ToastUtils;
import com.selsalor.jzgx.patients.common.widget.dialog.SelectPhotoPopupWindow;
import com.selsalor.jzgx.patients.moudle_me.R;
import com.luck.utils.OnPhotoResultCallback;
import com.luck.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends BaseQuickAdapter<UploadShowPicVo, BaseViewHolder> {

    /**
     * Source codes handed to checkPermission; only TAKE_PHOTO is tested, so any other value passes
     * false to PhotoUtils.openAndCompress.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_IMAGE = 2;
    /**
     * Used twice: the picker limit is maxNum minus the current picture count, and parseUploadPic
     * keeps the whole list, add tile included, at no more than maxNum items.
     */
    private int maxNum = 3;
    private SelectPhotoPopupWindow photoWindow;
    private BaseActivity baseActivity;
    /**
     * Anchor view; the source popup is shown at its bottom centre.
     */
    private View rootView;
    /**
     * Must be set through setServiceUrlKey before any upload, or uploadImages throws before
     * contacting the upload helper.
     */
    private String urlKey;

    public FeedbackImageAdapter(BaseActivity baseActivity, View rootView) {
        super(R.layout.item_recy_feedback_image_layout);
        this.baseActivity = baseActivity;
        this.rootView = rootView;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setServiceUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadShowPicVo item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        ImageView ivDel = helper.getView(R.id.iv_del);
        // Captured when the row is bound and used later by the delete listener, while the preview
        // reads the layout position at click time.
        final int pos = helper.getAdapterPosition();

        if (item.isAddpic) {
            GlideUtils.loadImg(mContext, R.drawable.ic_feedback_img_add, ivImage);
        } else {
            // The same drawable serves both drawable arguments of the rounded request options, and
            // the choice depends only on ProjectConfig.isNetLessee().
            int res = ProjectConfig.isNetLessee() ? R.drawable.ic_image_default2 : R.drawable.ic_image_default;
            RequestOptions requestOptions = GlideUtils.getRoundOptions(8, res, res);
            // A local path, set by parseUploadPic for fresh uploads, wins over smallPath, which
            // putNewData fills.
            if (!EmptyUtils.isEmpty(item.localPath)) {
                GlideUtils.loadImg(mContext, item.localPath, ivImage, requestOptions);
            } else {
                GlideUtils.loadImg(mContext, item.smallPath, ivImage, requestOptions);
            }
        }

        ivDel.setVisibility(item.isCanDel ? View.VISIBLE : View.GONE);

        ivDel.setOnClickListener(v -> {
            getData().remove(pos);
            int size = getData().size();
            // If the list is empty or no longer ends with the add tile, one is appended; e.g. with
            // maxNum 3 and [A, B, C], deleting B gives [A, C, add].
            if (size == 0 || !getData().get(size - 1).isAddpic) {
                //补充添加按钮
                putAddImageItem();
            }

            // A full refresh is used because positions after the removed index shift and an item
            // may have been appended.
            notifyDataSetChanged();
        });

        ivImage.setOnClickListener(v -> {
            if (item.isAddpic) {
                showPopupWindow(baseActivity);
            } else {
                // getBigImageUrl yields one entry per data item, add tile included, so the layout
                // position indexes the tapped picture directly.
                PhotoUtils.showBigPicture(((Activity) mContext), getBigImageUrl(), helper.getLayoutPosition(), false);
            }
        });
    }

    /**
     * Builds one preview path per data item in list order: localPath if present, otherwise bigPath
     * for entries flagged isThreePic by putNewData, otherwise smallPath.
     */
    public ArrayList<String> getBigImageUrl() {
        ArrayList<String> arrayUrl = new ArrayList<>();
        for (UploadShowPicVo picVo : mData) {
            if (!EmptyUtils.isEmpty(picVo.localPath)) {
                arrayUrl.add(picVo.localPath);
            } else {
                if (picVo.isThreePic) {
                    arrayUrl.add(picVo.bigPath);
                } else {
                    arrayUrl.add(picVo.smallPath);
                }
            }
        }
        return arrayUrl;
    }

    //放入添加图片的item
    public void putAddImageItem() {
        // Appends the add tile with deletion disabled and does not notify the adapter; the delete
        // listener refreshes right after calling it.
        UploadShowPicVo categoryVoAdd = new UploadShowPicVo();
        categoryVoAdd.isAddpic = true;
        categoryVoAdd.isCanDel = false;
        mData.add(categoryVoAdd);
    }

    public void showPopupWindow(BaseActivity activity) {
        // An open popup is dismissed first so repeated taps don't stack two windows.
        if (photoWindow != null && photoWindow.isShowing()) {
            photoWindow.dismiss();
        }

        photoWindow = new SelectPhotoPopupWindow(activity);
        photoWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is attached after the popup is shown, so actions route through
        // checkPermission with the chosen source.
        photoWindow.setOnActionListener(new SelectPhotoPopupWindow.OnActionListener() {
            @Override
            public void onTakePictures() {
                checkPermission(baseActivity, TAKE_PHOTO);
            }

            @Override
            public void onSelectPhoto() {
                checkPermission(baseActivity, SELECT_IMAGE);
            }

            @Override
            public void onDiseasePhoto() {

            }
        });
    }

    private void checkPermission(BaseActivity activity, int source) {
        // Camera and both storage permissions are requested together whichever source was chosen;
        // if any is refused the failure toast appears and no picker opens.
        PermissionUtil.checkMultiple(activity,
                isAllGranted -> {
                    if (isAllGranted) {
                        //有权限
                        int size = getUploadImageList().size();
                        PhotoUtils.openAndCompress(activity, source == TAKE_PHOTO, maxNum - size, new OnPhotoResultCallback() {
                            @Override
                            public void pictureList(List<String> list) {
                                // A null or empty result shows the failure toast and uploads
                                // nothing.
                                if (list != null && list.size() > 0) {
                                    uploadImages(activity, list);
                                } else {
                                    baseActivity.showToast("图片选择失败");
                                }
                            }
                        });
                    } else {
                        baseActivity.showToast("获取权限失败");
                    }
                }, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public void uploadImages(BaseActivity baseActivity, List<String> selectList) {
        if (TextUtils.isEmpty(urlKey)) {
            throw new NullPointerException("urlKey 不能为空");
        }

        // onStart shows the progress dialog, each successful file goes to parseUploadPic, and
        // onComplete dismisses the dialog and toasts when isError is set.
        Upload2QiNiuHelper.upload2PubToken(baseActivity, urlKey, selectList, new HttpQiNiuUploadCallback() {
            @Override
            public void onStart() {
                //上传中
                baseActivity.showDialog();
            }

            @Override
            public void onSingleSuccess(String upLoadPath, String localPath) {
                parseUploadPic(upLoadPath, localPath);
            }

            @Override
            public void onSingleFail(int fileIndex) {

            }

            @Override
            public void onComplete(List<String> upLoadResults, boolean isError) {
                //上传结束
                baseActivity.dismissDialog();
                if (isError) {
                    baseActivity.showToast("上传图片失败");
                }
            }

            @Override
            public void onCancel() {
                //上传取消

            }
        });
    }

    public void parseUploadPic(String filePath, String localPath) {
        // If either path is missing, only a toast is shown and the list is left unchanged.
        if (EmptyUtils.isEmpty(filePath) || EmptyUtils.isEmpty(localPath)) {
            ToastUtils.showShort(mContext, "选择的图片丢失");
            return;
        }

        UploadShowPicVo picVo = new UploadShowPicVo();
        picVo.upLoadPath = filePath;
        picVo.localPath = localPath;
        picVo.isCanDel = true;

        // Inserts before the last item, which is expected to be the add tile; e.g. maxNum 3: [A,
        // B, add] plus C gives [A, B, C, add], size 4 > 3, so the add tile is removed, leaving [A,
        // B, C].
        getData().add(getData().size() - 1, picVo);
        if (getData().size() > maxNum) {
            getData().remove(getData().size() - 1);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns upLoadPath for every entry except the add tile; its size drives the remaining-slot
     * count in checkPermission.
     */
    public List<String> getUploadImageList() {
        List<String> threePhotos = new ArrayList<>();
        for (UploadShowPicVo picVo : getData()) {
            if (!picVo.isAddpic) {
                threePhotos.add(picVo.upLoadPath);
            }
        }
        return threePhotos;
    }

    /***
     * 设置新的数据
     * @param picsUpload 以逗号分隔的图片路径列表
     */
    public void putNewData(List<String> picsUpload) {
        // Each string becomes one entry: one part fills all three paths, two parts use the second
        // part for all three, three or more map the first three to small, middle and big; e.g.
        // "s.jpg,m.jpg,b.jpg" gives small s.jpg, middle m.jpg and big b.jpg, and no add tile is
        // included in the new list.
        ArrayList<UploadShowPicVo> picList = new ArrayList<>();
        for (int i = 0; i < picsUpload.size(); i++) {
            //三个原始文件
            String filesStr = picsUpload.get(i);
            String[] files = filesStr.split(",");
            UploadShowPicVo showPic = new UploadShowPicVo();
            //没有路径时直接返回
            if (files.length < 1) {
                return;
            }
            //三个之内 不够三个也没关系
            if (files.length < 3) {
                if (files.length == 1) {
                    showPic.smallPath = files[0];
                    showPic.middlePath = files[0];
                    showPic.bigPath = files[0];
                } else {
                    showPic.smallPath = files[1];
                    showPic.middlePath = files[1];
                    showPic.bigPath = files[1];
                }
            } else {
                showPic.smallPath = files[0];
                showPic.middlePath = files[1];
                showPic.bigPath = files[2];
            }
            // This flag makes getBigImageUrl preview bigPath instead of smallPath.
            showPic.isThreePic = true;
            picList.add(showPic);
        }

        //刷新列表
        setNewData(picList);
    }
}
