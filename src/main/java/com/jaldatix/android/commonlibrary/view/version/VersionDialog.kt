/*
 * Shows an update prompt built from a VersionBean and, when update is tapped, downloads the file
 * at the bean's url with RxDownload. It shows progress in the dialog and starts the APK install
 * extension once the download succeeds. setVersionData must be called before the dialog is first
 * shown, because onCreate reads the bean once to fill in the version, the numbered notes and the
 * buttons. The download subscription is held in disposable and disposed on failure, when
 * installing begins, or on dismiss. When isForceUpdate is 1 the cancel button stays hidden in
 * every state.
 */
package com.jaldatix.android.commonlibrary.view.version

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.bean.version.VersionBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.textColor
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.extension.ApkInstallExtension
import zlc.season.rxdownload3.helper.dispose

class VersionDialog(context: Context) : AlertDialog(context, R.style.play_dialog) {
    private lateinit var mContentView: View
    /**
     * Subscription to the running download; it is null until download is called.
     */
    private var disposable: Disposable? = null
    /**
     * Set on the first Succeed so the install extension starts once; it stays true for the
     * dialog's lifetime.
     */
    private var isSuccess = false

    private var mVersionBean: VersionBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContentView = layoutInflater.inflate(R.layout.comm_dialog_version, null)
        setContentView(mContentView)
        findViewById<TextView>(R.id.version_dialog_cancel).click {
            dismiss()
        }
        // Copied to a local val so the non-null smart cast holds inside the click lambda. With a
        // null bean no click handler is set on the update button.
        val bean = mVersionBean
        if (bean != null) {
            findViewById<TextView>(R.id.version_dialog_new_version).text = bean.version
            if (bean.isForceUpdate == 1) {
                findViewById<TextView>(R.id.version_dialog_cancel).gone()
            } else {
                findViewById<TextView>(R.id.version_dialog_cancel).show()
            }
            addContentTv(bean.desc)
            findViewById<TextView>(R.id.version_dialog_update).click {
                download(bean.url)
            }
        }

        // Disposing on dismiss stops download callbacks from reaching the views of a closed
        // dialog.
        setOnDismissListener {
            if (disposable != null) {
                dispose(disposable)
            }
        }

        setCanceledOnTouchOutside(false)
    }

    fun setVersionData(versionBean: VersionBean?) {
        mVersionBean = versionBean
    }

    /**
     * Adds one numbered line per entry below what version_content_ll already holds; a null list
     * adds nothing. For entries "a" and "b" the lines read "1. a" and "2. b".
     */
    private fun addContentTv(strList: List<String>?) {
        if (strList != null) {
            for (item in strList) {
                val contentTv = TextView(context)
                contentTv.textSize = 12f
                contentTv.text = (strList.indexOf(item) + 1).toString() + ". " + item
                contentTv.textColor = Color.parseColor("#a3a3a3")
                val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, SizeUtils.dp2px(4f), 0, 0)
                mContentView.findViewById<LinearLayout>(R.id.version_content_ll).addView(contentTv)
                contentTv.layoutParams = layoutParams
            }
        }
    }

    /**
     * Swaps both buttons for the progress bar and percentage, then subscribes to the mission's
     * status stream; a null or empty url does nothing.
     */
    internal fun download(url: String?) {
        if (!url.isNullOrEmpty()) {
            findViewById<TextView>(R.id.version_dialog_update).invisible()
            findViewById<TextView>(R.id.version_dialog_cancel).invisible()
            findViewById<ProgressBar>(R.id.version_dialog_progress).show()
            findViewById<TextView>(R.id.version_dialog_progress_tv).show()

            // url cannot be null here, because the check above rejected null and empty values.
            val mission = Mission(url!!)

            disposable = RxDownload.create(mission, true)
                    .compose(SchedulersUtil.applyFlowableSchedulers())
                    .subscribe({
                        // Each emission is a status; any status not matched below is ignored.
                        when (it) {
                            is Succeed -> {
                                LogUtils.e("文件下载成功")
                                // Succeed may be emitted more than once; start the install only the first time
                                if (!isSuccess) {
                                    isSuccess = true
                                    findViewById<ProgressBar>(R.id.version_dialog_progress).progress = 100
                                    findViewById<TextView>(R.id.version_dialog_progress_tv).text = "100%"
                                    RxDownload.extension(url, ApkInstallExtension::class.java).subscribe()
                                }

                            }
                            is Failed -> {
                                // Deletes and clears the failed mission before the buttons return
                                // for another attempt.
                                RxDownload.delete(mission, true).subscribe()
                                RxDownload.clear(mission).subscribe()
                                LogUtils.e("文件下载异常")
                                if (disposable != null) {
                                    dispose(disposable)
                                }
                                showButtons()
                            }
                            is Downloading -> {
                                // Converted to Float before dividing so the result is not
                                // truncated: 2,500,000 of 10,000,000 gives 25.0, shown as progress
                                // 25 and "25%".
                                val percent = it.downloadSize.toFloat() / it.totalSize * 100
                                findViewById<ProgressBar>(R.id.version_dialog_progress).progress = percent.toInt()
                                findViewById<TextView>(R.id.version_dialog_progress_tv).text = percent.toInt().toString() + "%"
                            }

                            is ApkInstallExtension.Installing -> {
                                // Once installing begins, the subscription is dropped and the
                                // dialog closes.
                                LogUtils.e("安装中")
                                if (disposable != null) {
                                    dispose(disposable)
                                }
                                dismiss()
                            }
                            is ApkInstallExtension.Installed -> {
                                LogUtils.e("安装完成")
                            }
                        }
                    }, {
                        // A stream error ends the subscription, and the buttons come back so the
                        // user can try again.
                        LogUtils.e("文件下载异常")
                        showButtons()
                    })
        }
    }

    /**
     * The progress views are left as they are; only the buttons change.
     */
    private fun showButtons() {
        findViewById<TextView>(R.id.version_dialog_update).show()
        if (mVersionBean?.isForceUpdate != 1) {
            findViewById<TextView>(R.id.version_dialog_cancel).show()
        }
    }
}
