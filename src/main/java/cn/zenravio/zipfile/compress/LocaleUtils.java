/*
 * Saves and applies the app's display locale. applyLocale records either a follow-system marker or
 * a language$country string under localeKey through PreferenceUtils, then updateLocale rewrites
 * the shared Resources configuration unless language and country already match. setLocaleByIndex
 * picks from LanguageLocales by a primary index, then by a fallback index, and otherwise falls
 * back to resetToSystemLocale.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.util.Locale;

public class LocaleUtils {
    public static final String localeKey = "KEY_LOCALE";
    public static final String followSystemValue = "VALUE_FOLLOW_SYSTEM";

    /**
     * Always throws, so the class is only used through its static members.
     */
    public LocaleUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setLocale(@NonNull Context context, @NonNull Locale locale) {
        applyLocale(context, locale, false);
    }

    /**
     * With z true the follow-system marker is stored, but the given locale is still applied at
     * once.
     */
    public static void applyLocale(@NonNull Context context, @NonNull Locale locale, boolean z) {
        if (z) {
            PreferenceUtils.putString(context, localeKey, followSystemValue);
        } else {
            // E.g. Locale("zh", "CN") is stored as "zh$CN"; an empty country leaves a trailing
            // "$".
            StringBuilder sb = new StringBuilder();
            sb.append(locale.getLanguage());
            sb.append("$");
            sb.append(locale.getCountry());
            PreferenceUtils.putString(context, localeKey, sb.toString());
        }
        updateLocale(context, locale);
    }

    /**
     * Two nulls or the same reference match, and a single null does not; Strings are compared with
     * equals, and other sequences char by char after a length check.
     */
    public static boolean isSameSequence(CharSequence charSequence, CharSequence charSequence2) {
        if (charSequence == charSequence2) {
            return true;
        }
        if (charSequence == null || charSequence2 == null) {
            return false;
        }
        int length = charSequence.length();
        if (length != charSequence2.length()) {
            return false;
        }
        if ((charSequence instanceof String) && (charSequence2 instanceof String)) {
            return charSequence.equals(charSequence2);
        }
        for (int i = 0; i < length; i++) {
            if (charSequence.charAt(i) != charSequence2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * E.g. (-1, 2) applies LanguageLocales.getLocale(2), while (-1, -1) restores the system locale
     * without writing the preference.
     */
    public static void setLocaleByIndex(Context context, final int i, final int i2) {
        if (i >= 0) {
            setLocale(context, LanguageLocales.getLocale(i));
        } else {
            if (i2 < 0) {
                resetToSystemLocale(context);
                return;
            }
            setLocale(context, LanguageLocales.getLocale(i2));
        }
    }

    public static void updateLocale(@NonNull Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale2 = configuration.locale;
        // Only language and country are compared, so a locale that differs just in variant or
        // script is not applied.
        if (isSameSequence(locale2.getLanguage(), locale.getLanguage()) && isSameSequence(locale2.getCountry(), locale.getCountry())) {
            return;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void resetToSystemLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Unlike updateLocale, this makes no same-locale check before it applies the JVM default
        // locale.
        configuration.setLocale(Locale.getDefault());
        context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, displayMetrics);
    }
}
