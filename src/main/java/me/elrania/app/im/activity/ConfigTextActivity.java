package me.elrania.app.im.activity;

import android.os.Bundle;
import android.widget.TextView;

import me.elrania.abcnew.tool.R;
import zalvidex.base.DTActivity;

/**
 * A client console page that shows one setting as read-only text under the name of the console
 * row that opens it.
 */
public abstract class ConfigTextActivity extends DTActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_text);
        findViewById(R.id.config_activity_button_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.config_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_config_text)).setText(getConfigText());
    }

    protected abstract String getTitleText();

    protected abstract String getConfigText();
}
