/*
 * Keeps one download-and-unzip pipeline per game. checkLocalHasCCGame either reports a game folder
 * that is already filled or registers the game in the in-memory collections and starts
 * downloadCCGame. That method fetches the zip with RxDownload, publishes Start, Progress, Complete
 * or Error states through GameDownloadGlobal, and arms a 30 second timer that cancels the
 * download. A Succeed status hands off to unzipGame, which unpacks on an IO thread and does its
 * bookkeeping on the main thread. Every finish, failure and timeout path removes the game from
 * downloadingList and gameDirMap and clears the RxDownload task, and stopAll resets all three
 * collections at once.
 */
package com.jaldatix.android.component_game

import android.content.Context

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.isNetworkAvailable
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.jaldatix.android.commonlibrary.global.GameDownloadGlobal
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils


import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed

/**
 * <pre>
 * desc   : 游戏下载管理
 * </pre>
 */

object GameDownloadManager {

    /**
     * Folder under the app's private files dir that holds one subfolder per unpacked game.
     */
    private const val DIR_GAME_CC = "ccgame-remote-asset"

    /**
     * 正在下载
     */
    private val downloadingList = mutableListOf<String>() //  key为game的工程名
    /**
     * Lets stopAll delete the folders of games still downloading; each finish, failure or timeout
     * removes its entry.
     */
    private val gameDirMap = mutableMapOf<String, File>() //  key为url
    /**
     * Timeout timers per url, disposed when the download succeeds or fails so that a finished
     * download is not cancelled later.
     */
    private val countDownDisposableMap = mutableMapOf<String, Disposable>() //  key为url

