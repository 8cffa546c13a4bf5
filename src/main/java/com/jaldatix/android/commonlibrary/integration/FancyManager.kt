/*
 * Fetches the app's decoration config and downloads each chat bubble package into a ".fancy"
 * folder under the app path, unpacking each one there. getAvailableDecos checks that folder on a
 * new thread and, only when it is missing or empty, calls requestDate. requestDate saves each
 * decoration category through FancyUtils, stores a timestamp in MMKV and starts one download per
 * bubble zip. Each zip is saved as "<md5>.zip", unzipped into a folder named by the MD5, moved up
 * out of its "bubble" subfolder and then deleted. isRequesting is shared by the request path and
 * guards against overlapping requests; downBubbleFileById is the single-bubble entry point that
 * also signals DownFancyGlobal on success.
 */
package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.db.BubbleBean
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.jaldatix.android.commonlibrary.global.DownFancyGlobal
import com.jaldatix.android.commonlibrary.repository.datasource.remote.ConfigRemoteDataSource
import com.jaldatix.android.commonlibrary.utils.FancyUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Normal
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.core.Suspend
import zlc.season.rxdownload3.core.Waiting
import zlc.season.rxdownload3.extension.ApkInstallExtension
import zlc.season.rxdownload3.helper.dispose

class FancyManager {
    companion object {

        /**
         * The JVM initialises this nested object on first access, so INSTANCE is created once, the
         * first time instance or getInstance() is used.
         */
        private object Holder {
            val INSTANCE = FancyManager()
        }

        /**
         * Without this name the property getter would compile to getInstance(), which would clash
         * on the JVM with the getInstance() function below.
         */
        @get:JvmName("instance")
        val instance: FancyManager
            get() {
                return Holder.INSTANCE
            }

        // Callers use both FancyManager.instance and FancyManager.getInstance().
        fun getInstance(): FancyManager = Holder.INSTANCE
    }

    private var disposable: Disposable? = null

    /**
     * Set to true only in getAvailableDecos and set back to false at the end of each request path,
     * so at most one config request is started while it stays true.
     */
    var isRequesting = false

    /**
     * 获取可用装饰
     * 头像框, 聊天气泡
     */
    fun getAvailableDecos() {
        // Returns without doing anything while a request is in flight or when the device has no
        // network.
        if (isRequesting || !NetworkUtils.isConnected()) return
        isRequesting = true
        // The folder check and the request are started on a new plain thread, so getAvailableDecos
        // returns to its caller before either runs.
        Thread {
            val filterPath = FilePathUtils.getAppPath(Utils.getApp()) + ".fancy"
            //解压文件夹是否为空
            val filterFile = File(filterPath)
            // list() returns null when the path is missing or is not a directory. Example: on
            // first launch ".fancy" does not exist, list() is null, so requestDate runs; once any
            // bubble has been unpacked, the request is skipped.
            if (filterFile.list() == null || filterFile.list() != null && filterFile.list().isEmpty()) {
                requestDate()
            } else {
                // isRequesting is still true here, so this nested call returns at its first check;
                // in effect this branch only clears the flag.
                getAvailableDecos()
                isRequesting = false
            }
        }.start()
    }

    /**
     * Performs the remote call; all saving happens inside flatMap, and the response is passed on
     * unchanged to the subscriber.
     */
    private fun requestDate() {
        val dataSource = ConfigRemoteDataSource()
        dataSource.getAvailableDecos()
                .flatMap { response ->
                    if (response.avatarFrame != null) {
                        FancyUtils.instance.savePendants(response.avatarFrame!!)
                    }
                    if (response.chatBubble != null) {
                        FancyUtils.instance.saveBubbles(response.chatBubble!!)
                        // Bubble metadata is saved before its downloads are queued; the downloads
                        // run on their own subscriptions, so this chain and isRequesting finish
                        // without waiting for them.
                        downBubbleFileList(response.chatBubble!!)
                    }
                    if (response.gameDeco != null) {
                        FancyUtils.instance.saveGameDecos(response.gameDeco!!)
                    }
                    if (response.gameEmoticon != null) {
                        FancyUtils.instance.saveGameEmoticons(response.gameEmoticon!!)
                    }
                    // Written only when flatMap completes without throwing, so an error path
                    // leaves the previous timestamp in place.
                    MMKV.defaultMMKV().encode("key_version_pendant_bubble", System.currentTimeMillis())
                    Observable.just(response)
                }
                .subscribe({ response ->
                    response?.run {
                        if (avatarFrame != null) {
                        }
                        if (chatBubble != null) {
                        }
                    }
                    // Both the success and error callbacks clear the flag, so a later
                    // getAvailableDecos call can start a new request.
                    isRequesting = false
                }, {
                    isRequesting = false
                })
    }

