package zalvidex.base;

import android.app.Dialog;
import android.os.Bundle;

import app.ui.loading.LoadingDialog;
import zalvidex.utils.AlertDialogUtils;

/**
 * Template screen: onCreate calls the hooks initParams, initView, initViews, initEvent,
 * bindListeners, initData and showConfig in that order (each does nothing unless overridden).
 * Dialogs added to dialogManager are dismissed when the screen is destroyed.
 */
public class SkyActivity extends DTActivity {

    public final DialogManager dialogManager = new DialogManager();
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
        initViews();
        initEvent();
        bindListeners();
        initData();
        showConfig();
    }

    public void initParams() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initEvent() {
    }

    public void bindListeners() {
    }

    public void initData() {
    }

    public void showConfig() {
    }

    /** EventBus delivery on the main thread; the screen registers itself where it needs events. */
    public void onEventMainThread(Object event) {
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            dialogManager.addDialog(loadingDialog);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Dismisses the dialogs it is given when this screen is destroyed. */
    public class DialogManager {
        public void addDialog(Dialog dialog) {
            new AlertDialogUtils(SkyActivity.this).setDialog(dialog);
        }
    }
}
