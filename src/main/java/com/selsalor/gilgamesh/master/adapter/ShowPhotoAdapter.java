/*
 * Drives a photo list where each PhotoVo is either the add placeholder (photoState 0), a local
 * image (1) or a remote image (2). In delete mode the placeholder shows an add icon and every
 * photo gets a delete button; otherwise every entry just shows its image. Photos are inserted at
 * the front and the placeholder is appended last. That keeps each photo's adapter position equal
 * to its index in getListPath, which is the list handed with that position to BasePhotoActivity.
 */
package com.selsalor.gilgamesh.master.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.activity.BasePhotoActivity;
import com.selsalor.gilgamesh.master.model.PhotoVo;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.master.view.dialog.PhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoAdapter extends CommonAdapter<PhotoVo> {
    /**
     * When false, convert hides the delete button and draws every entry as an image, placeholder
     * state included.
     */
    private boolean isShowDel = true;
    private PhotoDialog dialog;

    public ShowPhotoAdapter(PhotoDialog dialog) {
        super(R.layout.item_show_photo);
        this.dialog = dialog;
    }

    public void setShowDel(boolean showDel) {
        this.isShowDel = showDel;
    }

    @Override
    protected void convert(final ViewHolder holder, final PhotoVo fatePhotoVo, final int position) {
        final ImageView photoView = holder.getView(R.id.iv_photo);
        final ImageView delView = holder.getView(R.id.iv_del);
        if (isShowDel) {
            if (fatePhotoVo.photoState == 0) {
                delView.setVisibility(View.GONE);
                photoView.setImageResource(R.drawable.ic_add_picture);
            }
            if (fatePhotoVo.photoState == 1) {//本地图片
                delView.setVisibility(View.VISIBLE);
                ImageUtils.img(fatePhotoVo.photoPath, photoView, -1);
            }
            if (fatePhotoVo.photoState == 2) {//http图片
                delView.setVisibility(View.VISIBLE);
                ImageUtils.img(fatePhotoVo.photoPath, photoView, -1);
            }
        } else {
            ImageUtils.img(fatePhotoVo.photoPath, photoView, -1);
            delView.setVisibility(View.GONE);
        }
        MotionEventUtils.motionEvent(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder opens the dialog given to the constructor, if there is
                // one; tapping a photo starts BasePhotoActivity with this position as "index".
                if (fatePhotoVo.photoState == 0) {
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    Intent intent = new Intent(holder.getContext(), BasePhotoActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("photo",getListPath());
                    holder.getContext().startActivity(intent);
                }
            }
        });
        MotionEventUtils.motionEvent(delView);
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the position captured when this row was bound, then redraws
                // the whole list.
                mDatas.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Compares e against each entry's shown path, skipping entries with an empty path; a null e
     * never matches, so the result is false.
     */
    public boolean isRepeat(String e) {
        for (PhotoVo filePath : mDatas) {
            if (!NullUtils.isEmpty(filePath.photoPath)) {
                if (filePath.photoPath.equals(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addNullPic() {
        if (mDatas == null) {
            mDatas = new ArrayList<PhotoVo>();
        }
        PhotoVo photoVo = new PhotoVo();
        photoVo.photoState = 0;
        // Appends at the end; addListPath later inserts before whatever entry is last, so this
        // placeholder stays at the tail.
        mDatas.add(mDatas.size(), photoVo);
        notifyDataSetChanged();
    }

    public void addPic(String filePath, String showPath) {
        if (mDatas == null) {
            mDatas = new ArrayList<PhotoVo>();
        }
        PhotoVo photoVo = new PhotoVo();
        photoVo.photoState = 1;
        photoVo.photoPath = showPath;
        photoVo.photoSavePath = filePath;
        // The newest photo goes first; showPath is what convert draws and isRepeat compares, while
        // filePath is only kept in photoSavePath.
        mDatas.add(0, photoVo);
        notifyDataSetChanged();
    }

    public void addHttpPic(String filePath, String showPath) {
        if (mDatas == null) {
            mDatas = new ArrayList<PhotoVo>();
        }
        PhotoVo photoVo = new PhotoVo();
        photoVo.photoState = 2;
        photoVo.photoPath = showPath;
        photoVo.photoSavePath = filePath;
        mDatas.add(0, photoVo);
        notifyDataSetChanged();
    }

    /**
     * Collects shown paths in adapter order, skipping empty ones: entries [A, B, placeholder] give
     * [A, B], so position 1 maps to B.
     */
    public ArrayList getListPath() {
        ArrayList list = new ArrayList();
        for (PhotoVo file : mDatas) {
            if (!NullUtils.isEmpty(file.photoPath)) {
                list.add(file.photoPath);
            }
        }
        return list;
    }

    public void addListPath(List<String> list) {
        for (String path : list) {
            PhotoVo photoVo = new PhotoVo();
            photoVo.photoState = 2;
            photoVo.photoPath = path;
            // Inserts before the current last entry, keeping the trailing placeholder last and the
            // input order: [P] plus X, Y becomes [X, P] then [X, Y, P]. The list must already hold
            // at least one entry.
            mDatas.add(mDatas.size() - 1, photoVo);
        }
        notifyDataSetChanged();
    }
}
