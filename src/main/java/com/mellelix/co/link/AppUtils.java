/*
 * Static helpers for a media app. They size grid items and banners from the screen and dimension
 * resources, and read and write settings in AppPreferences: the poster-size choice, per-domain
 * cookies kept as one Base64-encoded JSON array, provider models and the TMDB key. They build
 * intents for detail screens, external players, the Play Store and uninstall, and format byte
 * sizes, durations and quality or codec tags. They also parse URLs and strings, sort Link lists
 * and write text files under external storage. The class holds no state of its own, so methods can
 * be called in any order; only saveCookie and getCookie must agree on the stored cookie format.
 */
package com.mellelix.co.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.DetailActivityLand;
import com.mellelix.co.DetailActivityMobile;
import com.mellelix.co.model.AppInfo;
import com.mellelix.co.model.Cookie;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Lang;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.Movie;
import com.mellelix.co.model.ProviderModel;
import com.modyolo.hulu.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Converts scaled pixels to pixels using the font-scaled density, rounding half up by adding
     * 0.5 before truncating: 14 sp at scale 2.0 gives 28.5, which becomes 28.
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Builds one Lang per index from three parallel string-array resources. The loop is bounded by
     * the two-letter code array, so the title and three-letter arrays must hold at least as many
     * entries in the same order.
     */
    public static ArrayList<Lang> getLanguages(Context context) {
        ArrayList<Lang> languages = new ArrayList<>();
        String[] code2 = context.getResources().getStringArray(R.array.language_code_alpha2);
        String[] language = context.getResources().getStringArray(R.array.language);
        String[] code3 = context.getResources().getStringArray(R.array.language_code_alpha3);


        for (int i = 0; i < code2.length; i++) {
            Lang lang = new Lang();
            lang.setTitle(language[i]);
            lang.setCode_alpha2(code2[i]);
            lang.setCode_alpha3(code3[i]);
            languages.add(lang);
        }
        return languages;
    }

    /**
     * Returns the fixed BANNER size when there is no activity or it is finishing, because the
     * window metrics used below would not be reliable then.
     */
    public static AdSize getAdSize(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return AdSize.BANNER;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width to density-independent units, which is what the adaptive banner API
        // expects: 1080 px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Splits the screen width into equal columns after taking out one margin per gap, including
     * both outer edges, then uses a 2:5 height-to-width ratio. With a 1080 px screen, an 8 px
     * margin and 3 columns: margins 32, width (1080-32)/3 = 349, height 349*2/5 = 139. A columns
     * value of zero would divide by zero.
     */
    public static ItemSize getBannerSize(int columns, Context context) {

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_item);
        int totalMargin = margin * (columns + 1); //space between poster items

        int width = (getScreenWidth() - totalMargin) / columns;
        int height = width * 2 / 5;

        ItemSize bannerSize = new ItemSize();
        bannerSize.setWidth(width);
        bannerSize.setHeight(height);
        return bannerSize;
    }

    public static ItemSize getPosterSize(int columns, Context context) {

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_item);
        int totalMargin = margin * (columns + 1); //space between poster items

        int width = (getScreenWidth() - totalMargin) / columns;
        // Poster height is one and a half times the width in integer math: a 349 px width gives
        // 3141/6 = 523.
        int height = width * 9 / 6;

        ItemSize posterSize = new ItemSize();
        posterSize.setWidth(width);
        posterSize.setHeight(height);
        return posterSize;
    }

    /**
     * Poster size choices. value is the number stored under the "media_poster_size" preference,
     * and label is what toString returns.
     */
    public enum PosterSize {

        SMALL("SMALL", 0),
        NORMAL("NORMAL", 1),
        LARGE("LARGE", 2);
        private String label;
        private int value;

        PosterSize(final String label, int value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Chooses the column count from the stored poster size: 0 (SMALL) and 2 (LARGE) pick their own
     * integer resources, and anything else, or a null pref, keeps the default number_column_grid.
     */
    public static int getGridColumns(AppPreferences pref, Context context) {
        int stageValue = PosterSize.NORMAL.value;
        int stageNumber = context.getResources().getInteger(R.integer.number_column_grid);
        if (pref != null) {
            stageValue = pref.getInt("media_poster_size", stageValue);
            if (stageValue == PosterSize.SMALL.value) {
                stageNumber = context.getResources().getInteger(R.integer.number_column_grid_small);
            } else if (stageValue == PosterSize.LARGE.value) {
                stageNumber = context.getResources().getInteger(R.integer.number_column_grid_large);
            }
        }

        return stageNumber;
    }

    /**
     * Returns "All" followed by years in descending order. With the calendar year Y, year is Y+1
     * and length is Y-949, so the entries run from Y (i = 1) down to 1951 (i = length-1).
     */
    public static String[] getYearList() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) + 1;
        int length = year - 1950;
        String[] array = new String[length];
        array[0] = "All";
        for (int i = 1; i < length; i++) {
            array[i] = String.valueOf(year - i);
        }
        return array;
    }

    /**
     * Returns the 36 strings "15" through "50" in ascending order.
     */
    public static String[] getNumberList() {
        String[] array = new String[36];
        for (int i = 0; i < 36; i++) {
            array[i] = "" + (15 + i);
        }
        return array;
    }

    /**
     * TV devices, as set by the isTV boolean resource, open the landscape detail screen and other
     * devices the mobile one. Both get the media id and type under the same two extra keys.
     */
    public static void openDetail(Context context, Movie media) {
        Intent intent;
        if (AppUtils.isTvDevice(context)) {
             intent = new Intent(context, DetailActivityLand.class);
        } else {
            intent = new Intent(context, DetailActivityMobile.class);
        }
        intent.putExtra("com.mellelix.co.commons.aa1", media.getId());
        intent.putExtra("com.mellelix.co.commons.aa3", media.getType());
        // NEW_TASK lets a non-Activity context, such as an application context, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sorts in place by getRealSize in descending order, so the largest link comes first; equal
     * sizes compare as 0 and keep their relative order, because Collections.sort is stable.
     */
    public static void sortLinksBySize(ArrayList<Link> list) {
        Collections.sort(list, new Comparator<Link>() {
            public int compare(Link the1, Link the2) {
                double size1 = the1.getRealSize();
                double size2 = the2.getRealSize();
                if (size1 < size2)
                    return 1;
                else if (size1 > size2)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * Keeps every cookie in one preference as Base64 of a JSON array of objects holding "domain",
     * "cookie" and "useragent". An empty preference starts a fresh array holding just the new
     * object.
     */
    public static void saveCookie(AppPreferences preferences, JsonObject cookieObject, String cookieDomain) {

        byte[] cookieData;

        String cookieText = preferences.getString("site_cookie_bee", "");
        JsonArray cookies;
        if (TextUtils.isEmpty(cookieText)) {
            cookies = new JsonArray();
            cookies.add(cookieObject);
        } else {
            cookieData = Base64.decode(cookieText, Base64.DEFAULT);
            String cookieString = new String(cookieData, StandardCharsets.UTF_8);
            cookies = new Gson().fromJson(cookieString, JsonArray.class);
            if (cookies != null) {
                if (cookies.size() > 0) {
                    // Walks backwards so that removing index i does not shift the entries still to
                    // be visited. Removal uses contains, so any stored domain that includes
                    // cookieDomain as a substring is replaced, not only an exact match.
                    for (int i = cookies.size() - 1; i >= 0; i--) {
                        JsonObject object = cookies.get(i).getAsJsonObject();
                        if (object != null) {
                            String domain = object.get("domain").getAsString();
                            if (domain.contains(cookieDomain)) {
                                cookies.remove(i);
                            }
                        }
                    }
                    cookies.add(cookieObject);
                }
            }
        }

        String cookieSave = cookies.toString();

        // Encodes with Base64.DEFAULT, the same flag getCookie decodes with, so the two stay
        // compatible.
        preferences.putString("site_cookie_bee", Base64.encodeToString(cookieSave.getBytes(), Base64.DEFAULT));
    }

    /**
     * Decodes the shared cookie preference and returns the first entry whose domain equals
     * cookieDomain exactly, unlike saveCookie's substring match. It returns null when nothing is
     * stored, the array is empty or no domain matches.
     */
    public static Cookie getCookie(@NonNull AppPreferences preferences, String cookieDomain) {

        String cookieString = preferences.getString("site_cookie_bee", "");

        byte[] cookieData = Base64.decode(cookieString, Base64.DEFAULT);
        String cookieJson = new String(cookieData, StandardCharsets.UTF_8);
        JsonArray arr = new Gson().fromJson(cookieJson, JsonArray.class);
        if (arr != null) {
            if (arr.size() > 0) {
                for (JsonElement ele : arr) {
                    JsonObject object = ele.getAsJsonObject();
                    if (object != null) {
                        // Only "domain" and "cookie" are checked before reading; "useragent" is
                        // read with no has() check, so entries written through saveCookie are
                        // expected to carry all three fields.
                        if (object.has("domain") && object.has("cookie")) {
                            String domain = object.get("domain").getAsString();
                            String cookieStringValue = object.get("cookie").getAsString();
                            String userAgent = object.get("useragent").getAsString();

                            if (domain.equals(cookieDomain)) {
                                Cookie cookie = new Cookie();
                                cookie.setCookie(cookieStringValue);
                                cookie.setDomain(domain);
                                cookie.setUserAgent(userAgent);
                                return cookie;
                            }
                        }

                    }
                }
            }

        }

        return null;
    }

    /**
     * Provider settings are stored as JSON under the domain URL itself as the key. An empty or
     * missing value gives null, and anything else is parsed by Gson into a ProviderModel.
     */
    public static ProviderModel getProviderModel(@NonNull AppPreferences preferences, @NonNull String domainUrl) {
        String jsonString = preferences.getString(domainUrl, "");
        return TextUtils.isEmpty(jsonString) ? null : new Gson().fromJson(jsonString, ProviderModel.class);
    }

    /**
     * Uses getPackageInfo only as an existence probe: NameNotFoundException means the package is
     * not installed.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Sends the file URI with the given MIME type to one specific package, tagging the intent with
     * a fixed EXTRA_TEXT marker and a "referer" extra. If that package has no matching activity,
     * the ActivityNotFoundException is swallowed and nothing happens.
     */
    public static void openExternalPlayer(Context context, String packageName, String extension, String filePath, String referer) {
        try {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(filePath), extension);
            videoIntent.setPackage(packageName);
            videoIntent.putExtra(Intent.EXTRA_TEXT, "super_film_plus");
            videoIntent.putExtra("referer", referer);
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(videoIntent);
        } catch (ActivityNotFoundException e) {
        }
    }


    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        return getCurrentTimeMillis() / 1000;
    }

    /**
     * Treats size as bytes. Results under 1024 MB are shown as whole megabytes and larger ones are
     * handed to formatGigabytes: 524288000 bytes gives "500 MB", and 2147483648 bytes is 2048 MB
     * and becomes "2.00 GB". Zero or negative sizes give an empty string.
     */
    public static String formatSize(double size) {
        double sizeInMegaBytes = 1048576;
        double fileSize = size / sizeInMegaBytes;
        if (fileSize > 0.0) {
            if (fileSize < 1024) {
                return (int) fileSize + " MB";
            } else {
                return formatGigabytes(size);
            }
        } else {
            return "";
        }
    }

    /**
     * Always shows two decimals, with the decimal separator of the default locale; a size that is
     * zero or below gives an empty string.
     */
    public static String formatGigabytes(double size) {
        double sizeInGB = (double) 1024 * 1024 * 1024;
        double fileSizeInGB = size / sizeInGB;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (fileSizeInGB > 0.0) {
            return decimalFormat.format(fileSizeInGB).concat(" GB");
        } else {
            return "";
        }
    }

    /**
     * Below HONEYCOMB only the older text clipboard exists; newer versions put a plain-text
     * ClipData labelled "clipboard" on the primary clip.
     */
    public static void copyToClipboard(String value, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(value);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("clipboard", value);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Reads line by line with the default charset and ends every line, the last one too, with
     * "\n", so the original line endings become "\n". The reader is closed only on success; an
     * exception thrown while reading skips the close.
     */
    public static String readStream(InputStream targetStream) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(targetStream));
        String inputLine;
        StringBuilder response = new StringBuilder();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine).append("\n");
        }
        in.close();
        return response.toString();
    }

    /**
     * Treats duration as milliseconds. 3725000 gives 1 hour, 2 minutes and 5 seconds, shown as
     * "1:02:05"; 65000 has no hours and is shown as "01:05". Values of zero or less, or of a full
     * day or more, return "00:00".
     */
    public static String formatDuration(int duration) {
        if (duration > 0) {
            if (duration < 1000 * 60 * 60 * 24) {
                int seconds = (duration / 1000) % 60;
                int minutes = (duration / (1000 * 60)) % 60;
                int hours = duration / (1000 * 60 * 60);
                StringBuilder time = new StringBuilder();
                Formatter formatter = new Formatter(time, Locale.getDefault());

                if (hours > 0)
                    return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
                else
                    return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        }
        return "00:00";
    }

    /**
     * Always sends the MIME type "video/mp4" and passes the title as EXTRA_TITLE. There is no
     * catch here, so an ActivityNotFoundException reaches the caller, unlike openVideoIntent.
     */
    public static void playVideoInPlayer(Activity activity, String packageName, String videoLink, String title) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoLink), "video/mp4");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static String getTmdbKey(AppPreferences pref) {
        // Returns the stored "tmdb_key", or the fixed default string when none is stored.
        return pref.getString("tmdb_key", "YOUR_TMDB_API_KEY");
    }

    /**
     * Sorts in ascending order of VideoQuality ordinal, which puts 1080 first (ZERO) and "hq" last
     * (FOURTH). Labels it does not recognise rank as THIRD, beside 360p.
     */
    public static void sortLinksByQuality(ArrayList<Link> list) {
        Collections.sort(list, new Comparator<Link>() {
            public int compare(Link the1, Link the2) {
                int quality1 = VideoQuality.indexOfQuality(the1.getQuality());
                int quality2 = VideoQuality.indexOfQuality(the2.getQuality());
                if (quality1 > quality2)
                    return 1;
                else if (quality1 < quality2)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * Uses the system Resources, so it needs no Context; it reads the width from the system
     * display metrics, not from an activity window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * On API 17 and later, getRealSize reports the full physical display width without taking out
     * system decorations; older versions fall back to the deprecated getWidth.
     */
    public static int getDisplayWidth(Context context) {

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final Display display = wm.getDefaultDisplay();
        if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            display.getRealSize(point);
            return point.x;
        } else {
            return display.getWidth();
        }
    }

    /**
     * Same as openExternalPlayer but takes an explicit MIME type and sends a title instead of the
     * marker and referer extras; a missing activity is ignored without notice.
     */
    public static void openVideoIntent(Context context, String packageName, String title, String filePath, String mimeType) {
        try {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(filePath), mimeType);
            videoIntent.setPackage(packageName);
            videoIntent.putExtra(Intent.EXTRA_TITLE, title);
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(videoIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Only type 1 maps to "tv"; every other value, unknown ones included, maps to "movie".
     */
    public static String getMediaTypeName(int type) {
        return type == 1 ? "tv" : "movie";
    }

    /**
     * Checks the digit substrings from the highest resolution down, so the first hit wins: a link
     * containing both "720" and "1080" is labelled "1080p". Digits anywhere in the link count, and
     * a link with none of them, or an empty one, stays "HQ".
     */
    public static String getQualityLabel(String link) {
        String label = "HQ";
        if (!TextUtils.isEmpty(link)) {
            if (link.contains("2160")) {
                label = "4K";
            } else if (link.contains("1080")) {
                label = "1080p";
            } else if (link.contains("720")) {
                label = "720p";
            } else if (link.contains("480")) {
                label = "480p";
            } else if (link.contains("360")) {
                label = "360p";
            }
        }
        return label;
    }

    /**
     * Downloads the whole body into memory and gives it to UniversalDetector, returning whatever
     * charset it reports. The "UTF-8" default is returned only when opening or reading the stream
     * throws an IOException.
     */
    public static String detectCharset(URL url) {

        String result = "UTF-8";

        try (InputStream is = url.openStream()) {
            long size = 0;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int count;
            // size is a long that is only compared with Integer.MAX_VALUE, so reading stops at end
            // of stream or once more than about 2 GB has been gathered.
            while (-1 != (count = is.read(buffer)) && size <= Integer.MAX_VALUE) {
                os.write(buffer, 0, count);
                size += count;
            }
            byte[] data = os.toByteArray();
            org.mozilla.universalchardet.UniversalDetector detector = new org.mozilla.universalchardet.UniversalDetector(null);
            detector.handleData(data, 0, data.length);
            detector.dataEnd();
            return detector.getDetectedCharset();

        } catch (IOException e) {
            // fall back to the default charset
        }
        return result;
    }

    /**
     * Writes under FilmPlus/Backup in external storage, creating the folder when it is missing and
     * deleting any older file of the same name first. It returns true after a full write and false
     * on IOException.
     */
    public static boolean writeBackupFile(String fileName, String data) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/Backup");
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, fileName);
            if (file.exists())
                file.delete();
            FileWriter writer = new FileWriter(file);
            writer.append(data);
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same write steps as writeBackupFile, but into FilmPlus/OnePlayer; failures are only printed
     * and no result is returned.
     */
    public static void writeOnePlayerFile(String fileName, String data) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/OnePlayer/");
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, fileName);
            if (file.exists())
                file.delete();
            FileWriter writer = new FileWriter(file);
            writer.append(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write steps as writeOnePlayerFile, into FilmPlus/Log.
     */
    public static void writeLogFile(String fileName, String data) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/FilmPlus/Log");
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, fileName);
            if (file.exists())
                file.delete();
            FileWriter writer = new FileWriter(file);
            writer.append(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            URL resource = new URL(url);
            String host = resource.getHost();
            if (host.length() > 0 && url.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }

        try {
            int startIndex = url.lastIndexOf('/') + 1;
            int length = url.length();

            int lastQMPos = url.lastIndexOf('?');
            if (lastQMPos == -1) {
                lastQMPos = length;
            }

            int lastHashPos = url.lastIndexOf('#');
            if (lastHashPos == -1) {
                lastHashPos = length;
            }

            int endIndex = Math.min(lastQMPos, lastHashPos);
            return url.substring(startIndex, endIndex);
        } catch (StringIndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * Picks only the first tag found, in this order. "DTS-HD" is tested before "DTS" because a
     * "DTS-HD" string also contains "DTS".
     */
    public static String getAudioTag(String audio) {
        String auido_tag = "";
        if (!TextUtils.isEmpty(audio)) {
            if (audio.contains("DD5.1")) {
                auido_tag = "[DD5.1]";
            } else if (audio.contains("AC3")) {
                auido_tag = "[AC3]";
            } else if (audio.contains("DTS-HD")) {
                auido_tag = "[DTS-HD]";
            } else if (audio.contains("DTS")) {
                auido_tag = "[DTS]";
            } else if (audio.contains("DDP7")) {
                auido_tag = "[DDP7.1]";
            }
        }
        return auido_tag;
    }

    /**
     * "264" is tested before "265", so a string that contains both gets "[x264]"; an empty one, or
     * one with neither, gives "".
     */
    public static String getVideoCodecTag(String codec) {
        String codec_tag = "";
        if (!TextUtils.isEmpty(codec)) {
            if (codec.contains("264")) {
                codec_tag = "[x264]";
            } else if (codec.contains("265"))
                codec_tag = "[x265]";
        }
        return codec_tag;
    }

    /**
     * From API 24 on, the first entry of the configuration's locale list is the one used; older
     * versions have only the single locale field.
     */
    public static Locale getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            // noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Returns -1 when the package is not installed. versionCode is the int field, deprecated in
     * later SDKs.
     */
    public static int getVersionCode(Context context, String id) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(id, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads the "force_playernew_direct_link" flag through AppPreferences.getBoolean with no
     * default argument.
     */
    public static boolean shouldUseDirectLink(@NonNull AppPreferences pref) {
        return pref.getBoolean("force_playernew_direct_link");
    }

    /**
     * Tries the market: scheme first so an installed store app handles it. If no app takes it, a
     * plain VIEW intent for the web store page is started, without the new-task flag and outside
     * any try block.
     */
    public static void openInPlayStore(Context context, String appPackage) {
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Like openExternalPlayer but with its own EXTRA_TEXT marker and CLEAR_TASK in place of
     * NEW_TASK; a missing target activity is silently ignored.
     */
    public static void openNewContentIntent(Context context, String packageName, String extension, String filePath, String referer) {
        try {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(filePath), extension);
            videoIntent.setPackage(packageName);
            videoIntent.putExtra(Intent.EXTRA_TEXT, "new_filmplus_content");
            videoIntent.putExtra("referer", referer);
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(videoIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns null when the package is not installed. Otherwise it copies the package name,
     * versionName and versionCode into a new AppInfo.
     */
    public static AppInfo getAppInfo(String id, Context context) {
        AppInfo info = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(id, 0);
            String version = pInfo.versionName;
            int code = pInfo.versionCode;

            info = new AppInfo();
            info.setPackageName(id);
            info.setVersionCode(code);
            info.setVersionName(version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * ACTION_DELETE with a "package:" URI asks the system to show its uninstall prompt; no result
     * comes back to the caller.
     */
    public static void uninstallApp(Context context, String packageNameClient) {
        Uri packageUri = Uri.parse("package:" + packageNameClient);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    /**
     * A null context returns false. isConnectedOrConnecting also returns true while a connection
     * is still being set up.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return connected;
    }

    public static boolean isGooglePlayAvailable(Context context) {
        // 0 means Google Play services are available
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /**
     * Returns the text before the first "-": "a-b-c" gives "a", and a string with no dash, or an
     * empty one, gives "".
     */
    public static String getBeforeDash(String s) {
        String before = "";
        if (!TextUtils.isEmpty(s) && s.contains("-"))
            before = s.split("-")[0];
        return before;
    }

    public static String extractSlashPart(String input) {
        Pattern pattern = Pattern.compile("\\/\\/.*?\\/");
        Matcher matcher = pattern.matcher(input);
        String res;
        while (matcher.find()) {
            res = matcher.group();
            if (!TextUtils.isEmpty(res)) {
                if (res.startsWith("//") && res.endsWith("/")) {
                    return res.replaceAll("/", "");
                }
            }
        }
        return "";
    }

    /**
     * Removes every character other than ASCII letters, digits and whitespace, so "Café-2!"
     * becomes "Caf2" and accented letters are lost entirely.
     */
    public static String stripSpecialChars(String input) {
        String regex = "[^A-Za-z0-9\\s]";
        return input.replaceAll(regex, "");
    }

    /**
     * NFD splits a letter such as "é" into "e" plus a combining mark, which the pattern then
     * removes. "Đ" and "đ" have no such decomposition, so they are replaced by hand: "Đức" becomes
     * "Duc".
     */
    public static String removeDiacritics(String input) {
        String nrml = Normalizer.normalize(input, Normalizer.Form.NFD);
        Pattern p = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return p.matcher(nrml).replaceAll("").replaceAll("Đ", "D").replaceAll("đ", "d");
    }

    /**
     * Rank order for sortLinksByQuality: a lower ordinal means a better quality and sorts first.
     */
    public enum VideoQuality {

        ZERO,
        FIRST,
        SECOND,
        THIRD,
        FOURTH;

        public static int indexOfQuality(String quality) {
            return parseQuality(quality).ordinal();
        }

        /**
         * Input is lowercased before matching, so "1080P" and "1080p" both map to ZERO. Empty
         * input and unknown labels both fall to THIRD.
         */
        private static VideoQuality parseQuality(String value) {
            if (!TextUtils.isEmpty(value)) {
                switch (value.toLowerCase()) {
                    case "1080p":
                    case "1080":
                        return ZERO;
                    case "720p":
                    case "hlsp":
                    case "720":
                    case "hlsP":
                        return FIRST;
                    case "480":
                    case "480p":
                        return SECOND;
                    case "360":
                    case "360p":
                        return THIRD;
                    case "hq":
                        return FOURTH;
                    default:
                        return THIRD;
                }
            }
            return THIRD;
        }
    }

    /**
     * Provider ranking by ordinal, with ZERO first; indexOfProvider returns that ordinal.
     */
    public enum ProviderType {

        ZERO,
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        FIFTH,
        SIX;

        public static int indexOfProvider(String provider) {
            return parseProvider(provider).ordinal();
        }

        /**
         * Matching is done on the lowercased name. Unknown names rank SIX, last, while a null or
         * empty name ranks FOURTH.
         */
        private static ProviderType parseProvider(String provider) {
            if (!TextUtils.isEmpty(provider)) {
                switch (provider.toLowerCase()) {
                    case "all":
                    case "deb":
                        return ZERO;
                    case "googledrive":
                    case "direct":
                        return FIRST;
                    case "googlevideo":
                        return SECOND;
                    case "cdn":
                        return THIRD;
                    case "rapidvideo":
                        return FOURTH;
                    case "putload":
                        return FIFTH;
                    case "streamango":
                    case "SD":
                        return SIX;
                    default:
                        return SIX;
                }
            }
            return FOURTH;
        }
    }

    /**
     * Only active networks of type WIFI or MOBILE count, so a connected network of any other type
     * returns false, as does having no active network.
     */
    public static boolean hasWifiOrMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {

            return netInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * Opens the file, reads it through readStream and closes it; if reading throws, the close is
     * skipped and the exception reaches the caller.
     */
    public static String readFileText(String path) throws Exception {
        File file = new File(path);
        FileInputStream is = new FileInputStream(file);
        String text = readStream(is);
        is.close();
        return text;
    }

    /**
     * Parses strictly (non-lenient) in the "yyyy-MM-dd'T'HH:mm:ss" form, in the default time zone,
     * and returns Unix seconds. A string that does not fit, or has trailing text such as a zone
     * suffix, fails to parse and yields 0.
     */
    public static long parseDateToSeconds(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        formatter.setLenient(false);
        Date oldDate;
        long seconds = 0;
        try {
            oldDate = formatter.parse(date);
            if (oldDate != null) {
                seconds = oldDate.getTime() / 1000;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * The isTV boolean comes from resources, so its value follows the resource qualifiers of the
     * device's configuration, not a runtime hardware check.
     */
    public static boolean isTvDevice(Context context) {
        return context.getResources().getBoolean(R.bool.isTV);
    }

    /**
     * A TMDB image address: base (ending in "/") and the image path without its leading "/";
     * null when there is no path.
     */
    public static String getTmdbImageUrl(String base, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Whether the user bought the ad-free version. No purchase flow exists in the app, so this
     * always answers unpaid.
     */
    public static boolean isPurchased(Context context) {
        return false;
    }

}
