/*
 * Chooses the UI string set from the stored native_language code and falls back to English. The
 * codes "en" and "es" map to shared instances held in a static map, and any other code gets a new
 * EnglishStrings. getSystemLanguage separately reports the device's own language code.
 */
package localization;

import android.os.Build;
import android.os.LocaleList;

import app.adstore.AdDataStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class LocalizedStrings {
    // 静态Map，用于存储语言代码和对应的语言实现类
    private static final Map<String, StringSet> languageStrings = new HashMap<>();

    // 静态初始化块，用于初始化Map
    static {
        // 添加英文的实现类
        languageStrings.put("en", new EnglishStrings());
        // 添加西班牙文的实现类
        languageStrings.put("es", new SpanishStrings());
    }

    public static String getNativeLanguage() {
        String storedValue = AdDataStore.getInstance().getString2("native_language", "en");

        return storedValue;
    }

    /**
     * An absent native_language reads as "en". For example, "es" returns the shared SpanishStrings
     * and "fr" returns a fresh EnglishStrings.
     */
    public static StringSet getStrings() {
        // 默认指定为英文
        String nativeLanguage = getNativeLanguage();

        if (languageStrings != null && languageStrings.containsKey(nativeLanguage)) {
            return languageStrings.get(nativeLanguage);
        } else {
            // 如果languageStrings没有找到指定语言的字符串集合，则返回英文作为默认值
            return new EnglishStrings();
        }
    }

    public static String getSystemLanguage() {
        Locale locale;
        // From Android N onward the first locale in the user's preference list is used; on older
        // versions the single default locale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }
}
