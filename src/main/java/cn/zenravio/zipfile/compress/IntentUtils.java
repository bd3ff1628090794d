package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Share intents for content URIs: the text goes as EXTRA_TEXT, the URIs as EXTRA_STREAM, and the
 * receiver may read them.
 */
public class IntentUtils {

    public static Intent createUriIntent(String content, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        // The read grant lets the receiver open the content URIs. NEW_TASK allows starting from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createMultipleUriIntent(String content, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Every URI goes in one list under EXTRA_STREAM; the text stays a single string.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
