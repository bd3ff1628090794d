/*
 * Nests two holder classes of integer constants.
 */
package cn.zenravio.zipfile.compress;

public final class PlayServicesRes {

    public static final class VersionRes {
        public static final int google_play_services_version = 2131296265;
    }

    public static final class ErrorRes {
        /**
         * Assigned in the static block, so it is not a compile-time constant and cannot serve as a
         * switch case label.
         */
        public static final int common_google_play_services_unknown_issue;

        static {
            common_google_play_services_unknown_issue = 2131755153;
        }
    }

}
