/*
 * Static helpers for an app's on-disk cache, file copying, thumbnail path choice and date text.
 * The directory constants are fixed at class load from whether external storage is mounted, and
 * the path helpers build album, product, tag, avatar and page files beneath them. checkFileCache
 * records an access in mFileCacheMap and adds the file's size to the running total kept by Config.
 * Past the limit, deleteFileCache starts one thread running removeFileCache, which deletes
 * least-recently-accessed entries until the total drops below it. Deletion skips any path
 * registered in downloadingFilesName, and each shared structure has its own lock:
 * downloadingFilesNameLock, fileCacheMapLock, and the Common.class monitor for the size total.
 */
package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.arcsoft.baassistant.R;
import com.engine.Utils;
import com.engine.data.AlbumShareInfo;
import com.engine.data.FindWhipsInfo;
import com.engine.data.HeroImageInfo;
import com.engine.data.PicFileInfo;
import com.engine.data.SNSAlbumInfo;
import com.engine.data.SNSAlbumSimpleInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class Common {
    private static final String LOG_TAG = Common.class.getSimpleName();

    /** 是否显示启动界面 */
    public static final boolean SHOW_SPLASH_SCREEN = true;

    /**
     * Used to form the internal-storage fallback /data/data/<package> when no external storage is
     * mounted.
     */
    public static final String   PACKAGE_NAME = "com.arcsoft.baassistant";

    public static final String   CATEGORY_ID_HOLDER = "%CategoryId%";

    public static final String   RELATIVE_DIR = "%contents%";

    /** 存储卡，如果不存在则使用内存代替 */
    public static final boolean  bIsExistSDCard   = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    /**
     * Evaluated once when the class loads. If external storage is not mounted at that moment,
     * every derived directory below stays under the app's internal data directory for the life of
     * the process, even if a card is mounted later.
     */
    public static final String   SDCARD_DIR       = bIsExistSDCard ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/data/data/" + PACKAGE_NAME;
    /**
     * Root of every cache path in this class; all the *_DIR and *_PATH constants below are derived
     * from it at load time.
     */
    public static final String   CACHE_DIR        = new File(SDCARD_DIR, "BAassistant").getPath();
    public static final String   COVER_FILE       = new File(CACHE_DIR, "cover.jpg").getAbsolutePath();
    /**
     * Per-album folders named by album ID, plus the product, influencer and avatar folders, all
     * sit here; see getAlbumCachePath and the thumbnail helpers.
     */
    public static final String   THUMB_CACHE_DIR  = new File(CACHE_DIR, "Thumbs").getPath(); // 缩略图缓存目录
    /**
     * getTagCachePath nests share IDs and then tag IDs under this directory.
     */
    public static final String   TAG_CACHE_DIR    = new File(CACHE_DIR, "Tags").getPath(); // 标签缓存目录
    public static final String   UPDATE_APK_DIR   = new File(CACHE_DIR, "Updates").getPath(); // 更新程序存储目录
    public static final String   EXAM_XML_DIR = new File(CACHE_DIR, "Exams").getPath();    // 试卷XML的存储路径

    public static final String   TEMPLATE_DIR     = CACHE_DIR + "/templates";
    public static final String   PHOTOBOOK_DIR    = TEMPLATE_DIR + "/PhotoBook";

    public static final String   SHARE_CACHE_DIR  = CACHE_DIR + "/share";
    public static final String   ALBUM_SAVE_DIR   = TEMPLATE_DIR + "/save";

    /** 字体缓存目录 */
    public static final String FONT_CACHE_DIR = CACHE_DIR + "/fonts";

    /** 音乐存储目录 */
    public static final String MUSIC_CACHE_DIR       = CACHE_DIR + "/music";

    public static final String VIDEO_CACHE_DIR = CACHE_DIR + "/video";

    /** 音乐缩略图存放目录 */
    public static final String MUSIC_THUMB_CACHE_DIR = CACHE_DIR + "/musicthumb";
    public static final String ENCATALOG_PATH        = CACHE_DIR + "/encatalog.xml";
    public static final String MODULE_PATH           = CACHE_DIR + "/module.xml";    // 范本模板
    public static final String MATERIAL_PATH         = CACHE_DIR + "/Material.tlb";
    public static final String CONTENTSCREATETEMPLATE_PATH = CACHE_DIR + "/ContentsCreateTemplate.prj";
    public static final String THEMES_PATH           = TEMPLATE_DIR + "/themes.xml";

    public static final String TEMPLATE_LOGO_CN_PATH_SRC = "PhotoBook/logo_cn.jpg";
    public static final String TEMPLATE_LOGO_EN_PATH_SRC = "PhotoBook/logo.jpg";
    public static final String TEMPLATE_LOGO_CN_PATH = PHOTOBOOK_DIR + "/logo_cn.jpg";
    public static final String TEMPLATE_LOGO_EN_PATH = PHOTOBOOK_DIR + "/logo.jpg";

    /** 最大缓存空间：500M（SD卡存在）、50M（SD卡不存在，使用内存） */
    public static final long     MAX_CACHE_SIZE   = bIsExistSDCard ? 500 * 1024 * 1024 : 50 * 1024 * 1024;

    /** 保留空间：10M */
    public static final long     CACHE_RESERVED_SIZE = 10 * 1024 * 1024;

    /**
     * Cache ceiling used instead of MAX_CACHE_SIZE when Config reports low memory.
     * getLimitsCacheSize subtracts CACHE_RESERVED_SIZE from whichever applies, e.g. 200 MiB minus
     * 10 MiB leaves 199,229,440 bytes.
     */
    public static final long     MAX_CACHE_SIZE_LOWMEM = bIsExistSDCard ? 200 * 1024 * 1024 : 20 * 1024 * 1024;

    public static final String   DEFAULT_THUMB    = "Preview.jpg";
    public static final String   WEB_THUMB_NAME   = DEFAULT_THUMB;
    public static final String   LOCAL_THUMB_NAME = "T_B_S.jpg";
    public static final String   THUMBNAIL_FILE   = "cover.jpg";
    public static final String   HEROIMAGE_FILE   = "HeroImage1.jpg";
    /**
     * Each flag string is matched as a substring of remote URLs by getThumbnailFilename(int,
     * String, String). It is also the name of the per-resolution folder inside an album's cache
     * directory, e.g. <album>/480x480/1.jpg.
     */
    public static final String   NORMAL_RESOLUTION_CACHE_FLAG  = "480x480";
    /**
     * Pixel sizes paired with the flags; getThumbResolution chooses among these five values and
     * getThumnail maps the choice back to a folder.
     */
    public static final int      NORMAL_RESOLUTION_CACHE_SIZE  = 480;

    public static final String   MEDIUM_RESOLUTION_CACHE_FLAG  = "640x640";
    public static final int      MEDIUM_RESOLUTION_CACHE_SIZE  = 640;

    public static final String   HIGH_RESOLUTION_CACHE_FLAG  = "1024x1024";
    public static final int      HIGH_RESOLUTION_CACHE_SIZE  = 1024;

    public static final String   LOW_RESOLUTION_CACHE_FLAG  = "320x320";
    public static final int      LOW_RESOLUTION_CACHE_SIZE  = 320;

    public static final String   LOWEST_RESOLUTION_CACHE_FLAG  = "184x184";
    public static final int      LOWEST_RESOLUTION_CACHE_SIZE  = 184;

    /**
     * Share quality levels 0 to 2, ordered from low to high.
     */
    public static final int      SHARE_RESOLUTION_LOW    = 0;
    public static final int      SHARE_RESOLUTION_MEDIUM = 1;
    public static final int      SHARE_RESOLUTION_HIGH   = 2;

    public static final int      SNS_FACEBOOK  = 2;
    public static final int      SNS_TWITTER   = 3;
    public static final int      SNS_SINA      = 6;
    public static final int      SNS_KONGJIAN  = 5;

    /** 保存用户设置的SharedPreferences对应的文件名 */
    public static final String   PREFERENCE_FILE  = "snsalbum_setting";

    /** 异步更新本地缓存增量数据到数据库的时间间隔30分钟 */
    public static final long     SYNC_DATABASE_INTERVAL = 30 * 60 * 1000;

    /** 分页加载-创建相册时，默认照片个数 */
    public static final int      MAX_PHOTOS_DEFAULT  = 24;

    public static final int      THUMB_SIZE    = 20;

    /**
     * Modification states of a FileCacheInfo entry. updateFileCacheMap writes 1 for a new entry
     * and 2 for a repeat access, and removeFileCache writes 3 after deleting the file and skips
     * entries already at 3. Those methods use the literal numbers, so these values must stay in
     * step with them.
     */
    public static final int      STATE_NOTCHANGE     = 0;
    public static final int      STATE_ADD     = 1;
    public static final int      STATE_MODIFY     = 2;
    public static final int      STATE_REMOVE     = 3;
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_MORE = 2;
    public static final int REQUEST_COMPLETE = 3;
    public static final int REQUEST_CODE_MUISC = 4;
    public static final int REQUEST_EVENT = 5;

    public static final String   REQUEST_SIZE   = "1,2,3,4";

    /** 待上传或待下载的缓存文件列表 */
    private static Object downloadingFilesNameLock = new Object();
    /**
     * Paths of files currently being uploaded or downloaded. deleteFolder and deleteFile compare
     * each candidate's File.getPath() against these strings, so a path must be registered in the
     * same form that will later be deleted. Always accessed while holding
     * downloadingFilesNameLock.
     */
    private static ArrayList<String>  downloadingFilesName  = new ArrayList<String>();

    /**
     * Set by deleteFileCache and removeFileCache for the duration of an eviction pass and read by
     * deleteFileCache before starting another one.
     */
    public static volatile boolean        mIsRemoveCache = false;

    public static final String TARZANAR       = "TARZANAR";
    public static final String TARZANAR_BOLD  = "TARZANAR_BOLD";
    public static final String TARZA_WIDE     = "TARZA_WIDE";

    /**
     * Lazily loaded typefaces, one per font kind. getAppTypeface fills each on its first
     * successful load and reuses it for the rest of the process.
     */
    private static Typeface mAppSFont = null;
    private static Typeface mAppBFont = null;
    private static Typeface mAppWFont = null;

    public static final int MAX_PROGRESS = 100;
    public static final int DLG_PREPARING = 258;
    public static final int STOP_VOICE_PREPARE = 259;

    // 影响者ID
    public static final int INFLUENCER_ID_KILLERS = 1;
    public static final int INFLUENCER_ID_EVACHEN = 2;
    public static final int INFLUENCER_ID_ROBERT = 3;

    // 最大留言长度
    public static final int MAX_CNSMS_SIZE    = 69;

    public static final int MAX_ENSMS_SIZE    = 160;

    public static final int MEM_ENOUGH_LIMIT      = 0;

    public static final int MEM_LRUCACHE_SIZE = 8192;

    public static final String   SLASH = "/"; // 斜杠（非转译后的）
    public static final String   BACKSLASH_DOUBLE = "\\\\"; // 双反斜杠

    //对应设置中的省流量
    public static final int ONLY_WIFI_ON = 1;
    public static final int ONLY_WIFI_OFF = 0;
    public static final int MIN_PHOTO_NUM = 1;
    public static final boolean bCnVersion          = false;
    public static final boolean bMeizuPhone         = false;

    /*
    * 支持跨页的编辑模板
    * */
    public static final boolean bCrossPageTemplate  = true;
    public static final String GMID = "arcsoft-whip(android)-0101-130218101036-retail-005";

    /** 每次最大显示的相册个数(12) */
    public static final int ALBUMS_PER_PAGE = 12;
    public static final String INTRO_SUFFIX = ".aac";

    //热门的类别ID
    public static final int HOT_CATEGORY_ID = -11;
    //分类相册第一页最多显示的分类个数
    public static final int HOT_CATEGORY_MAX_COUNT = 5;
    //最多可以添加的音乐数目
    public static final int MAX_ADD_MUSIC_NUM = 30;

    public static final int REQUEST_TAG_NUM = 20;

    public static final int TOKEN_LENGTH = 8;

    public static final int COLUMN_NUM = 2;

    public static final String SHARE_FILE = "share.jpg";

    /**
     * 复制raw资源文件到指定路径
     * @param context
     * @param dstFileName
     * @param id raw资源ID
     * @return
     */
    public static boolean copyRawFile(Context context, String dstFileName, int id) {
        // Stays false unless every byte is copied and flushed. A null context or path, a missing
        // resource id or any I/O error leaves it false, with the error logged.
        boolean ret = false;

        if (context != null && dstFileName != null) {
            InputStream input = null;
            FileOutputStream output = null;

            try {
                File file = new File(dstFileName);
                // Creates missing parent directories and an empty target first. The
                // FileOutputStream below truncates an existing file, so an older copy is fully
                // replaced rather than appended to.
                if (!file.exists()) {
                    File tmp = file.getParentFile();
                    if (!tmp.exists()) {
                        tmp.mkdirs();
                    }
                    file.createNewFile();
                }

                // openRawResource throws Resources.NotFoundException for an unknown id, which is
                // caught below and yields false after the empty target already exists.
                input = context.getResources().openRawResource(id);
                output = new FileOutputStream(dstFileName);

                // 通过循环拷贝，避免太大的内存
                int readSize = 0;
                byte[] buffer = new byte[32 * 1024];
                // Copies in 32 KiB chunks until read returns -1, so memory use stays fixed however
                // large the resource is.
                while ((readSize = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, readSize);
                }
                output.flush();
                ret = true;
            } catch (Resources.NotFoundException e) {
                LogUtils.e(LOG_TAG, e.getMessage());
            } catch (IOException e) {
                LogUtils.e(LOG_TAG, e.getMessage());
            } finally {
                // Both streams are closed here on every path, including after an exception midway.
                // That case can leave a partly written target behind while the method returns
                // false.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, e.getMessage());
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, e.getMessage());
                    }
                }
            }
        }

        return ret;
    }

    /**
    * 复制assets下的文件到指定路径
    * @param am
    * @param dstFileName
    * @param srcFileName
    * @return
    */
    public static boolean copyAssetsFile(AssetManager am, String dstFileName, String srcFileName) {
        // Same contract as copyRawFile but reads srcFileName from the asset manager. Every
        // argument must be non-null, or nothing is done and false is returned.
        boolean ret = false;

        if (am != null && dstFileName != null && srcFileName != null) {
            InputStream input = null;
            FileOutputStream output = null;

            try {
                File file = new File(dstFileName);
                if (!file.exists()) {
                    File tmp = file.getParentFile();
                    // A bare file name with no parent directory that does not exist yet returns
                    // false before any stream is opened. When the target already exists this check
                    // is skipped and the file is overwritten.
                    if (tmp != null) {
                        if (!tmp.exists()) {
                            tmp.mkdirs();
                        }
                        file.createNewFile();
                    } else {
                        return ret;
                    }
                }

                // am.open throws FileNotFoundException for a missing asset, which is caught and
                // logged, so a missing source yields false after the empty target has already been
                // created.
                input = am.open(srcFileName);
                output = new FileOutputStream(dstFileName);

                // 通过循环拷贝，避免太大的内存
                int readSize = 0;
                byte[] buffer = new byte[32 * 1024];
                while ((readSize = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, readSize);
                }
                output.flush();
                ret = true;
            } catch (FileNotFoundException e) {
                LogUtils.e(Common.class.getSimpleName(), e.getMessage());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                LogUtils.e(Common.class.getSimpleName(), e.getMessage());
            } catch (IOException e) {
                LogUtils.e(Common.class.getSimpleName(), e.getMessage());
            } finally {
                Util.closeSilently(input);
                Util.closeSilently(output);
            }
        }

        return ret;
    }

    /**
     * 复制assets下的目录到指定路径
     * @param am
     * @param dstPath 目标目录
     * @param srcPath 待拷贝assets下的目录
     * @return
     */
    public static boolean copyAssetsFiles(AssetManager am, String dstPath, String srcPath) {
        // Recursive copy of an asset directory tree. Returns true only when every entry below
        // srcPath was copied; an empty asset directory still yields true after dstPath is created.
        boolean ret = false;
        if (am != null && dstPath != null && srcPath != null) {
            try {
                File file = new File(dstPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // am.list returns bare names, so each one is joined with srcPath to form the asset
                // path and with dstPath to form the target.
                String fileNames[] = am.list(srcPath);
                for (int i = 0; i < fileNames.length; i++) {
                    String srcName = srcPath + File.separator + fileNames[i];
                    File srcFile = new File(srcName);
                    String name = srcFile.getName();
                    String dstName = dstPath + File.separator + name;

                    boolean bCopySuccess = false;
                    // An entry counts as a folder when the joined path has no '.'. The test covers
                    // srcPath too, so a dot anywhere in srcPath sends every entry to
                    // copyAssetsFile. For example 'fonts' plus '/TarzaNar.ttf' is copied as a
                    // file, while 'PhotoBook/icons' recurses.
                    if (!srcName.contains(".")) {  //如果是文件夹
                        bCopySuccess = copyAssetsFiles(am,dstName, srcName);
                    } else {
                        bCopySuccess = copyAssetsFile(am, dstName, srcName);
                    }

                    // The first failed entry aborts the whole copy and returns false, leaving the
                    // files already copied in place.
                    if (!bCopySuccess) {
                        return ret;
                    }
                }

                ret = true;
            } catch (SecurityException e) {
                LogUtils.e(Common.class.getSimpleName(), e.getMessage());
            } catch (IOException e) {
                LogUtils.e(Common.class.getSimpleName(), e.getMessage());
            }
        }

        return ret;
    }

    /**
     * Recursive delete that spares in-transfer files; null, a missing path or a plain file is
     * ignored.
     */
    public static void deleteFolder(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFolder(files[i]);
                } else {
                    /** 不删除正在上传或下载的文件 */
                    synchronized (downloadingFilesNameLock) {
                        // The lock is held only for the check and delete of a single file, so
                        // registrations from other threads can interleave between files.
                        if (!downloadingFilesName.contains(files[i].getPath())) {
                            files[i].delete();
                        }
                    }

                    // Yields after each file so that a long purge lets other threads run.
                    Thread.yield();
                }
            }
        }

        /** 若folder已经为空或其中剩下的是上传或下载的文件 */
        files = file.listFiles();
        // The folder is removed only if nothing is left in it. A folder still holding an
        // in-transfer file, or one whose subfolder kept such a file, survives with that file.
        if ((files == null) || (files.length <= 0)) {
            file.delete();
        }
    }

    /**
     * Deletes a file, or a folder through deleteFolder, unless its path is registered in
     * downloadingFilesName; null or a missing path is a no-op.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }

        if (file.exists()) {
            if (file.isDirectory()) {
                deleteFolder(file);
            } else {
                /** 不删除正在上传或下载的文件 */
                synchronized (downloadingFilesNameLock) {
                    if (!downloadingFilesName.contains(file.getPath())) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Size in bytes of a file, or the recursive total of all files under a folder; null or a
     * missing path gives 0.
     */
    public static long getFileSize(File file) {
        long ret = 0;

        if (file == null || !file.exists()) {
            return ret;
        }

        if (file.exists()) {
            if (file.isDirectory()) {
                ret = getFolderSize(file);
            } else {
                try {
                    ret = file.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * 取得文件夹大小
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        // Sums only regular-file lengths; directory entries add nothing themselves. An unreadable
        // folder (listFiles null) counts as 0, and an exception partway keeps the sum gathered so
        // far.
        long ret = 0; // 文件夹中文件大小

        if (file == null || !file.exists()) {
            return ret;
        }

        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        ret += getFolderSize(fileList[i]);
                    } else {
                        ret += fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 拷贝文件
     * @param source
     * @param target
     * @throws IOException
     */
    public static void copyFile(File source, File target) throws IOException {
        // The input is opened before the try, so a missing source throws FileNotFoundException to
        // the caller with nothing else open. Any later IOException also propagates, after the
        // finally closes what was opened.
        FileInputStream input = new FileInputStream(source);
        FileOutputStream output = null;
        try {
        BufferedInputStream inBuff = new BufferedInputStream(input);
        output = new FileOutputStream(target);
        BufferedOutputStream outBuff = new BufferedOutputStream(output);

        // 分散读取
        byte[] b = new byte[1024 * 5];
        int len;
        // Copies in 5 KiB chunks through buffered streams; an existing target is truncated first.
        while ((len = inBuff.read(b)) != -1) {
            outBuff.write(b, 0, len);
        }

        outBuff.flush();

        inBuff.close();
        outBuff.close();
        output.close();
        input.close();
        } finally {
            Util.closeSilently(output);
            Util.closeSilently(input);
        }
    }

    /**
     * Builds length characters, each drawn uniformly by SecureRandom from the 62 letters and
     * digits in allChar. Length 0 gives an empty string, and a negative length makes the
     * StringBuilder constructor throw NegativeArraySizeException.
     */
    public static String makeToken(int length) {
        String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder builder = new StringBuilder(length);
        SecureRandom r = new SecureRandom();

        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0..61, exactly the index range of allChar.
            int randomnum = r.nextInt(62);
            builder.append(allChar.charAt(randomnum));
        }

        return builder.toString();
    }

    /**
     * @desc 生成uuid字符串
     * @return
     */
    public static String makeGuid() {
        // UUID类是Java其中一种唯一标识码（GUIDs）的实现
        UUID uuid = UUID.randomUUID();
        // A random UUID in the standard 36-character hyphenated text form.
        return uuid.toString();
    }

    /*
     * 将当前应用程序的语言设置为英文
     */
    public static void setLanguage(Context context) {
        // Forces English for both the JVM default locale and this context's resources.
        // Locale.setDefault affects every later locale-sensitive call in the process, such as a
        // SimpleDateFormat made without a locale. A null context changes nothing.
        if (context != null) {
            String languageToLoad  = "en";
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            context.getResources().updateConfiguration(config, dm);
        }
    }

    /**
     * Turns a 'yyyy-MM-dd HH:mm:ss' string into relative text through getRelativeTimeSpanString
     * with one-minute resolution. Returns null when the string does not parse or any other
     * exception occurs.
     */
    public static CharSequence getTimeSpan(Context context, String dateString, boolean utcTime, boolean isCNVersion) {
        CharSequence timeSpanStr = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // With utcTime the string is read as Greenwich time; otherwise it is read in the
            // device's default zone.
            if (utcTime) {
                format.setTimeZone(TimeZone.getTimeZone("Etc/Greenwich"));
            }

            long millionSeconds = format.parse(dateString).getTime(); //毫秒
            // A timestamp in the future is clamped to now, so the span becomes zero instead of
            // negative.
            if(millionSeconds > System.currentTimeMillis()){
                millionSeconds = System.currentTimeMillis();
            }

            timeSpanStr = getRelativeTimeSpanString(context, millionSeconds, System.currentTimeMillis(), 60 * 1000, utcTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeSpanStr;
    }

    /**
     * Produces the current UTC wall-clock time as 'yyyy-MM-dd HH:mm:ss' by shifting the instant
     * back by the default zone's offset, then formatting in that same zone. For example, at local
     * 20:00 in a UTC+8 zone the offset is 8 hours and the shifted instant prints as 12:00.
     */
    public static String getCurrentGMTTime(){
        Date date = new Date();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        // The DateFormat only supplies the default time zone. Its offset is taken at the current
        // instant, so any daylight saving in force now is included.
        TimeZone zone = format.getTimeZone();
        long dae = date.getTime();
        long time = System.currentTimeMillis() - zone.getOffset(dae);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date();
        date1.setTime(time);
        return formatter.format(date1); // 以"yyyy-MM-dd HH:mm:ss"的格式输出时间
    }

    /**
     * Applies the same shift as getCurrentGMTTime to timestamp, with the offset read for the
     * current date rather than for timestamp itself. For example, timestamp 0 in a zone now at
     * UTC+8 gives '1970-01-01 00:00:00'.
     */
    public static String transToGMTTime(long timestamp){
        Date date = new Date();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        TimeZone zone = format.getTimeZone();
        long dae = date.getTime();
        long time = timestamp - zone.getOffset(dae);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date();
        date1.setTime(time);
        return formatter.format(date1); // 以"yyyy-MM-dd HH:mm:ss"的格式输出时间
    }

    /**
     * Picks minutes, hours, calendar days or an absolute date from the gap between time and now,
     * coarsened by minResolution, and fills the chosen resource string with the whole count.
     */
    public static CharSequence getRelativeTimeSpanString(Context context, long time, long now, long minResolution, boolean isGreenwichTime) {
        // Future times are clamped to now, so the gap is never negative before Math.abs.
        if (time > now) {
            time = now;
        }

        // Millisecond units kept as int; a week is 604,800,000, which still fits in an int.
        final int SECOND_MILLIS = 1000; //秒
        final int MINUTE_MILLIS = 60 * SECOND_MILLIS; //分钟
        final int HOUR_MILLIS   = 60 * MINUTE_MILLIS; //小时
        final int DAY_MILLIS    = 24 * HOUR_MILLIS;   //天
        final int WEEK_MILLIS   = 7 * DAY_MILLIS;     //周

        long duration = Math.abs(now - time);

        StringBuilder date = null;
        long count  = 0;
        int textId = 0;
        // Under an hour gives whole minutes by truncating division, e.g. 119 seconds counts as 1
        // minute. A minResolution of an hour or more skips this branch even for short gaps.
        if (duration < HOUR_MILLIS && minResolution < HOUR_MILLIS) { //是否截取分钟
            count = duration /= MINUTE_MILLIS;
            textId = R.string.minutes_ago;
        } else if (duration < DAY_MILLIS && minResolution < DAY_MILLIS) { //是否截取小时
            // Under a day gives whole hours by truncation, e.g. 5 h 59 min counts as 5.
            count = duration /= HOUR_MILLIS;
            textId = R.string.hours_ago;
        } else if (duration >= WEEK_MILLIS || minResolution >= WEEK_MILLIS) { //超过一周显示日期
            // A gap of a week or more, or a minResolution of a week or more, returns a
            // 'MM/dd/yyyy' date of time instead of a count. It is formatted in Greenwich time when
            // isGreenwichTime is set.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            if (isGreenwichTime) {
                format.setTimeZone(TimeZone.getTimeZone("Etc/Greenwich"));
            }
            date = new StringBuilder(format.format(new Date(time)));
            return date.toString();
        } else { //截取天
            // Between one day and a week, the count is the difference of Julian day numbers in
            // local time, so it counts midnights crossed. For example, 30 hours from 22:00 Monday
            // to 04:00 Wednesday gives 2.
            Time thenTime = new Time();
            thenTime.set(time);

            Time thisTime = new Time();
            thisTime.set(now);

            int then = Time.getJulianDay(time, thenTime.gmtoff);
            int next = Time.getJulianDay(now, thisTime.gmtoff);

            count = Math.abs(then - next);
            textId = R.string.days_ago;
        }
        // The resource text is used as a format string with count as its only argument.
        return  String.format(context.getString(textId), count);
    }

    public static String getTimeString(long millSeconds) {
        String time = null;
        // Formats millSeconds in Greenwich time regardless of the device zone, e.g. 0 gives
        // '1970-01-01 00:00:00'.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Etc/Greenwich"));
        time = format.format(new Date(millSeconds));
        return time;
    }

    /**
     * 获取头像临时目录
     * @return
     */
    public static String getAvatarCachePath() {
        return new File(THUMB_CACHE_DIR, "avatar").getPath();
    }

    /**
     * 获取头像的本地文件名（用于缓存文件名）
     */
    public static String getAvatarFilename(String u) {
        // Uses the text after the last '/' of u as the file name inside the avatar folder, e.g.
        // 'x/y/b.png' maps to <avatar>/b.png. A null u, or one without any '/', gives null.
        String path = null;

        if (u != null) {
            int pos = u.lastIndexOf("/");
            if (pos >= 0) {
                path = new File(getAvatarCachePath(), u.substring(pos + 1, u.length())).getPath();
            }
        }

        return path;
    }

    public static String getSnsAvatarFilename(String u) {
        // Derives the cache name from the path segments before the last one rather than from the
        // final file name.
        String path = null;

        if (u != null) {
            int pos = u.lastIndexOf("/");
            // 取dataurl
            if (pos >= 0) {
                String dataUrl = u.substring(0, pos);

                // 去掉最后一段文件名
                int dataurlPos = dataUrl.lastIndexOf("/");
                if (dataurlPos >= 0) {
                    // fileName takes the last remaining segment from its second character on.
                    // 'a/bb/cc/dd/e.jpg' gives 'd'. A one-character segment gives '' and triggers
                    // the fallback: 'a/bb/cc/d/e.jpg' trims to 'a/bb' and yields 'bb'.
                    String fileName = dataUrl.substring(dataurlPos + 2, dataUrl.length());
                    if (fileName.equals("")) {
                        // 去掉最后的分级目录
                        dataurlPos = dataUrl.lastIndexOf("/");
                        dataUrl = dataUrl.substring(0, dataurlPos);

                        // 去掉分级目录
                        dataurlPos = dataUrl.lastIndexOf("/");
                        dataUrl = dataUrl.substring(0, dataurlPos);

                        dataurlPos = dataUrl.lastIndexOf("/");

                        fileName = dataUrl.substring(dataurlPos + 1, dataUrl.length());
                    }

                    path = new File(getAvatarCachePath(), fileName).getPath();
                }
            }
        }

        return path;
    }

    /**
     * 获取《商品》临时目录
     * @return
     */
    public static String getProductCachePath() {
        return new File(THUMB_CACHE_DIR, "products").getPath();
    }

    /**
     * 获取《相册》临时目录
     * @param albumID 相册ID
     * @return String 相册目录
     */
    public static String getAlbumCachePath(int albumID) {
        // Each album's files live in a folder named by its decimal ID under THUMB_CACHE_DIR; the
        // HeroImage, thumbnail, page and resolution helpers all build on this path.
        return new File(THUMB_CACHE_DIR, Integer.toString(albumID)).getPath();
    }

    /**
     * 获取《影响力》临时目录
     * @return String 影响力目录
     */
    public static String getInfluencerPath() {
        return new File(THUMB_CACHE_DIR, "influencer").getPath();
    }

    /**
     * 获取《相册》的HeroImage文件名（HeroImage1.jpg）
     * @param albumID 相册ID
     * @return String 本地HeroImage文件名
     */
    public static String getHeroImageFilename(int albumID) {
        return new File(getAlbumCachePath(albumID), HEROIMAGE_FILE).getPath();
    }

    /**
     * 获取《相册》的《小图》的文件名（thumbnail.jpg）
     * @param albumID 相册ID
     * @return String 本地小图文件名
     */
    public static String getThumbnailFilename(int albumID) {
        return new File(getAlbumCachePath(albumID), "thumbnail.jpg").getPath();
    }

    /**
     * 获取《相册》目录下指定名称的文件名
     * @param albumID 相册ID
     * @return String 本地小图文件名
     */
    public static String getThumbnailFilename(int albumID, String url) {
        // Joins url as a relative name under the album folder, so any slashes in it become nested
        // subfolders; null gives null.
        return url == null ? null : new File(getAlbumCachePath(albumID), url).getPath();
    }

    /**
     * 获取《商品》的《视频小图》的文件名
     * @param name 商品名
     * @return String 《商品视频的小图》的本地文件名
     */
    public static String getThumbnailFilename(String name) {
        return name == null ? null : new File(getProductCachePath(), name).getPath();
    }

    /**
     * Path is TAG_CACHE_DIR/<shareid>/<tagid>/<name>, and a null name gives null. A null tagid
     * makes getShareCachePath return null, and File then treats name alone as the whole path.
     */
    public static String getTagThumbnailFilename(String shareid, String tagid, String name) {
        return name == null ? null : new File(getShareCachePath(shareid, tagid), name).getPath();
    }
    public static String getShareCachePath(String shareid, String tagid) {
        return tagid == null ? null : new File(getTagCachePath(shareid), tagid).getPath();
    }

    public static String getTagCachePath(String shareid) {
        return new File(TAG_CACHE_DIR, shareid).getPath();
    }
    /**
     * 获取《相册页》的临时目录
     * @param albumID 相册ID
     * @param width 页面显示宽
     * @param height 页面显示高
     * @return 《相册页》的临时目录
     */
    public static String getPageCachePath(int albumID, int width, int height) {
        // Pages are cached per display size in a '<width>x<height>' subfolder, e.g. album 7 at 480
        // by 800 gives <thumbs>/7/480x800, and getPageFilename then adds '<index>.jpg' such as
        // 3.jpg.
        return new File(getAlbumCachePath(albumID), Integer.toString(width) + "x" + Integer.toString(height)).getPath();
    }

	/**
     * 获取《相册页》的文件名（指定显示尺寸）
     * @param albumID 相册ID
     * @param index 页序号
     * @return String 《相册页》的本地文件名
     */
    public static String getPageFilename(int albumID, int index, int width, int height) {
        return new File(getPageCachePath(albumID, width, height), Integer.toString(index) + ".jpg").getPath();
    }

    /**
     * Chooses the picture set whose first picture best fits displaySize, using ratio = min(width,
     * height) / displaySize, where 1 is a perfect fit. A set that is null, empty or has a null
     * first item keeps ratio -1 and is never chosen. A first picture with zero width or height is
     * also never chosen. Returns null when no set qualifies.
     */
    public static List<PicFileInfo> getBefittingPic(List<List<PicFileInfo>> picArrays, int displaySize) {
        int size = picArrays.size();
        float[] ratios = new float[size];

        for (int i = 0; i < size; i++) {
            ratios[i] = -1;
            List<PicFileInfo> list = picArrays.get(i);
            if (list != null && list.size() > 0) {
                PicFileInfo info = list.get(0);
                if (info != null) {
                    int picWidth = info.getWidth();
                    int picHeight = info.getHeight();
                    ratios[i] = (float)Math.min(picWidth, picHeight) / displaySize;
                }
            }
        }

        float resultRatio = -1;
        int resultIndex = -1;
        // Scanning in order, a candidate replaces the best so far when both are below 1 and it is
        // larger, or when both are above 1 and it is smaller. When they straddle 1, the 0.2 rules
        // below decide. Ties keep the earlier set, and an exact fit of 1 is never replaced.
        for (int i = 0; i < size; i++) {
            if (ratios[i] > 0) {
                if (resultRatio > 0) {
                    float lastRatio = resultRatio - 1;
                    float ratio = ratios[i] - 1;
                    if (lastRatio < 0 && ratio < 0) {
                        if (lastRatio < ratio) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else if (lastRatio > 0 && ratio > 0){
                        if (lastRatio > ratio) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else if (lastRatio < 0) {
                        // The best is smaller than the display. An oversized candidate wins if the
                        // best is 0.8 or less, or if the candidate lies closer to 1. For example,
                        // best 0.75 loses to 1.6, but best 0.9 stays against 1.2.
                        if (lastRatio <= -0.2 || (Math.abs(lastRatio) > Math.abs(ratio))) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else {
                        // The best is at least the display size. A smaller candidate wins only if
                        // it is above 0.8 and closer to 1, e.g. best 1.5 loses to 0.85 but not to
                        // 0.7.
                        if (ratio > -0.2 && (Math.abs(lastRatio) > Math.abs(ratio))) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    }
                } else {
                    resultRatio = ratios[i];
                    resultIndex = i;
                }
            }
        }
        
        return resultIndex >= 0 ? picArrays.get(resultIndex) : null;
    }
    
    /**
     * Same selection as getBefittingPic applied to AlbumShareInfo items, but the ratio uses the
     * item's own width and height. A non-empty picfiles list with a non-null first entry is still
     * required. Returns the chosen item or null.
     */
    public static AlbumShareInfo getBefittingInfo(List<AlbumShareInfo> list, int displaySize) {
        int size = list.size();
        float[] ratios = new float[size];

        for (int i = 0; i < size; i++) {
            ratios[i] = -1;
            List<PicFileInfo> picfiles = list.get(i).getPicfiles();
            if (picfiles != null && picfiles.size() > 0) {
                PicFileInfo info = picfiles.get(0);
                if (info != null) {
                    int picWidth = list.get(i).getWidth();
                    int picHeight = list.get(i).getHeight();
                    ratios[i] = (float)Math.min(picWidth, picHeight) / displaySize;
                }
            }
        }
        
        float resultRatio = -1;
        int resultIndex = -1;
        for (int i = 0; i < size; i++) {
            if (ratios[i] > 0) {
                if (resultRatio > 0) {
                    float lastRatio = resultRatio - 1;
                    float ratio = ratios[i] - 1;
                    if (lastRatio < 0 && ratio < 0) {
                        if (lastRatio < ratio) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else if (lastRatio > 0 && ratio > 0){
                        if (lastRatio > ratio) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else if (lastRatio < 0) {
                        if (lastRatio <= -0.2 || (Math.abs(lastRatio) > Math.abs(ratio))) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else {
                        if (ratio > -0.2 && (Math.abs(lastRatio) > Math.abs(ratio))) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    }
                } else {
                    resultRatio = ratios[i];
                    resultIndex = i;
                }
            }
        }
        
        return resultIndex >= 0 ? list.get(resultIndex) : null;
    }
    
    /**
     * Offers the album's four picfiles lists as candidates in order 1 to 4, so on an equal fit the
     * earlier list wins.
     */
    public static List<PicFileInfo> getBefittingPic(SNSAlbumInfo info, int displaySize) {
        int picArrayNum = 4;
        List<List<PicFileInfo>> picArrays = new ArrayList<List<PicFileInfo>>(picArrayNum);
        picArrays.add(info.getPicfiles1());
        picArrays.add(info.getPicfiles2());
        picArrays.add(info.getPicfiles3());
        picArrays.add(info.getPicfiles4());
        
        return getBefittingPic(picArrays, displaySize);
    }

    /**
     * Same four-list wrapping as the SNSAlbumInfo overload, for the simple album type.
     */
    public static List<PicFileInfo> getBefittingPic(SNSAlbumSimpleInfo info, int displaySize) {
        int picArrayNum = 4;
        List<List<PicFileInfo>> picArrays = new ArrayList<List<PicFileInfo>>(picArrayNum);
        picArrays.add(info.getPicfiles1());
        picArrays.add(info.getPicfiles2());
        picArrays.add(info.getPicfiles3());
        picArrays.add(info.getPicfiles4());

        return getBefittingPic(picArrays, displaySize);
    }

    /**
     * Returns a two-slot array: [0] is the remote URL (preurl plus the chosen picture's u) and [1]
     * is the local cache path. With no fitting picture set, [0] stays null and [1] is whatever
     * local file getThumnail finds for the album, possibly null.
     */
    public static String[] getThumbnail(SNSAlbumInfo info, int displaySize) {
        String[] str = new String[]{null,null};
        List<PicFileInfo> picFiles = getBefittingPic(info, displaySize);
        if (picFiles == null) {
            str[1] = Common.getThumnail(info.getIntShareid(), displaySize);
        } else {
            str[0] = info.getPreurl() + picFiles.get(0).getU();
            // The local subfolder is chosen by the resolution flag contained in preurl; see
            // getThumbnailFilename(int, String, String).
            str[1] = Common.getThumbnailFilename(info.getIntShareid(), info.getPreurl(), picFiles.get(0).getU());
        }

        return str;
    }

    public static String[] getThumbnail(SNSAlbumSimpleInfo info, int displaySize) {
        String[] str = new String[]{null,null};
        List<PicFileInfo> picFiles = getBefittingPic(info, displaySize);
        if (picFiles == null) {
            str[1] = Common.getThumnail(info.getIntShareid(), displaySize);
        } else {
            str[0] = info.getPreurl() + picFiles.get(0).getU();
            str[1] = Common.getThumbnailFilename(info.getIntShareid(), info.getPreurl(), picFiles.get(0).getU());
        }

        return str;
    }

    /**
     * Same array layout, but takes the first picture of the single picfiles list without any fit
     * scoring.
     */
    public static String[] getThumbnail(FindWhipsInfo info, int displaySize) {
        String[] str = new String[]{null, null};
        List<PicFileInfo> picFiles = info.getPicfiles();
        if (picFiles == null || picFiles.size() == 0) {
            str[1] = Common.getThumnail(info.getIntShareid(), displaySize);
        } else {
            str[0] = info.getPreurl() + picFiles.get(0).getU();
            str[1] = Common.getThumbnailFilename(info.getIntShareid(), info.getPreurl(), picFiles.get(0).getU());
        }

        return str;
    }

    /**
     * 判断albumid相应的小图是否存在，此方法适合一张小图读取的
     * 保证xxxx.jpg下面才有文件存在，这样就可以判断albumID对应的小图是否存在
     * @param albumId
     * @return
     */
    public static boolean isThumbnailExists(int albumId) {
        // Returns true if a valid 1.jpg exists in any resolution folder, checking 1024, 640, 480,
        // 320 and 184 in that order. The album root folder itself is not checked.
        String filePath = Common.getAlbumCachePath(albumId);
        String name = "1.jpg";

        String file = filePath + File.separator + HIGH_RESOLUTION_CACHE_FLAG + File.separator + name;
        if (Utils.isValidImage(file)) {
            return true;
        }

        file = filePath + File.separator + MEDIUM_RESOLUTION_CACHE_FLAG + File.separator + name;
        if (Utils.isValidImage(file)) {
            return true;
        }

        file = filePath + File.separator + NORMAL_RESOLUTION_CACHE_FLAG + File.separator + name;
        if (Utils.isValidImage(file)) {
            return true;
        }

        file = filePath + File.separator + LOW_RESOLUTION_CACHE_FLAG + File.separator + name;
        if (Utils.isValidImage(file)) {
            return true;
        }

        file = filePath + File.separator + LOWEST_RESOLUTION_CACHE_FLAG + File.separator + name;
        if (Utils.isValidImage(file)) {
            return true;
        }

        return false;
    }

    /**
     * @Description 根据url中的分辨率标识得出本地缓存的文件名
     */
    public static String getThumbnailFilename(int albumId, String url, String file) {
        // Album 0 gives null. Otherwise the first flag found in url, tested from highest to
        // lowest, picks the subfolder, so if url holds several flags the highest wins. For
        // example, albumId 12, a url containing '640x640' and file 'p.jpg' give
        // <thumbs>/12/640x640/p.jpg. With no flag, the file goes in the album root.
        String str = null;
        if (albumId == 0) {
            return str;
        }

        // Same folder as getAlbumCachePath(albumId), written out by string concatenation.
        String folder = THUMB_CACHE_DIR + File.separator + Integer.toString(albumId);
        if (url.contains(HIGH_RESOLUTION_CACHE_FLAG)) {
            str = folder + File.separator + HIGH_RESOLUTION_CACHE_FLAG + File.separator + file;
        } else if (url.contains(MEDIUM_RESOLUTION_CACHE_FLAG)) {
            str = folder + File.separator + MEDIUM_RESOLUTION_CACHE_FLAG + File.separator + file;
        } else if (url.contains(NORMAL_RESOLUTION_CACHE_FLAG)) {
            str = folder + File.separator + NORMAL_RESOLUTION_CACHE_FLAG + File.separator + file;
        } else if (url.contains(LOW_RESOLUTION_CACHE_FLAG)) {
            str = folder + File.separator + LOW_RESOLUTION_CACHE_FLAG + File.separator + file;
        } else if (url.contains(LOWEST_RESOLUTION_CACHE_FLAG)) {
            str = folder + File.separator + LOWEST_RESOLUTION_CACHE_FLAG + File.separator + file;
        } else {
            str = getThumbnailFilename(albumId, file);
        }

        return str;
    }

    /**
     * 返回本地最大分辨率的封面路径
     * @param albumId
     * @param displaySize
     * @return
     */
    public static String getLocalCoverFileName(int albumId, int displaySize) {
        // Probes 1.jpg in the 1024x1024 folder, then 640x640, then the album root, then 480x480,
        // then 184x184, and returns the first valid image or null. The StringBuilder is edited in
        // place between probes, so each replace relies on the previous flag's position.
        StringBuilder localCoverFileName = new StringBuilder();
        String name = "1.jpg";

        localCoverFileName.append(Common.getAlbumCachePath(albumId)).append(File.separator);
        localCoverFileName.append(HIGH_RESOLUTION_CACHE_FLAG).append(File.separator).append(name);
        if (Utils.isValidImage(localCoverFileName.toString())) {
            return localCoverFileName.toString();
        } else {
            int markLocation = localCoverFileName.indexOf(HIGH_RESOLUTION_CACHE_FLAG);
            localCoverFileName.replace(markLocation, markLocation + HIGH_RESOLUTION_CACHE_FLAG.length(), MEDIUM_RESOLUTION_CACHE_FLAG);
            if (Utils.isValidImage(localCoverFileName.toString())) {
                return localCoverFileName.toString();
            } else {
                markLocation = localCoverFileName.indexOf(MEDIUM_RESOLUTION_CACHE_FLAG);
                // Replacing the flag with '' leaves '<album>//1.jpg', a POSIX path to the 1.jpg in
                // the album root.
                localCoverFileName.replace(markLocation, markLocation + MEDIUM_RESOLUTION_CACHE_FLAG.length(), "");
                if (Utils.isValidImage(localCoverFileName.toString())) {
                    return localCoverFileName.toString();
                } else {
                    // Cuts back to just after '<album>/' (markLocation still marks where the flag
                    // was) before appending the 480x480 folder.
                    localCoverFileName.delete(markLocation, localCoverFileName.length());
                    localCoverFileName.append(NORMAL_RESOLUTION_CACHE_FLAG).append(File.separator).append(name);
                    if (Utils.isValidImage(localCoverFileName.toString())) {
                        return localCoverFileName.toString();
                    } else {
                        markLocation = localCoverFileName.indexOf(NORMAL_RESOLUTION_CACHE_FLAG);
                        localCoverFileName.replace(markLocation, markLocation + NORMAL_RESOLUTION_CACHE_FLAG.length(), LOWEST_RESOLUTION_CACHE_FLAG);
                        if (Utils.isValidImage(localCoverFileName.toString())) {
                            return localCoverFileName.toString();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns [remote URL, local cache path] for the album's first hero image; both stay null when
     * info is null or it has no hero images.
     */
    public static String[] getHeroThumbnail(SNSAlbumSimpleInfo info) {
        String[] str = new String[2];
        if (info == null) {
            return str;
        }

        List<HeroImageInfo> heroimglist = info.getHeroImg();
        if (heroimglist == null || heroimglist.size() <= 0) {
            return str;
        }

        String url = heroimglist.get(0).getU();
        List<String> templist = null;
        // 取herolist

        templist = info.getHerolist();
        // Without a herolist, the base name is used unchanged.
        if (templist == null) {
            str[0] = info.getPreurl() + url;
            str[1] = Common.getThumbnailFilename(info.getIntShareid(), url);

            return str;
        }
        // Scans herolist from the end and applies the last '3' or '6' entry as a suffix before the
        // extension, e.g. 'HeroImage1.jpg' with ['1','3'] becomes 'HeroImage1_3.jpg'. If neither
        // value is present, the name stays as is.
        for (int i = templist.size() - 1; i >= 0; i--) {
            String filename = templist.get(i);
            if (filename.equals("3") || filename.equals("6")) {
                int pos = url.lastIndexOf(".");
                String tempurl = url.substring(0, pos) + "_" + filename + url.substring(pos);
                url = tempurl;

                break;
            }
        }

        str[0] = info.getPreurl() + url;
        str[1] = Common.getThumbnailFilename(info.getIntShareid(), url);

        return str;
    }

    /**
     * 取得相册中有效的HeroImage缓存文件名
     * @param albumID 相册ID
     * @return String HeroImage缓存路径
     */
    public static String getValidHeroImage(int albumID) {
        // Probes HeroImage1_1.jpg through HeroImage1_6.jpg in order, checking the plain
        // HeroImage1.jpg right after _3, and returns the first valid image. When none is valid it
        // still returns the plain HeroImage1.jpg path, so the result may not exist on disk.
        for (int i = 1; i <= 6; i++) {
            StringBuilder fileName = new StringBuilder();
            fileName.append(getAlbumCachePath(albumID)).append(File.separator).append("HeroImage1")
                    .append("_").append(Integer.toString(i)).append(".jpg");
            String path = fileName.toString();
            if (Utils.isValidImage(path)){
                return path;
            }
            if (i == 3) {
                fileName = new StringBuilder();
                fileName.append(getAlbumCachePath(albumID)).append(File.separator).append(Common.HEROIMAGE_FILE);
                path = fileName.toString();
                if (Utils.isValidImage(path)) {
                    return path;
                }
            }
        }
        return new File(getAlbumCachePath(albumID), Common.HEROIMAGE_FILE).getPath();
    }

    /**
     * 获取小图文件名 - 从本地缓存目录分辨率低的下载
     */
    public static String getThumnail(int albumId, int displaySize) {
        // Maps displaySize to a target size with getThumbResolution, then probes 1.jpg from that
        // size upward and returns the first valid image or null. Because each check is '<=', a
        // target of 480 tries the album root, then 640x640, then 1024x1024. A target of 320 first
        // tries the 480x480 folder, the folder checked under the 320 condition.
        String str = null;
        String folder = THUMB_CACHE_DIR + File.separator + Integer.toString(albumId);
        String file = "1.jpg";
        int resolution = getThumbResolution(displaySize);
        // A result of 0 passes every check, so all five locations are tried, starting from
        // 184x184.
        if(resolution <= LOWEST_RESOLUTION_CACHE_SIZE) {
            str = folder + File.separator + LOWEST_RESOLUTION_CACHE_FLAG + File.separator + file;
            if (Utils.isValidImage(str)) {
                return str;
            }
        }

        if (resolution <= LOW_RESOLUTION_CACHE_SIZE) {
            str = folder + File.separator + NORMAL_RESOLUTION_CACHE_FLAG + File.separator + file;
            if (Utils.isValidImage(str)) {
                return str;
            }
        }

        if(resolution <= NORMAL_RESOLUTION_CACHE_SIZE) {
            str = folder + File.separator + file;
            if (Utils.isValidImage(str)) {
                return str;
            }
        }

        if(resolution <= MEDIUM_RESOLUTION_CACHE_SIZE) {
            str = folder + File.separator + MEDIUM_RESOLUTION_CACHE_FLAG + File.separator + file;
            if (Utils.isValidImage(str)) {
                return str;
            }
        }

        if (resolution <= HIGH_RESOLUTION_CACHE_SIZE) {
            str = folder + File.separator + HIGH_RESOLUTION_CACHE_FLAG + File.separator + file;
            if (Utils.isValidImage(str)) {
                return str;
            }
        }

        return null;
    }

    /**
     * 计算封面分辨率
     * @param displaySize
     * @return
     */
    public static int getThumbResolution(int displaySize) {
        // Scores the five cached sizes by size / displaySize with the same closest-to-1 rule as
        // getBefittingPic. For 500 the ratios are 0.368, 0.64, 0.96, 1.28 and 2.048. The best
        // climbs to 480 (0.96), and 1.28 cannot replace it since 0.96 is above 0.8 and closer to
        // 1. For 900 the best below 1 is 640 at 0.711, so 1024 (1.138) wins.
        int size = 5;
        float[] ratios = new float[size];
        int[] allResolution = new int[]{LOWEST_RESOLUTION_CACHE_SIZE, LOW_RESOLUTION_CACHE_SIZE, NORMAL_RESOLUTION_CACHE_SIZE, MEDIUM_RESOLUTION_CACHE_SIZE, HIGH_RESOLUTION_CACHE_SIZE};

        for (int i = 0; i < size; i++) {
            ratios[i] = (float)allResolution[i] / displaySize;
        }
        float resultRatio = -1;
        int resultIndex = -1;
        for (int i = 0; i < size; i++) {
            if (ratios[i] > 0) {
                if (resultRatio > 0) {
                    float lastRatio = resultRatio - 1;
                    float ratio = ratios[i] - 1;
                    if (lastRatio < 0 && ratio < 0) {
                        if (lastRatio < ratio) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else if (lastRatio > 0 && ratio > 0){
                        if (lastRatio > ratio) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    } else if (lastRatio < 0) {
                        if (lastRatio <= -0.2 || (Math.abs(lastRatio) > Math.abs(ratio))) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    }else {
                        if (ratio > -0.2 && (Math.abs(lastRatio) > Math.abs(ratio))) {
                            resultRatio = ratios[i];
                            resultIndex = i;
                        }
                    }
                } else {
                    resultRatio = ratios[i];
                    resultIndex = i;
                }
            }
        }
        // Returns 0 only when no ratio is positive, as with a negative displaySize. A displaySize
        // of 0 makes every ratio infinite and keeps the first size, 184.
        return resultIndex >= 0 ? allResolution[resultIndex] : 0;
    }

    /**
     * 获取应用字体
     * @param strFontType String 字体类型
     *      TARZANAR    : TarzaNar.ttf
     *      TARZANAR_BOLD : TarzaNarBol.ttf
     *      TARZA_WIDE     : TarzaWid.ttf
     */
    public static Typeface getAppTypeface(Context context, String strFontType) { 

        // Each of the three fonts is loaded once and cached in its static field, and type matching
        // ignores case. Any type other than the two TARZANAR names, including unknown strings,
        // gets the wide font.
        if (strFontType.equalsIgnoreCase(TARZANAR_BOLD)) {
            if (mAppBFont != null) {
                return mAppBFont;
            } else {
                try {
                    // When Config reports the files initialized, the font is read from
                    // FONT_CACHE_DIR; otherwise it comes from the bundled assets. A load failure
                    // is only printed and null is returned, leaving the field null so the next
                    // call tries again.
                    if (Config.Instance().isInitFiles()) {
                        mAppBFont = Typeface.createFromFile(FONT_CACHE_DIR + "/TarzaNarBol.ttf");
                    } else {
                        mAppBFont = Typeface.createFromAsset(context.getAssets(),"fonts/TarzaNarBol.ttf");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mAppBFont;
            }
            
        } else if (strFontType.equalsIgnoreCase(TARZANAR)) {
            if (mAppSFont != null) {
                return mAppSFont;
            } else {
                try {
                    if (Config.Instance().isInitFiles()) {
                        mAppSFont = Typeface.createFromFile(FONT_CACHE_DIR + "/TarzaNar.ttf");
                    } else {
                        mAppSFont = Typeface.createFromAsset(context.getAssets(),"fonts/TarzaNar.ttf");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mAppSFont;
            }
        } else {
            if (mAppWFont != null) {
                return mAppWFont;
            } else {
                try {
                    if (Config.Instance().isInitFiles()) {
                        mAppWFont = Typeface.createFromFile(FONT_CACHE_DIR + "/TarzaWid.ttf");
                    } else {
                        mAppWFont = Typeface.createFromAsset(context.getAssets(),"fonts/TarzaWid.ttf");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mAppWFont;
            }
        }
    }

    /**
     * Registers a path so deleteFile, deleteFolder and cache eviction leave that file on disk.
     * Adding the same path twice keeps one entry, so a single removeDownloadingFileName clears it.
     */
    public static void addDownloadingFileName(String filename) {
        synchronized (downloadingFilesNameLock) {
            if (!downloadingFilesName.contains(filename)) {
                downloadingFilesName.add(filename);
            }
        }
    }

    /**
     * Removing a path that was never registered does nothing.
     */
    public static void removeDownloadingFileName(String filename) {
        synchronized (downloadingFilesNameLock) {
            if (downloadingFilesName.contains(filename)) {
                downloadingFilesName.remove(filename);
            }
        }
    }

    /**
     * The answer is a snapshot, since the registration can change as soon as the lock is released.
     */
    public static boolean isDownloading(String filename) {
        boolean ret;

        synchronized (downloadingFilesNameLock) {
            ret = downloadingFilesName.contains(filename);
        }

        return ret;
    }

    /**
     * True on API level 14 or higher; the result depends only on the OS version.
     */
    public static boolean isSuppportMeizu(){
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * 将过长（超过25个字符）的名字缩短为可显示的格式
     * @param name
     * @return printable format string
     */
    public static String parseLongName(String name) {
        // Null or empty gives '', and names of up to 25 characters come back unchanged.
        if (name == null || name.equals("")) {
            return "";
        }

        if (name.length() <= 25) {
            return name;
        }

        // Splits on single spaces, and one long word is cut to 22 characters plus '...'. With two
        // words, 'abcdefghijklmno pqrstuvwxyz' becomes 'abcdefghijklmno P.'. With three or more,
        // the first two words plus the last initial are kept unless the first two exceed 24
        // letters together. So 'alpha bravo charlie delta echo' becomes 'alpha bravo E.'. A first
        // word over 25 characters is cut to 22 plus '...'.
        String[] str = name.split(" ");
        if (str.length == 1) {
            name = name.substring(0, 22) + "...";
        } else if (str.length == 2) {
            if(str[0].length() > 25) {
                name = str[0].substring(0, 22) + "...";
            } else {
                name = str[0] + " " + Character.toUpperCase(str[1].charAt(0)) + ".";
            }
        } else {
            if (str[0].length() > 25) {
                name = str[0].substring(0, 22) + "...";
            } else if (str[0].length() + str[1].length() > 24) {
                name = str[0] + " " + Character.toUpperCase(str[str.length - 1].charAt(0)) + ".";
            } else {
                name = str[0] + " " + str[1]+ " " + Character.toUpperCase(str[str.length - 1].charAt(0)) + ".";
            }
        }

        return name;
    }
    
    /**
     * Cache bookkeeping keyed by file path. Each FileCacheInfo holds a modify state (1 added, 2
     * accessed again, 3 evicted) and the last access time as a decimal millisecond string. No code
     * here removes entries; eviction only marks them 3.
     */
    private static ConcurrentHashMap<String, FileCacheInfo> mFileCacheMap = new ConcurrentHashMap<String, FileCacheInfo>();
    /**
     * Guards compound updates to mFileCacheMap and the snapshot-and-sort in removeFileCache, so
     * access times do not change while they are being compared.
     */
    public static Object fileCacheMapLock = new Object();
        
    /**
     * Returns the live map itself, so changes through it affect eviction directly; the map is
     * created on demand if the field is ever null.
     */
    public static ConcurrentHashMap<String, FileCacheInfo> getFileCacheMap() {
        if (mFileCacheMap == null) {
            mFileCacheMap = new ConcurrentHashMap<String, FileCacheInfo>();
        }
        
        return mFileCacheMap;
    }
    
    /**
     * A known path moves to state 2 with a fresh access time, which also revives an entry already
     * evicted (state 3) so it can be evicted again. An unknown path is added in state 1.
     */
    public static void updateFileCacheMap(String filename) {
        synchronized (fileCacheMapLock) {
            if (mFileCacheMap == null) {
                mFileCacheMap = new ConcurrentHashMap<String, FileCacheInfo>();
            }
            
            if (mFileCacheMap.containsKey(filename)) {
                FileCacheInfo info = mFileCacheMap.get(filename);
                info.setIntModifyState(2);
                info.setAccessTime(String.valueOf(System.currentTimeMillis()));
            } else {
                FileCacheInfo info = new FileCacheInfo();
                info.setIntModifyState(1);
                info.setAccessTime(String.valueOf(System.currentTimeMillis()));
                mFileCacheMap.put(filename, info);
            }
        }
    }
    
    /**
     * Being static synchronized, it holds the Common.class monitor that deleteFileCache and
     * removeFileCache use for the size total. With size set, each call adds the file's current
     * size to the total kept by Config. A total above getLimitsCacheSize starts eviction on its
     * own thread, so this call does not wait for it.
     */
    public synchronized static void checkFileCache(String filename, boolean size, boolean needupdate) {
        if (needupdate) {
            updateFileCacheMap(filename);
        }
        
        if (size) {
            long curCacheSize = Config.Instance().getCacheSize();           
            curCacheSize += getFileSize(new File(filename));
            
            Config.Instance().setCacheSize(curCacheSize);       

            if (curCacheSize > getLimitsCacheSize()) {
                deleteFileCache();
            }
        }
    }
    
    /**
     * Gives 500 MiB with external storage or 50 MiB without, swapped for the low-memory 200 or 20
     * MiB when Config reports low memory.
     */
    public static long getMaxCacheSize() {
        long maxCacheSize = Common.MAX_CACHE_SIZE;
        if (Config.Instance().isLowerMemory()) {
            maxCacheSize = Common.MAX_CACHE_SIZE_LOWMEM;
        }
        return maxCacheSize;
    }
    
    /**
     * Threshold for both starting and stopping eviction, e.g. 524,288,000 − 10,485,760 =
     * 513,802,240 bytes with a card and normal memory.
     */
    public static long getLimitsCacheSize() {
        long limitSize = getMaxCacheSize() - Common.CACHE_RESERVED_SIZE;
        return limitSize;
    }
    
    public static boolean isCacheRemoving() {
        return mIsRemoveCache;
    }
    
    /**
     * A new eviction thread is started only while mIsRemoveCache is clear. The flag is set before
     * the thread starts and cleared when its run ends.
     */
    public static void deleteFileCache() {
        // The flag is checked and set under the Common.class monitor, so two concurrent callers
        // cannot both start a thread. The finally clears the flag even if removeFileCache throws.
        synchronized (Common.class) {
            if (!isCacheRemoving()) {
                mIsRemoveCache = true;
                new Thread(){
                    public void run() {
                        try {
                            removeFileCache();
                        } finally {
                            mIsRemoveCache = false;
                        }
                    }
                }.start();
            }
        }
    }
    
    /**
     * Evicts cache entries oldest access first until the recorded total falls below
     * getLimitsCacheSize or the list runs out. An empty map returns at once without touching the
     * flag.
     */
    public static void removeFileCache() {
        if (mFileCacheMap == null || mFileCacheMap.isEmpty()) {
            return;
        }
        
        // 如果文件较多，删除文件耗时的缘故，引起重复调用的机会增多了，需要避免
        mIsRemoveCache = true;
        
        // 进行删除cache的排序
        List<Map.Entry<String, FileCacheInfo>> mappingList;
        // The sort works on a snapshot of the entries taken under the lock; entries added
        // afterwards wait for a later pass.
        synchronized (fileCacheMapLock) {
            mappingList = new ArrayList<Map.Entry<String, FileCacheInfo>>(mFileCacheMap.entrySet());
            
            Collections.sort(mappingList, new FileCacheSort());
        }
            
        for (int i = 0; i < mappingList.size(); i++) {
            Map.Entry<String, FileCacheInfo> entry = mappingList.get(i);
            if (entry != null) {
                FileCacheInfo info = entry.getValue();
                // Entries already evicted (state 3) are skipped, so their size is not subtracted
                // twice.
                if (info != null && info.getIntModifyState() != 3) {
                    String key = entry.getKey();
                    
                    File file = new File(key);
                    // The size is measured before deletion, since afterwards a removed file would
                    // read as 0.
                    long value = Common.getFileSize(file);
                    Common.deleteFile(file);
                    synchronized (fileCacheMapLock) {
                        // get is called again on the live map under the lock, so the state change
                        // lands on the entry the map holds for this key.
                        mFileCacheMap.get(key).setIntModifyState(3);
                    }
                    
                    long curCacheSize;
                    // The total's read-modify-write happens under Common.class, the monitor
                    // checkFileCache holds while adding, so concurrent additions and subtractions
                    // do not lose updates.
                    synchronized (Common.class) {
                        curCacheSize = Config.Instance().getCacheSize();
                        curCacheSize -= value;
                        Config.Instance().setCacheSize(curCacheSize);
                    }
                    
                    // 判断移除缓存的大小
                    if (curCacheSize < getLimitsCacheSize()) {
                        // Stops as soon as the total is under the limit, so only enough of the
                        // oldest files are deleted. For example, a total of 520,000,000 against a
                        // 513,802,240 limit stops once the deleted files sum to more than
                        // 6,197,760 bytes.
                        break;
                    }
                }
            }
        }
        
        // Cleared here as well as by the finally in deleteFileCache, so a direct call also
        // releases the flag.
        mIsRemoveCache = false;
    }
    
    /**
     * Orders entries by ascending access time, so the least recently accessed file is the first to
     * be evicted.
     */
    private static class FileCacheSort implements Comparator<Map.Entry<String, FileCacheInfo>> {
        @Override
        public int compare(Map.Entry<String, FileCacheInfo> obj1,
            Map.Entry<String, FileCacheInfo> obj2) {
            // Access times are stored as strings and parsed here, so a value that is not a number
            // throws NumberFormatException out of the sort.
            long time1 = Long.valueOf(obj1.getValue().getAccessTime());
            long time2 = Long.valueOf(obj2.getValue().getAccessTime());
     
            if(time1 < time2){ //most recently used items at the tail
                return -1;
            }else if (time1 == time2) {
                return 0;
            }else{
                return 1;
            }
        }
    }
    
    /**
     * 删除缓存主目录下的share目录下的文件
     */
    public static void deleteShareFile() {
        // Deletes every entry inside SHARE_CACHE_DIR through deleteFile, so in-transfer files
        // survive; the directory itself is kept.
        File file = new File(Common.SHARE_CACHE_DIR);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                Common.deleteFile(files[i]);
            }
        }
    }

    /**
     * Switches the app to English through setLanguage before formatting today's date as
     * 'MM/dd/yyyy' in the default zone. As a side effect, each call changes the process-wide
     * default locale.
     */
    public static String formatCurrentTime(Context context) {
        setLanguage(context);
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        String date = df.format(new Date());

        return date;
    }
}