    /**
     * Downloads a single bubble with isPush set to true, so DownFancyGlobal.setValue() runs once
     * it succeeds. A negative id or an id with no stored bubble returns without downloading.
     */
    fun downBubbleFileById(id: Long) {
        if (id < 0) return
        val dataSource = FancyUtils.instance.getBubbleByID(id) ?: return
        val fileUrl = dataSource.fileUrl
        val fileMD5 = dataSource.fileMD5
        // The MD5 names both the zip and its folder. Example: fileUrl ".../b.zip" with fileMD5
        // "abc" is saved as ".fancy/abc.zip" and unpacked into ".fancy/abc".
        if (fileMD5 != null && fileUrl != null && fileUrl.endsWith(".zip")) {
            downBubbleOneFile(fileUrl, fileMD5, true)
        }

    }

    /**
     * Applies the same URL and MD5 filter as downBubbleFileById to every bubble, but passes isPush
     * as false, so no DownFancyGlobal signal is sent for these downloads.
     */
    private fun downBubbleFileList(chatBubble: List<BubbleBean>) {
        //遍历下载气泡文件
        for (bubble in chatBubble) {
            val fileUrl = bubble.fileUrl
            val fileMD5 = bubble.fileMD5
            if (fileMD5 != null && fileUrl != null && fileUrl.endsWith(".zip")) {
                downBubbleFile(fileUrl, fileMD5, false)
            }
        }

    }

