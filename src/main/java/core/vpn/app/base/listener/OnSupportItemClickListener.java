package core.vpn.app.base.listener;

import android.view.View;

/**
 * Told when a support category chip is tapped.
 */
public interface OnSupportItemClickListener {

    void onItemClick(View view, String name);
}
