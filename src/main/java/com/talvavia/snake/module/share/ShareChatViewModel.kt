/*
 * Sends a chat share message to one of four destinations over a Unity IPC request and reports the
 * outcome to the UI through two RxLiveData streams. A caller first installs an IChatMsgSender,
 * which supplies the ShareMsgData that each share method stamps with a session type. The method
 * then serialises that data to JSON and sends it as "SendChatShareMsg". Every share posts loading
 * true, and only the wrapper in observerShareResult posts it back to false when a result arrives.
 * Results are tagged with a channel number from 1 to 4, the same numbers ShareTypeRvAdapter
 * renders as share types.
 */
package com.talvavia.snake.module.share

import com.talvavia.snake.json.JsonBuilder
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg

class ShareChatViewModel : SKViewModel() {

    /**
     * Payload for one share. Its fields map one-to-one to the snake_case JSON keys in
     * convertShareMsgData. The share methods overwrite sessionType, and for a friend share also
     * receiverUid, before sending.
     */
    data class ShareMsgData(
        var mediaType: Int,
        var sessionType: Int = 0,
        var subMediaType: Int = 0,
        var receiverUid: String = "",
        var targetUid: String = "",
        var pictureLevel: Int = 0,
        var superText: String = "",
        var text: String = "",
        var ext: String = "",
        var ownerUid: String = "",
        var giftId: Int = 0,
        var giftName: String = ""
    )

    /**
     * setChatMsgSender must be called before any share method runs, because reading this lateinit
     * property earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mChatMsgSender: IChatMsgSender

    /**
     * The first value of the pair is the channel: 1 friend, 2 broadcast, 3 clan, 4 world. The
     * stream's disposables are handed to addDispose together with the view model's own.
     */
    private val mShareResult = RxLiveData<Pair<Int, ShareResult>>().also { addDispose(it.disposables) }
    private val mShowLoading = RxLiveData<Boolean>().also { addDispose(it.disposables) }

    /**
     * Only shareToFriend uses SuccessWithData, carrying the receiver uid. The other channels post
     * the Success object.
     */
    sealed class ShareResult {
        data class SuccessWithData(val any: Any) : ShareResult()

        object Success : ShareResult()
        data class Error(val msg: String?) : ShareResult()
    }

    fun setChatMsgSender(chatMsgSender: IChatMsgSender) {
        mChatMsgSender = chatMsgSender
    }

    /**
     * Writes every field, defaults included, so the request always carries all twelve keys; for
     * example, mediaType 3 with defaults gives media_type 3, session_type 0 and zero for the other
     * numeric keys.
     */
    private fun convertShareMsgData(data: ShareMsgData): String {
        return JsonBuilder()
            .put("media_type", data.mediaType)
            .put("session_type", data.sessionType)
            .put("sub_media_type", data.subMediaType)
            .put("receiver_uid", data.receiverUid)
            .put("target_uid", data.targetUid)
            .put("picture_level", data.pictureLevel)
            .put("super_text", data.superText)
            .put("text", data.text)
            .put("ext", data.ext)
            .put("owner_uid", data.ownerUid)
            .put("gift_id", data.giftId)
            .put("gift_name", data.giftName)
            .toJson()
    }

    /**
     * 分享到好友
     */
    fun shareToFriend(receiver: Person) {
        val shareMsgData = mChatMsgSender.getShareMsgData()
        // Session type 1 marks a one-to-one share. The other methods send 4, 5 and 2, which differ
        // from the channel numbers they post with the result.
        shareMsgData.sessionType = 1
        // Loading is raised before sending and is lowered only when a result reaches the wrapper
        // in observerShareResult.
        mShowLoading.postValue(true)
        shareMsgData.receiverUid = receiver.uid
        UnityIPCMsg("SendChatShareMsg")
            .sendReqData(convertShareMsgData(shareMsgData)) { msg ->
                msg.rspData?.let { rspData ->
                    if (rspData.code == 200) {
                        // A response code of 200 counts as success and returns the receiver's uid,
                        // so the observer knows who got the share.
                        mShareResult.postValue(Pair(1, ShareResult.SuccessWithData(receiver.uid)))
                    } else {
                        mShareResult.postValue(Pair(1, ShareResult.Error(rspData.msg)))
                    }
                } ?: run {
                    // A reply with no response data is still posted as an Error, so the loading
                    // state still clears.
                    mShareResult.postValue(Pair(1, ShareResult.Error("")))
                }
            }

    }

    /**
     * 分享到广播
     */
    fun shareToBroadcast() {
        val shareMsgData = mChatMsgSender.getShareMsgData()
        // Sends session type 4 but tags the result as channel 2.
        shareMsgData.sessionType = 4
        mShowLoading.postValue(true)
        UnityIPCMsg("SendChatShareMsg")
            .sendReqData(convertShareMsgData(shareMsgData)) { msg ->
                msg.rspData?.let { rspData ->
                    if (rspData.code == 200) {
                        mShareResult.postValue(Pair(2, ShareResult.Success))
                    } else {
                        mShareResult.postValue(Pair(2, ShareResult.Error(rspData.msg)))
                    }
                } ?: run {
                    mShareResult.postValue(Pair(2, ShareResult.Error("")))
                }
            }
    }

    /**
     * 分享到公会
     */
    fun shareToClan() {
        val shareMsgData = mChatMsgSender.getShareMsgData()
        // Sends session type 5 but tags the result as channel 3.
        shareMsgData.sessionType = 5
        mShowLoading.postValue(true)
        UnityIPCMsg("SendChatShareMsg")
            .sendReqData(convertShareMsgData(shareMsgData)) { msg ->
                msg.rspData?.let { rspData ->
                    if (rspData.code == 200) {
                        mShareResult.postValue(Pair(3, ShareResult.Success))
                    } else {
                        mShareResult.postValue(Pair(3, ShareResult.Error(rspData.msg)))
                    }
                } ?: run {
                    mShareResult.postValue(Pair(3, ShareResult.Error("")))
                }
            }
    }

    /**
     * 分享到全服
     */
    fun shareToWorld() {
        val shareMsgData = mChatMsgSender.getShareMsgData()
        // Sends session type 2 but tags the result as channel 4.
        shareMsgData.sessionType = 2
        mShowLoading.postValue(true)
        UnityIPCMsg("SendChatShareMsg")
            .sendReqData(convertShareMsgData(shareMsgData)) { msg ->
                msg.rspData?.let { rspData ->
                    if (rspData.code == 200) {
                        mShareResult.postValue(Pair(4, ShareResult.Success))
                    } else {
                        mShareResult.postValue(Pair(4, ShareResult.Error(rspData.msg)))
                    }
                } ?: run {
                    mShareResult.postValue(Pair(4, ShareResult.Error("")))
                }
            }
    }

    /**
     * 关注分享结果
     */
    fun observerShareResult(observer: IRxObserver<Pair<Int, ShareResult>>?) {
        // A null observer registers nothing, and since this wrapper is the only place that posts
        // loading false, loading then stays true after any share.
        if (observer == null) return
        mShareResult.observer {
            // Loading is cleared before forwarding, so every result, success or error, ends the
            // loading state for that share.
            mShowLoading.postValue(false)
            observer.onChanged(it)
        }
    }

    /**
     * 关注显示loading状态
     */
    fun observerShowLoading(observer: IRxObserver<Boolean>?) {
        if (observer == null) return
        mShowLoading.observer(observer)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
