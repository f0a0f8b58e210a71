package lib.im.app.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import base.config.AppConstants;
import core.common.utils.app.AppContext;
import me.elrania.app.im.log.DTLog;

/**
 * Sends the user's feedback as an e-mail to the support address.
 */
public class FeedbackSender {

    /**
     * Opens a mail app on an e-mail with subject and a body of the category and content; with
     * sendLog, the zip of earlier logs (DTLog.zipPreviousLogs) is attached when there is one.
     * May be called on any thread.
     */
    public static void sendFeedback(Activity activity, String subject, String content, boolean sendLog, String category) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.SUPPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "Category: " + category + "\n\n" + content);
        File zip = new File(String.valueOf(LogConfig.logFolder), DTLog.ZIP_NAME);
        if (sendLog && zip.isFile()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", zip);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, null);
        AppContext.runOnMainThread(() -> activity.startActivity(chooser));
    }
}
