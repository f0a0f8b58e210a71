package zalvidex.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Ads are shown only over screens of this type.
 */
public class DTActivity extends AppCompatActivity {

    /** Called when a wait started by a screen runs out. */
    public interface TimeoutListener {
        void onTimeout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
