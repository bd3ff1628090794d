/*
 * Holds integer resource ids for the default download notification's content text and title
 * strings.
 */
package cn.zenravio.zipfile.compress;

public final class NotificationResources {

    public static final class NotificationStrings {
        public static final int
                default_filedownloader_notification_content =
                2131755161,
                default_filedownloader_notification_title =
                        2131755162;
    }
}