    /**
     * 下载类型文件 并且下载完成后 发送通知
     *
     * @param fileUrl
     * @param fileMD5
     */
    private fun downBubbleOneFile(fileUrl: String, fileMD5: String, isPush: Boolean) {
        // The save path is the same ".fancy" folder that getAvailableDecos tests for emptiness.
        val mission = Mission(fileUrl)
        mission.setSavePath(FilePathUtils.getAppPath(Utils.getApp()) + ".fancy")
        mission.setSaveName("$fileMD5.zip")
        //创建文件夹
        FileUtils.createOrExistsDir(mission.savePath)

        //解压zip文件
        val fileZip = File(mission.savePath, mission.saveName)
        val fileDir = File(mission.savePath, fileMD5)
        //气泡ZIP解压后的文件在不在
        if (fileDir.exists() && fileDir.isDirectory && fileDir.listFiles() != null && fileDir.listFiles().size != 0) {
            LogUtils.i("$fileUrl\u5bf9\u5e94\u7684ZIP\u89e3\u538b\u6587\u4ef6\u5df2\u5b58\u5728")
            return
        }
        // Canonical paths resolve ".." and separators inside the MD5. Example: fileMD5 "../x"
        // resolves outside ".fancy", so the bubble is logged and not downloaded.
        if (!isInsideDir(mission.savePath, fileZip) || !isInsideDir(mission.savePath, fileDir)) {
            LogUtils.e("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e")
            return
        }
        // Declared before it is assigned so that the callbacks can dispose of their own
        // subscription; the null checks cover a callback that runs before subscribe has returned.
        var missionDisposable: Disposable? = null
        // create receives true here and no separate start call follows, unlike downBubbleFile.
        missionDisposable = RxDownload.create(mission, true)
                .map { status ->
                    if (status is Succeed) {
                        if (fileZip.exists()) {
                            LogUtils.i("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f")
                            //压缩包存在 解压 压缩包
                            FileUtils.createOrExistsDir(fileDir)
                            // The zip and its ".TMP/<md5>.zip.tmp" file are deleted only after the
                            // unzip call, so the archive is still present while it is being read.
                            ZipUtils.unzipFile(fileZip.absolutePath, fileDir.absolutePath)
                            //删除zip
                            FileUtils.delete(fileZip)
                            //删除tmp文件
                            val tmpPath = mission.savePath + File.separator + ".TMP" + File.separator + fileMD5 + ".zip.tmp"
                            val tmpFile = File(tmpPath)
                            FileUtils.delete(tmpFile)
                            val fileList = fileDir.listFiles()
                            //删除 包含 MacOS格式的文件夹
                            if (fileList != null && fileList.size != 0) {
                                for (file in fileList) {
                                    if (file != null && file.isDirectory) {
                                        // Only the first matching folder is removed, because of
                                        // the break. Example: "__MACOSX" lowercases to "__macosx",
                                        // which contains "_macos".
                                        if (file.name.toLowerCase().contains("_macos")) {
                                            //去除MacOS
                                            FileUtils.delete(file)
                                            break
                                        }
                                    }
                                }
                            }
                            //移动文件夹内bubble内的文件到上一级
                            val newDir = File(fileDir, "bubble")
                            // Files inside a top-level "bubble" folder are moved directly into the
                            // MD5 folder and "bubble" is then deleted. If there is no "bubble"
                            // folder, an error is logged and the unzipped content is left as it
                            // is.
                            if (newDir.exists() && newDir.isDirectory) {
                                val newFileList = newDir.listFiles()
                                if (newFileList != null && newFileList.size != 0) {
                                    for (newFile in newFileList) {
                                        FileUtils.moveFile(newFile, File(fileDir, newFile.name), null)
                                    }
                                }
                                FileUtils.delete(newDir)
                                LogUtils.i("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u89e3\u538b\u6210\u529f:" + fileDir.absolutePath)
                            } else {
                                LogUtils.e("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e")
                            }
                        }
                    }
                    // The status is passed on unchanged; map is used here only for the file work
                    // it does.
                    status
                }
                .compose(SchedulersUtil.applyFlowableSchedulers())
                .subscribe({ status ->
                    if (status is Succeed) {
                        LogUtils.e("\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f")
                        if (isPush) {
                            // Only the downBubbleFileById path sets isPush, so only that path
                            // triggers this signal.
                            DownFancyGlobal.setValue()
                        }
                        if (missionDisposable != null) {
                            dispose(missionDisposable)
                        }
                    } else if (status is Failed) {
                        // On failure the mission is removed through both RxDownload.delete and
                        // RxDownload.clear before the subscription is disposed.
                        RxDownload.delete(mission, true).subscribe()
                        RxDownload.clear(mission).subscribe()
                        LogUtils.e("\u6587\u4ef6\u4e0b\u8f7d\u5f02\u5e38")
                        if (missionDisposable != null) {
                            dispose(missionDisposable)
                        }
                    } else if (status is Downloading) {
                    } else if (status is ApkInstallExtension.Installing) {
                        LogUtils.e("\u5b89\u88c5\u4e2d")
                        if (missionDisposable != null) {
                            dispose(missionDisposable)
                        }
                        SnackbarUtils.dismiss()
                    } else if (status is ApkInstallExtension.Installed) {
                        LogUtils.e("\u5b89\u88c5\u5b8c\u6210")
                    }
                }, { throwable ->
                    LogUtils.e("\u6587\u4ef6\u4e0b\u8f7d\u5f02\u5e38")
                    if (missionDisposable != null) {
                        dispose(missionDisposable)
                    }
                })
    }

