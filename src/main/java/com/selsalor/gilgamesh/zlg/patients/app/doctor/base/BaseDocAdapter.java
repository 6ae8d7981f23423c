/*
 * Generic RecyclerView adapter base on CommonAdapter. It binds the famous-doc item layout by
 * default, or a layout the caller passes in. Its convert is empty, so subclasses supply all item
 * binding.
 */
package com.selsalor.gilgamesh.zlg.patients.app.doctor.base;

import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.zlg.patients.R;

public class BaseDocAdapter<T> extends CommonAdapter<T> {
    private boolean enabled = false;
    /**
     * Public drawable resource that callers can overwrite per adapter instance.
     */
    public int placeholderIcon = R.drawable.icon_default_doc;

    public BaseDocAdapter() {
        super(R.layout.item_famous_doc);
    }

    public BaseDocAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, T item, int position) {

    }
}
