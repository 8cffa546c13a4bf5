/*
 * Compresses lists of local images with Luban into a "compress" folder under the upload temp
 * directory, naming each output after a hash of its source path. Before each run, clearList
 * deletes the folder's files and empties two maps, and createPathList rebuilds them. One map goes
 * from original path to output name and feeds the rename listener; the other goes from output name
 * to original path and is exposed by getPathList. withAsyncLs reports each file through an
 * IOnCompressListener. withSyncRx runs Luban's blocking get on an io thread and delivers the whole
 * list on the main thread. Both methods share the maps and folder, so a new run replaces the
 * previous run's outputs.
 */
package com.jaldatix.android.fileupload.compression;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jaldatix.android.fileupload.AimyUpload;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompressImageHelper {
    /**
     * 单例对象  延迟加载
     */
    private static class SingleTonHolder {
        private static final CompressImageHelper sCompressHelper = new CompressImageHelper();
    }

    /**
     * Default threshold handed to Luban's ignoreBy in withAsyncLs; withSyncRx does not apply it.
     */
    private int maxSize = 200;
    /**
     * Collects the subscriptions created by withSyncRx.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private HashMap<String, String> mPathToCompressList = new HashMap<>(9);
    private HashMap<String, String> mCompressToPathList = new HashMap<>(9);

    /**
     * 私有构造函数
     */
    private CompressImageHelper() {

    }

    /**
     * 外部访问唯一实例的入口
     */
    public static CompressImageHelper getInstance() {
        return SingleTonHolder.sCompressHelper;
    }

    /**
     * 创建需要压缩的本地图片路径对应
     *
     * @param photos 图片路径集合
     */
    private <T> void createPathList(List<T> photos) {
        // Items that are not Strings are skipped, so they get no mapping.
        for (T photo : photos) {
            if (photo instanceof String) {
                String photoPath = (String) photo;
                String compressImageName;
                try {
                    // 通过MD5获取基于原始路径的文件名
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(photoPath.getBytes());
                    // Signum 1 treats the 16-byte digest as non-negative. Base 32 uses the digits
                    // 0-9 and a-v, and leading zeros drop, so names are at most 26 characters
                    // long.
                    compressImageName = new BigInteger(1, md.digest()).toString(32);
                } catch (NoSuchAlgorithmException e) {
                    //通过当前时间戳获取基于系统时间的文件名
                    compressImageName = String.valueOf(System.currentTimeMillis());
                    e.printStackTrace();
                }
                // Both maps are filled together so each is the inverse of the other. A repeated
                // path overwrites its own entries.
                mPathToCompressList.put(photoPath, compressImageName);
                mCompressToPathList.put(compressImageName, photoPath);
            }
        }
    }

    /**
     * 设置忽略压缩的图片大小阈值
     *
     * @param maxSize 大小阈值
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * 获取压缩文件名到原始图片路径的映射
     */
    public HashMap<String, String> getPathList() {
        // Returns the live map rather than a copy, so a later clearList also empties what the
        // caller holds.
        return mCompressToPathList;
    }

    public void clearList() {
        // Deletes the files inside the compress folder, but not the folder itself, before the maps
        // that name them are dropped.
        deleteAllFile();
        mPathToCompressList.clear();
        mCompressToPathList.clear();
    }

    public <T> void withAsyncLs(Context context, List<T> photos,
                                IOnCompressListener iOnCompressListener) {
        // Clearing first discards the previous run's outputs and names before new mappings are
        // built.
        clearList();
        createPathList(photos);

        //压缩生成后的目标文件夹
        FileUtils.createOrExistsDir(getImageCompressCachePath());
        // launch returns at once and reports each file through the listener below.
        Luban.with(context)
                .load(photos)
                .ignoreBy(maxSize)
                .setTargetDir(getImageCompressCachePath())
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setRenameListener(filePath -> mPathToCompressList.get(filePath))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        if (null != iOnCompressListener) {
                            iOnCompressListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (null != iOnCompressListener) {
                            iOnCompressListener.onSuccess(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != iOnCompressListener) {
                            iOnCompressListener.onError(e);
                        }
                        // The error is logged whether or not a listener was given.
                        LogUtils.e("压缩失败" + e.getCause() + " || " + e.getMessage());
                    }
                }).launch();
    }

    public <T> void withSyncRx(Context context, List<T> photos, Consumer<Throwable> errorConsumer,
                               Consumer<List<File>> successConsumer) {

        FileUtils.createOrExistsDir(getImageCompressCachePath());

        //压缩列表的清除必须同步处理,接下来的操作依赖这个集合
        clearList();
        createPathList(photos);

        // observeOn(io) before map moves Luban's blocking get off the caller's thread. Results
        // then switch to the main thread.
        mDisposable.add(Flowable.just(photos)
                .observeOn(Schedulers.io())
                .map(new Function<List<T>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<T> list) throws Exception {
                        // Unlike withAsyncLs, this path applies no size threshold and no GIF
                        // filter.
                        return Luban.with(context).setTargetDir(getImageCompressCachePath()).
                                setRenameListener(filePath -> mPathToCompressList.get(filePath))
                                .load(list).get();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnError(errorConsumer != null ? errorConsumer : new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("throwable", throwable.getMessage());
                    }
                }).onErrorResumeNext(Flowable.<List<File>>empty())
                .subscribe(successConsumer != null ? successConsumer : new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> list) {
                        for (File file : list) {
                            Log.i("Success", file.getAbsolutePath());
                        }
                    }
                }));

    }

    /**
     * Logs dimensions and size of the original and the compressed image. The original is found by
     * the output's file name, falling back to the output itself.
     */
    private void showResult(File file) {
        String filePath = mCompressToPathList.get(file.getName());

        //找不到原始路径时，使用压缩后的文件
        File photoFile;
        if (!TextUtils.isEmpty(filePath)) {
            photoFile = new File(filePath);
        } else {
            photoFile = file;
        }

        int[] originSize = computeSize(photoFile);
        int[] thumbSize = computeSize(file);
        String originArg = String.format(Locale.CHINA, "原图参数：%d*%d, %dk",
                originSize[0], originSize[1], (photoFile.length() >> 10));
        String thumbArg = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk",
                thumbSize[0], thumbSize[1], (file.length() >> 10));
        LogUtils.i(originArg + "   ||   " + thumbArg + "   ||    " + file.getAbsolutePath());

    }

    private int[] computeSize(File srcImg) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image bounds, so no pixel memory is allocated. If decoding fails, width
        // and height come back as -1.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcImg.getAbsolutePath(), options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;

        return size;
    }

    /**
     * 压缩缓存文件夹路径
     */
    private String getImageCompressCachePath() {
        return AimyUpload.getInstance().getTempDirPath() + File.separator + "compress";
    }

    private boolean deleteAllFile() {
        return FileUtils.deleteAllInDir(getImageCompressCachePath());
    }
}