    /**
     * 下载类型文件
     *
     * @param fileUrl
     * @param fileMD5
     */
    private fun downBubbleFile(fileUrl: String, fileMD5: String, isPush: Boolean) {
        // Prepares the download in the same way as downBubbleOneFile, but the subscriber here only
        // logs status and reacts to Succeed when isPush is set, and it is never disposed here.
        val mission = Mission(fileUrl)
        mission.setSavePath(FilePathUtils.getAppPath(Utils.getApp()) + ".fancy")
        mission.setSaveName("$fileMD5.zip")
        //创建文件夹
        FileUtils.createOrExistsDir(mission.savePath)

        //解压zip文件
        val fileZip = File(mission.savePath, mission.saveName)
        val fileDir = File(mission.savePath, fileMD5)
        //气泡ZIP解压后的文件在不在
        if (fileDir.exists() && fileDir.isDirectory && fileDir.listFiles() != null && fileDir.listFiles().size != 0) {
            LogUtils.i("$fileUrl\u5bf9\u5e94\u7684ZIP\u89e3\u538b\u6587\u4ef6\u5df2\u5b58\u5728")
            return
        }
        if (!isInsideDir(mission.savePath, fileZip) || !isInsideDir(mission.savePath, fileDir)) {
            LogUtils.e("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e")
            return
        }
        // Created without the true flag; the download is started by the explicit start call at the
        // end of this method.
        RxDownload.create(mission)
                .map { status ->
                    if (status is Succeed) {
                        if (fileZip.exists()) {
                            LogUtils.i("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f")
                            //压缩包存在 解压 压缩包
                            FileUtils.createOrExistsDir(fileDir)
                            ZipUtils.unzipFile(fileZip.absolutePath, fileDir.absolutePath)
                            //删除zip
                            FileUtils.delete(fileZip)
                            //删除tmp文件
                            val tmpPath = mission.savePath + File.separator + ".TMP" + File.separator + fileMD5 + ".zip.tmp"
                            val tmpFile = File(tmpPath)
                            FileUtils.delete(tmpFile)
                            val fileList = fileDir.listFiles()
                            //删除 包含 MacOS格式的文件夹
                            if (fileList != null && fileList.size != 0) {
                                for (file in fileList) {
                                    if (file != null && file.isDirectory) {
                                        if (file.name.toLowerCase().contains("_macos")) {
                                            //去除MacOS
                                            FileUtils.delete(file)
                                            break
                                        }
                                    }
                                }
                            }
                            //移动文件夹内bubble内的文件到上一级
                            val newDir = File(fileDir, "bubble")
                            if (newDir.exists() && newDir.isDirectory) {
                                val newFileList = newDir.listFiles()
                                if (newFileList != null && newFileList.size != 0) {
                                    for (newFile in newFileList) {
                                        FileUtils.moveFile(newFile, File(fileDir, newFile.name), null)
                                    }
                                }
                                FileUtils.delete(newDir)
                                LogUtils.i("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u89e3\u538b\u6210\u529f:" + fileDir.absolutePath)
                            } else {
                                LogUtils.e("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e")
                            }
                        }
                    }
                    status
                }
                .compose(SchedulersUtil.applyFlowableSchedulers())
                .subscribe({ status ->
                    when (status) {
                        is Normal //未下载状态
                        -> {
                            //文件已处于未下载状态
                            LogUtils.i("Normal")
                        }
                        is Suspend //暂停状态
                        -> {
                            //文件已处于暂停状态
                            LogUtils.i("Suspend")
                        }
                        is Waiting //等待状态
                        -> {
                            //文件已处于等待状态
                            LogUtils.i("Waiting")
                        }
                        is Downloading //下载中状态
                        -> {
                            //文件已处于下载中状态
                            LogUtils.i("Downloading")
                        }
                        is Failed //下载失败状态
                        -> {
                            //文件已处于下载失败状态
                            LogUtils.i("Failed")
                        }
                        is Succeed //下载成功状态
                        -> {
                            //文件已处于下载成功状态
                            if (isPush) {
                                // Same signal as in downBubbleOneFile, but downBubbleFileList
                                // always passes false, so this branch is not reached on that path.
                                DownFancyGlobal.setValue()
                            }
                        }
                        is ApkInstallExtension.Installing //安装中状态
                        -> {
                            //文件已处于安装中状态
                            LogUtils.i("Installing")
                        }
                        is ApkInstallExtension.Installed //安装成功状态
                        -> {
                            //文件已处于安装成功状态
                            LogUtils.i("Installed")
                        }
                        else //未知状态
                        -> LogUtils.i("RxDownload-else")
                    }
                }, { throwable ->
                    LogUtils.e("$fileUrl\u5bf9\u5e94\u7684ZIP\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25:" + fileUrl)
                })

        //开始下载
        RxDownload.start(mission).subscribe()
    }

    /**
     * Appending the separator stops a sibling folder from matching by prefix. Example: with base
     * "/a/.fancy/", "/a/.fancyX/z" fails, and the base folder itself fails too because its
     * canonical path has no trailing separator.
     */
    private fun isInsideDir(basePath: String, file: File): Boolean {
        val base = File(basePath).canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }


}
