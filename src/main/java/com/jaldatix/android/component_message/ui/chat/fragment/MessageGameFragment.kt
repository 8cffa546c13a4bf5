/*
 * Lists games from MessageGameViewModel in a three-column grid. A tapped game goes to
 * iMessageSelectGameListener, but only if it is already downloaded and the record-audio permission
 * is settled. gameDownloadMap links each game alias to the RoundProgressView in its cell, so
 * GameDownloadGlobal callbacks, which report by name, show, update and hide the right view. The
 * map is cleared whenever a new game list arrives. A 600 ms tap guard and the alias check against
 * list limit repeated starts.
 */
package com.jaldatix.android.component_message.ui.chat.fragment

import android.Manifest
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.global.GameDownloadGlobal
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.view.RoundProgressView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.gameMessageModel
import com.jaldatix.android.component_message.ui.chat.MessageGameViewModel
import com.jaldatix.android.component_message.ui.chat.adapter.MessageGameAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.GridSpacingItemDecoration
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import java.util.HashMap

class MessageGameFragment : CommFragment(), KodeinAware {
    var iMessageSelectGameListener: IMessageSelectGameListener? = null

    private val messageGameAdapter: MessageGameAdapter by instance()

    private val messageGameViewModel: MessageGameViewModel by instance()

    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(gameMessageModel)
    }


    override fun getContentLayout(): Int = R.layout.message_fragment_game_message


    /**
     * Kept so onDestroy can dispose a permission request that is still pending.
     */
    private var permissionDisposable: Disposable? = null

    /**
     * Time of the last accepted tap; a tap at 1400 ms after one at 1000 ms is dropped because the
     * gap is under 600.
     */
    private var clickTimer: Long = 0

    /**
     * Keyed by game alias; downGame returns at once for any alias with a non-null entry here.
     */
    var list = HashMap<String, String>()

    /**
     * Each alias maps to the progress view of the cell last tapped for it; a later tap on the same
     * alias replaces the stored view.
     */
    private val gameDownloadMap = mutableMapOf<String, RoundProgressView>()

    override fun initView(root: View?) {
        val rv = view!!.findViewById<RecyclerView>(R.id.rv_message_chat_giving)
        rv.layoutManager = GridLayoutManager(mContext, 3)
        rv.adapter = messageGameAdapter
        rv.addItemDecoration(GridSpacingItemDecoration(3, SizeUtils.dp2px(10f), true, true, false))
        messageGameViewModel.getAllGames()
        // Clearing first drops progress views that belonged to the previous cells; a null result
        // or null list leaves the adapter's data unchanged.
        messageGameViewModel.getAllGamesLD.observe(this, success = {
            gameDownloadMap.clear()
            it?.let {
                if (it.list != null) {
                    messageGameAdapter.setNewData(it.list)
                }
            }
        })
        messageGameAdapter.setOnItemClickListener { _, view, position ->
            if ((System.currentTimeMillis() - clickTimer) < 600) return@setOnItemClickListener
            clickTimer = System.currentTimeMillis()
            val gameBean = messageGameAdapter.data[position] as GameBean
            // Looked up inside the tapped item view, so progress updates land on that cell only.
            val rpv_message_chat_game_progress = view.findViewById<RoundProgressView>(R.id.rpv_message_chat_game_progress)
            downGame(gameBean, rpv_message_chat_game_progress)
        }
    }

    fun downGame(gameBean: GameBean, view: RoundProgressView) {
        if (list[gameBean.alias] != null) {
            return
        }
        gameDownloadMap[gameBean.alias] = view
        val isGameDownloaded = GameModule.checkGameHasDownload(mContext, gameBean.alias, gameBean.download!!)
        // A downloaded game reaches the listener only after checkAudioPermission allows it; the
        // observer below is registered in either case.
        if (isGameDownloaded) {
            //游戏已经下载过...
            checkAudioPermission {
                iMessageSelectGameListener?.selectGame(gameBean)
            }
        }
        // The first two callbacks show and hide the alias's view, the third scales a fractional
        // progress to percent (0.425 becomes 42), and the last hides the view and logs the error.
        GameDownloadGlobal.addObserver(this, {
            gameDownloadMap[it]?.show()
        }, {
            gameDownloadMap[it]?.gone()
        }, { name, progress ->
            gameDownloadMap[name]?.setProgress((100 * progress).toInt())
        }, { name, throwable ->
            gameDownloadMap[name]?.gone()
            LogUtils.e("游戏下载失败", throwable)
        })
    }

    override fun initData() {
    }

    interface IMessageSelectGameListener {
        fun selectGame(gameBean: GameBean)
    }

    companion object {
        fun getInstance(): MessageGameFragment {
            return MessageGameFragment()
        }
    }


    /**
     * Runs the callback at once when already in a voice room or when record permission is held.
     * Otherwise it requests RECORD_AUDIO and runs the callback only if the grant is confirmed by
     * hasRecordPermission; if that check still fails, a dialog is shown instead. A refusal does
     * nothing.
     */
    private fun checkAudioPermission(hasPermissionsCallBack: () -> Unit) {
        when {
            RTVoiceManager.isInRoom() -> {
                hasPermissionsCallBack()

            }
            !PermissionUtils.hasRecordPermission() -> {
                permissionDisposable = RxPermissions(this)
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe {
                            if (it) {
                                if (PermissionUtils.hasRecordPermission()) {
                                    hasPermissionsCallBack()
                                } else {
                                    //出现dialog 和获取权限
                                    PermissionUtils.showAudioRecordPermissionDialog(mActivity)
                                }
                            }
                        }
            }
            else -> {
                //有权限
                hasPermissionsCallBack()
            }
        }
    }

    /**
     * Disposing stops a pending permission result from running the callback after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        permissionDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
