/*
 * Hosts a RecorderView for voice messages and relays its events to an IRecorderListener set by the
 * owner. initData attaches the relay listener, pushes the current relationship value and asks for
 * microphone permission if it is not already granted. A recording with a duration of 1 or less is
 * rejected with a toast, and longer ones go to iRecorderListener with their path and duration. The
 * permission subscription is kept so that onDestroyView can dispose it.
 */
package com.jaldatix.android.component_message.ui.chat.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.view.View

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.messageExpressionChatmodel
import com.jaldatix.android.component_message.utils.IRecorderListener
import com.jaldatix.android.component_message.widget.RecorderView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import org.kodein.di.Kodein

class MessageRecordingFragment: CommFragment() {

    override fun getContentLayout(): Int = R.layout.message_fragment_recording_message

    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(messageExpressionChatmodel)
    }

    companion object{
        fun getInstance()= MessageRecordingFragment()
    }

    /**
     * The setter forwards to the RecorderView when a view exists; a value set before that is kept
     * and applied in initData.
     */
    var relationship:Int = 0
        set(value) {
            field = value
            view?.findViewById<RecorderView>(R.id.message_chat_recorder_view)?.setRelationship(value)
        }

    /**
     * Start and complete pass through to iRecorderListener; cancel does nothing.
     */
    var onRecorderListener: RecorderView.OnRecorderListener = object : RecorderView.OnRecorderListener {
        override fun startRecorder() {
            iRecorderListener?.startRecorder()
        }

        override fun cancelRecorder() {

        }

        override fun completeRecorder(path: Uri, duration: Int) {
            // A duration of 1 is rejected here, while 2 is forwarded.
            if(duration<=1){
                mActivity.toast("录音时间过短，无法发送")
            }else{
                iRecorderListener?.completeRecorder(path,duration)
            }
        }
    }

    /**
     * Optional; when null, start and complete events are dropped after the duration check.
     */
    var iRecorderListener:IRecorderListener? = null

    @SuppressLint("CheckResult")
    override fun initView(root: View?) {

    }

    override fun initData() {
        // Listener and relationship are applied each time data is initialised, so a relationship
        // set before the view existed is not lost.
        view!!.findViewById<RecorderView>(R.id.message_chat_recorder_view).setListener(onRecorderListener)
        view!!.findViewById<RecorderView>(R.id.message_chat_recorder_view).setRelationship(relationship)
        requestPermissionAudioRecord()
    }

    private var permissionDisposable: Disposable? = null
    private fun requestPermissionAudioRecord() {
        // Returns early when permission is already held, leaving permissionDisposable unchanged.
        if (PermissionUtils.hasRecordPermission())
            return
        // The result is ignored; the request only triggers the system permission prompt.
        permissionDisposable = RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe { }
    }

    override fun onDestroyView() {
        // Disposes only while still active, ending any pending permission subscription together
        // with the view.
        permissionDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroyView()
    }

}
