/*
 * Wraps one static WeChat SDK API handle so screens can share webpages, images, files or any media
 * object to either the chat session or the timeline scene. initialize must run before any other
 * method, because every share and check dereferences the stored handle; uninitialize unregisters
 * the handle and clears it. Each typed share method checks installation, builds its media object
 * and hands it to shareObject, which packs the message and the request and sends them. The Session
 * and Timeline variants only fix the scene constant.
 */
package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXApiUtils {
    /**
     * Shared by every caller; it is null before initialize and after uninitialize.
     */
    private static IWXAPI mWXApi;

    public static void initialize(Context context, String appID) {
        // The application context of the given context is used for the handle kept in this static
        // field.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appID, false);
        mWXApi.registerApp(appID);
    }

    public static IWXAPI getApi() {
        return mWXApi;
    }

    public static boolean isAppInstalled() {
        return mWXApi.isWXAppInstalled();
    }

    public static boolean isSupportAPI() {
        return mWXApi.isWXAppSupportAPI();
    }

    /**
     * Returns false without building anything when WeChat is not installed; otherwise it returns
     * whatever sendReq returns. The scene is one of the SendMessageToWX.Req scene constants, as
     * the Session and Timeline wrappers pass.
     */
    public static boolean shareObject(WXMediaMessage.IMediaObject obj, String title, String desc, Bitmap thumb,
                                      int scene) {
        boolean result;
        if (!isAppInstalled()) {
            result = false;
        } else {
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = obj;
            msg.title = title;
            msg.description = desc;

            // A null thumb leaves thumbData unset; otherwise the bitmap goes through BitmapUtils2
            // with 128, 128 and 32 × 1024 = 32768 as its arguments.
            if (thumb != null) {
                msg.thumbData = BitmapUtils2.compressJPEGRestrictDataSize(thumb, 128, 128, 32 * 1024);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, gives each request its own
            // transaction tag unless two shares happen in the same millisecond.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            result = mWXApi.sendReq(req);
        }

        return result;
    }

    public static boolean shareObjectSession(WXMediaMessage.IMediaObject obj, String title, String desc, Bitmap thumb) {
        return shareObject(obj, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareObjectTimeline(WXMediaMessage.IMediaObject obj, String title, String desc,
                                              Bitmap thumb) {
        return shareObject(obj, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static boolean shareWebpage(String url, String title, String desc, Bitmap thumb, int scene) {
        boolean result;
        // Checks installation before building the webpage object, so nothing is created when
        // WeChat is missing; shareObject repeats the check.
        if (!isAppInstalled()) {
            result = false;
        } else {
            WXWebpageObject wxWebPage = new WXWebpageObject();
            wxWebPage.webpageUrl = url;
            result = shareObject(wxWebPage, title, desc, thumb, scene);
        }

        return result;
    }

    public static boolean shareWebpageSession(String url, String title, String desc, Bitmap thumb) {
        return shareWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareWebpageTimeline(String url, String title, String desc, Bitmap thumb) {
        return shareWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static boolean shareImage(Bitmap image, String title, String desc, Bitmap thumb, int scene) {
        boolean result;
        if (!isAppInstalled()) {
            result = false;
        } else {
            WXImageObject imgObj = new WXImageObject();
            // The full image is compressed here, with 60 passed to the helper, and only after the
            // installation check passes; the separate thumb still goes through the thumbnail
            // compression in shareObject.
            imgObj.imageData = BitmapUtils2.compressJPEG(image, 60);
            result = shareObject(imgObj, title, desc, thumb, scene);
        }
        return result;
    }

    public static boolean shareImageSession(Bitmap image, String title, String desc, Bitmap thumb) {
        return shareImage(image, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareImageTimeline(Bitmap image, String title, String desc, Bitmap thumb) {
        return shareImage(image, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static boolean shareFile(String path, String title, String desc, Bitmap thumb, int scene) {
        boolean result;
        if (!isAppInstalled()) {
            result = false;
        } else {
            WXFileObject fileObj = new WXFileObject();
            // Only the path is stored; the file is not read here.
            fileObj.filePath = path;
            result = shareObject(fileObj, title, desc, thumb, scene);
        }
        return result;
    }

    public static boolean shareFileSession(String path, String title, String desc, Bitmap thumb) {
        return shareFile(path, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareFileTimeline(String path, String title, String desc, Bitmap thumb) {
        return shareFile(path, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void uninitialize() {
        // Does nothing when the handle is already null, so repeated calls are harmless; after it
        // runs, initialize is needed again before any share.
        if (mWXApi != null) {
            mWXApi.unregisterApp();
            mWXApi = null;
        }
    }
}