    /**
     * 检查本地game是否下载
     * 没有就下载
     *
     * @param gameName 游戏名
     * @return true 已下载
     */
    fun checkLocalHasCCGame(context: Context, gameName: String, url: String): Boolean {
        // A game already in downloadingList returns false without starting a second download, so
        // repeated checks during a download only report that it is not ready.
        if (downloadingList.contains(gameName)) {
            return false
        } else {
            // Example: gameName "chess" gives <filesDir>/ccgame-remote-asset/chess, and the parent
            // is <filesDir>/ccgame-remote-asset, which is where the zip gets unpacked.
            val filePath = context.filesDir.absolutePath + "/" + DIR_GAME_CC + "/" + gameName
            val fileParentPath = context.filesDir.absolutePath + "/" + DIR_GAME_CC
            val gameDir = File(filePath)
            val gameDirParent = File(fileParentPath)
            // A folder that exists but is empty counts as not downloaded, so a folder left behind
            // by an interrupted attempt starts a new download.
            if (gameDir.exists() && gameDir.list()?.isNotEmpty() == true) {
                GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Complete))
                return true
            } else {
                GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Start))

                // The game is registered before the download starts so that the guard above sees
                // it at once, and downloadCCGame removes it again on each exit path.
                downloadingList.add(gameName)
                gameDirMap[url] = gameDir
                gameDir.mkdirs()
                downloadCCGame(gameDir, gameDirParent, gameName, url)//  开始下载并且解压好
                return false
            }
        }
    }

    /**
     * 下载解压
     *
     * @param gameDir       游戏目录
     * @param gameDirParent 游戏根目录
     * @param gameName      游戏名
     * @param url           下载地址
     */
    private fun downloadCCGame(gameDir: File, gameDirParent: File, gameName: String, url: String) {
        // Without a network the new folder and the registration are rolled back and Error is
        // published, and no download starts.
        if (!BaseApplication.INSTANCE.isNetworkAvailable()) { //没网不下载
            gameDir.delete()
            downloadingList.remove(gameName)

            BaseApplication.INSTANCE.toast("似乎与互联网断开连接")
            GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Error))
        } else {
            val mission = Mission(url)
            // The zip is saved in the temp dir as <gameName>.zip, and the !! means a null temp dir
            // throws here.
            mission.savePath = FilePathUtils.getTempFileDir(Utils.getApp())!!
            mission.saveName = "$gameName.zip"

            // 创建下载
            FileUtils.createOrExistsDir(mission.savePath)
            // The subscription is kept so that the timeout below can cancel it.
            val disposable = RxDownload.create(mission, true)
                    .compose(SchedulersUtil.applyFlowableSchedulers())
                    .subscribe(Consumer { status ->
                        if (status is Succeed) {
                            // The timeout is stopped before unzipping, so the 30 second timer
                            // cannot mark a game that is still unpacking as Error.
                            if (countDownDisposableMap[url]?.isDisposed != true) {
                                countDownDisposableMap[url]?.dispose()
                            }
                            unzipGame(gameDir, gameDirParent, gameName, mission)
                        } else if (status is Failed) {
                            if (countDownDisposableMap[url]?.isDisposed != true) {
                                countDownDisposableMap[url]?.dispose()
                            }
                            gameDir.delete()
                            gameDirMap.remove(url)
                            downloadingList.remove(gameName)
                            deleteDownloadTask(mission)
                            GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Error))
                        } else if (status is Downloading) {
                            // Progress is a fraction from 0 to 1; for example 512 of 2048 bytes
                            // gives 0.25.
                            val percent = (status as Downloading).downloadSize / (status as Downloading).totalSize.toFloat()
                            GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Progress, percent))
                        }
                    }, Consumer { t ->
                        if (countDownDisposableMap[url]?.isDisposed != true) {
                            // A stream error gets the same cleanup as a Failed status, and the
                            // throwable is attached to the Error state.
                            countDownDisposableMap[url]?.dispose()
                        }
                        gameDir.delete()
                        gameDirMap.remove(url)
                        downloadingList.remove(gameName)
                        deleteDownloadTask(mission)
                        LogUtils.e("Game " + "文件下载异常", t)
                        GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Error, 0f, t))
                    })

            //超时取消
            val countDownDisposable = Observable.timer(30, TimeUnit.SECONDS)
                    .compose(SchedulersUtil.applySchedulers())
                    .subscribe(Consumer {
                        // The timer fires 30 seconds after the start whatever the progress, so any
                        // download not finished by then is cancelled and reported as Error.
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                        gameDir.delete()
                        gameDirMap.remove(url)
                        downloadingList.remove(gameName)
                        deleteDownloadTask(mission)
                        GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Error))
                    }, Consumer {})
            // The timer is stored only after subscribing; the success and failure handlers look it
            // up by url to dispose it.
            countDownDisposableMap[url] = countDownDisposable
        }
    }

    /**
     * 下载完成解压
     *
     * @param gameDir       游戏目录
     * @param gameDirParent 游戏根目录
     * @param gameName      游戏名
     * @param mission       下载任务配置
     */
    internal fun unzipGame(gameDir: File, gameDirParent: File, gameName: String, mission: Mission) {
        LogUtils.d("Game 文件下载成功解压 " + mission.url)
        // RxDownload.file supplies the downloaded zip for this mission; unpacking runs in map on
        // the IO scheduler and the bookkeeping runs in subscribe on the main thread.
        val disposable = RxDownload.file(mission)
                .map(Function<File, File> { file ->
                    if (file.exists()) {
                        LogUtils.d("Game " + "压缩文件路径 " + file.absolutePath)
                        // Entries are unpacked into the parent root, not gameDir, so the zip's own
                        // paths decide where files land; checkLocalHasCCGame finds them only if
                        // they sit under a folder named after the game.
                        unzipInto(file, gameDirParent)
                    }
                    file
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { file ->
                    file?.delete()
                    // After a successful unpack the zip is deleted, then the task record and
                    // registrations are cleared before Complete is published.
                    deleteDownloadTask(mission)
                    gameDirMap.remove(mission.url)
                    downloadingList.remove(gameName)
                    GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Complete))
                }, Consumer { throwable ->
                    gameDir.deleteRecursively()
                    // Unlike the download failure paths, this path removed gameDir with all its
                    // contents just above, since extraction may already have written files into
                    // it.
                    deleteDownloadTask(mission)
                    gameDirMap.remove(mission.url)
                    downloadingList.remove(gameName)
                    GameDownloadGlobal.setValue(GameDownloadGlobal.GameDownloadStateBean(gameName, GameDownloadGlobal.GameDownloadState.Error, 0f, throwable))
                })
    }


    private fun unzipInto(zip: File, destDir: File) {
        // The trailing separator makes the prefix check reject sibling folders whose names only
        // start with the same text, such as ccgame-remote-asset2.
        val basePath = destDir.canonicalPath + File.separator
        ZipFile(zip).use { zipFile ->
            for (entry in zipFile.entries()) {
                val target = File(destDir, entry.name)
                // Any entry whose resolved path leaves destDir, such as one named ../x, aborts the
                // whole unzip with an IOException, which unzipGame turns into Error.
                if (!target.canonicalPath.startsWith(basePath)) {
                    throw IOException("Invalid zip entry: " + entry.name)
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // Parent folders are created for files too, since a zip need not list a
                    // directory entry before the files inside it.
                    target.parentFile?.mkdirs()
                    zipFile.getInputStream(entry).use { input ->
                        FileOutputStream(target).use { output -> input.copyTo(output) }
                    }
                }
            }
        }
    }

    /**
     * 删除　下载的 任务
     */
    internal fun deleteDownloadTask(mission: Mission) {
        // Passes the mission to RxDownload.delete with true and then clears its record; the
        // results of both subscriptions are ignored.
        RxDownload.delete(mission, true).subscribe()
        RxDownload.clear(mission).subscribe()
    }

    /**
     * 暂停下载
     */
    fun stopDownload(url: String) {
        // Only stops RxDownload's mission for this url; the timer, the folder and the
        // registrations stay as they are.
        RxDownload.stop(url).subscribe()
    }

    /**
     * 停止所有下载
     */
    fun stopAll() {
        // Folders of games still downloading are removed first, then the timers are disposed and
        // the registrations cleared, so no later timeout reports on a cancelled download.
        for ((_, value) in gameDirMap) {
            value.delete()
        }
        gameDirMap.clear()
        for ((_, value) in countDownDisposableMap) {
            value.dispose()
        }
        countDownDisposableMap.clear()
        downloadingList.clear()
        // Every RxDownload mission is then stopped, deleted with true and cleared.
        RxDownload.stopAll().subscribe()
        RxDownload.deleteAll(true).subscribe()
        RxDownload.clearAll().subscribe()
    }
}
