/*
 * Abstract search screen that subclasses complete by supplying search(key) and onConfirm(). The
 * keyboard's search action trims the typed text, rejects it if empty, hides the keyboard and
 * passes the text to search(). The cancel button hides the keyboard and closes the screen. The
 * bottom bar holding the confirm button is shown only when isBottomVisible() returns true.
 * searchEdit and recyclerView are protected so subclasses can read the query and fill the result
 * list.
 */
package com.selsalor.gilgamesh.zlg.patients.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSearchActiviy extends BaseFrameActivity {

    private LinearLayout bottomLayout;
    protected EditText searchEdit;
    private TextView cancelText;
    private TextView confirmText;
    protected RecyclerView recyclerView;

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
    protected void loadViewLayout() {
        setContentView(R.layout.activity_base_search);
        // The base frame's main layout is hidden on this screen.
        getMainRelativeLayout().setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom);
        searchEdit = (EditText) findView(R.id.et_search);
        cancelText = (TextView) findView(R.id.tv_cancel);
        confirmText = (TextView) findView(R.id.tv_confirm);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        // isBottomVisible() is read only here, once views are found. Changing its answer later
        // does not show or hide the bar.
        bottomLayout.setVisibility(isBottomVisible() ? View.VISIBLE : View.GONE);

        initPtrFrameLayout();

        setEnable(false);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        MotionEventUtils.motionEvent(cancelText);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Any other action returns false, so the
                // editor's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key =searchEdit.getText().toString().trim();
                    // Input of only spaces trims to "" and lands here. Returning false leaves the
                    // keyboard open and skips search().
                    if (NullUtils.isEmpty(key)) {
                        showToast("请输入关键字");
                        return false;
                    }
                    // The keyboard is hidden before search() runs, so a subclass starting a new
                    // screen from search() does not leave it open.
                    hideKeyboard();
                    search(key);
                    return true;
                }
                return false;
            }
        });
    }

    protected abstract void onConfirm();

    protected abstract void search(String key);


    /**
     * The default false keeps the bottom bar and its confirm button hidden. Subclasses that need
     * onConfirm() reachable must override this.
     */
    protected boolean isBottomVisible() {
        return false;
    }
}
