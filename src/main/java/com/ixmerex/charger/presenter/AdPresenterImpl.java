/*
 * The whole check, download and decode sequence runs inside one map step on an io scheduler
 * thread, so getAdPicture returns at once and the nested blocking download cannot stall the UI.
 * The result is a bitmap, or null after a failed md5 check, and it reaches show on the main
 * thread. Any exception thrown along the way ends in onError, which also calls show with null, so
 * the view always gets an answer. matches and download share only the file path computed here.
 */
package com.ixmerex.charger.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixmerex.charger.contract.AdContract;
import com.ixmerex.charger.mvp.BasePresenter;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.MD5Utils;
import com.ixmerex.charger.util.http.RetrofitServiceManager;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.retrofit.RetrofitHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Splash ad: loads the ad image from the cache when its md5 matches, else downloads it, then
 * gives the bitmap (null when there is none) and the time it stays to the view.
 */
public class AdPresenterImpl extends BasePresenter<AdContract.View> {

    /** Seconds the ad stays on screen. */
    private static final int AD_SHOW_SECONDS = 3;

    /**
     * The file name falls back to "ad" when name is empty, so ads without a name share one cached
     * file, which a later download overwrites.
     */
    public void getAdPicture(final String url, final String name, final String md5) {
        final File dir = new File(ConstantUtil.IXMEREX_FILE_PATH + "/ad");
        final File file = new File(dir, TextUtils.isEmpty(name) ? "ad" : name);
        Observable.just(url)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        // A missing file, a null md5 or an error while hashing all count as a
                        // mismatch and lead to a download.
                        if (!matches(file, md5)) {
                            download(url, dir, file);
                            // Checked again after the download; a file whose hash still differs is
                            // deleted so the next call downloads afresh instead of reusing it.
                            if (!matches(file, md5)) {
                                YLog.writeLog("广告图片md5不符");
                                file.delete();
                                return null;
                            }
                        }
                        // decodeFile may return null for an unreadable image, which show treats
                        // like no ad.
                        return BitmapFactory.decodeFile(file.getPath());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        YLog.writeLog("广告图片获取失败:" + e);
                        // A failure still reaches the view, as a null bitmap, so it can go on
                        // without an ad.
                        show(null);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        show(bitmap);
                    }
                });
    }

    private void show(Bitmap bitmap) {
        AdContract.View view = getView();
        if (view == null) {
            return;
        }
        // The display time is set only for a real bitmap; with null only setAdImg is called.
        if (bitmap != null) {
            view.setAdTime(AD_SHOW_SECONDS);
        }
        view.setAdImg(bitmap);
    }

    private static boolean matches(File file, String md5) {
        try {
            // Compares ignoring case, so a digest that differs only in letter case still matches.
            return file.exists() && md5 != null && md5.equalsIgnoreCase(MD5Utils.getMd5ByFile(file));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Blocks the calling thread until the body is written; an I/O error is rethrown as a
     * RuntimeException and so reaches getAdPicture's onError.
     */
    private static void download(String url, File dir, final File file) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The body is read inside the chain: once the blocking call returns, the request is
        // cancelled and its stream closed.
        RetrofitServiceManager.getInstance().create(RetrofitHttpService.class)
                .download(url)
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody body) {
                        try {
                            InputStream in = body.byteStream();
                            OutputStream out = new FileOutputStream(file);
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks until read returns no more bytes.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            out.close();
                            return file;
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            // Closing the body releases the connection whether the copy succeeded
                            // or not.
                            body.close();
                        }
                    }
                }).toBlocking().single();
    }
}
