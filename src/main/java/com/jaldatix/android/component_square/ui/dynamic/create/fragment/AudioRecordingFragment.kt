/*
 * Runs a tap-to-toggle audio recorder on the post-composing screen. initView wires up the
 * RecordingView. A tap while idle checks voice-room state and microphone permission, then starts
 * recording and shows the time and state labels. A tap while recording stops it only after three
 * seconds. The host is told when recording starts and when it finishes, through callbacks set with
 * setRecordingCallBack. updateMedia shows a top view whose tap explains why audio cannot be added.
 * initData asks for the microphone permission up front, and onDestroy disposes that request.
 */
package com.jaldatix.android.component_square.ui.dynamic.create.fragment

import android.text.format.DateUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.view.audio.RecordingView
import com.jaldatix.android.component_square.R
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

class AudioRecordingFragment : CommFragment() {

    companion object {
        fun newInstance(): AudioRecordingFragment {
            return AudioRecordingFragment()
        }
    }
    override fun getContentLayout(): Int {
        return R.layout.square_fragment_audiorecording
    }

    var hasPhoto = false
    var hasAudio = false
    var hasVideo = false
    var recordingStart: (() -> Unit)? = null
    /**
     * Receives the recorded file's path, which may be null, and the duration that RecordingView
     * reports.
     */
    var recordingComplete: ((String?, Long) -> Unit)? = null
    fun setRecordingCallBack(
        start: () -> Unit,
        complete: (String?, Long) -> Unit
    ) {
        this.recordingStart = start
        this.recordingComplete = complete
    }

    override fun initView(root: View?) {
        root?.run {
            // The empty click handler makes the container clickable, so it takes taps that land on
            // it.
            findViewById<RelativeLayout>(R.id.square_audioRecording_rl).click { }
            // The labels use invisible rather than gone, so they keep their space and the layout
            // does not shift when recording starts.
            findViewById<TextView>(R.id.square_audioRecording_tv_time).invisible()
            findViewById<TextView>(R.id.square_audioRecording_tv_state).invisible()
            // Duration updates come in milliseconds and are shown in seconds: 12500 becomes 12 and
            // displays as 00:12.
            findViewById<RecordingView>(R.id.square_audioRecording_rv_recording).setDurationUpdate({
                findViewById<TextView>(R.id.square_audioRecording_tv_time).text =
                    DateUtils.formatElapsedTime(it / 1000)
            })
            findViewById<RecordingView>(R.id.square_audioRecording_rv_recording).click {
                // This check comes first, so while the user is in a voice room a tap can neither
                // start nor stop a recording.
                if (RTVoiceManager.isInRoom()) {
                    mContext.toast("无法同时连麦与录音哦")
                    return@click
                }
                // The view's own isRecording state decides whether this tap stops or starts a
                // recording.
                if (findViewById<RecordingView>(
                        R.id.square_audioRecording_rv_recording
                    ).isRecording
                ) {
                    // A stop is refused before 3000 ms. At 2999 the toast shows and recording goes
                    // on.
                    if (findViewById<RecordingView>(R.id.square_audioRecording_rv_recording).duration<3000) {
                        mContext.toast("最少录制三秒")
                    } else {
                        findViewById<RecordingView>(R.id.square_audioRecording_rv_recording).stopRecording()

                    }
                } else {
                    // Permission is checked again on each tap because the request made in initData
                    // may have been denied. Without permission, a dialog is shown and nothing
                    // starts.
                    if (PermissionUtils.hasRecordPermission()) {
                        findViewById<TextView>(R.id.square_audioRecording_tv_tips).text =
                            "点击停止录音"
                        // The time label is reset to 00:00 so the last recording's length is not
                        // shown before the first update arrives.
                        findViewById<TextView>(R.id.square_audioRecording_tv_time).text = "00:00"
                        findViewById<TextView>(R.id.square_audioRecording_tv_time).show()
                        findViewById<TextView>(R.id.square_audioRecording_tv_state).show()
                        // The first lambda tells the host recording has started. The second puts
                        // the idle labels back before passing the path and duration on.
                        findViewById<RecordingView>(R.id.square_audioRecording_rv_recording).startRecording(
                            {
                                this@AudioRecordingFragment.recordingStart?.invoke()
                            }, { filePath, duration ->
                                findViewById<TextView>(R.id.square_audioRecording_tv_tips).text =
                                    "点击开始录音"
                                findViewById<TextView>(R.id.square_audioRecording_tv_time).invisible()
                                findViewById<TextView>(R.id.square_audioRecording_tv_state).invisible()
                                this@AudioRecordingFragment.recordingComplete?.invoke(filePath, duration)
                            }, 60000)
                    } else {
                        PermissionUtils.showAudioRecordPermissionDialog(mActivity)
                    }
                }
            }
        }


    }

    /**
     * Only the first true flag is used, in the order photo, video, audio. view!! throws if this is
     * called before the view is created or after it is destroyed.
     */
    fun updateMedia(hasPhoto:Boolean,hasVideo: Boolean,hasAudio: Boolean){
        this.hasPhoto=hasPhoto
        this.hasAudio=hasAudio
        this.hasVideo=hasVideo
        if (hasPhoto){
            // Each branch shows the top view and gives it a handler, so tapping it explains why
            // audio is not available.
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).show()
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).click {
                mContext.toast("照片与语音无法同时选择")
            }
        }else if (hasVideo){
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).show()
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).click {
                mContext.toast("视频与语音无法同时选择")
            }
        }else if (hasAudio){
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).show()
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).click {
                mContext.toast("一条动态只能添加一条语音哦~")
            }
        }else{
            // With no media, the top view is gone, so it takes no space and gets no taps.
            view!!.findViewById<View>(R.id.square_audioRecording_v_top).gone()
        }

    }

    //私有变量
    private var permissionDisposable: Disposable? = null
    /**
     * The request is made only when permission is missing. Its result is ignored because the
     * record tap checks permission again.
     */
    private fun requestPermissionAudioRecord() {


        if (!PermissionUtils.hasRecordPermission()) {
            permissionDisposable = RxPermissions(this)
                .request("android.permission.RECORD_AUDIO")
                .subscribe { }
        }
    }

    override fun initData() {
        requestPermissionAudioRecord()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the request keeps its subscription from outliving the fragment.
        permissionDisposable?.run {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
    }
}
