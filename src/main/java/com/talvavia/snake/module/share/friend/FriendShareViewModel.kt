/*
 * Gives the friend-share dialog its data: the friend list is read from FriendManager and posted to
 * an observable holder.
 */
package com.talvavia.snake.module.share.friend

import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.manager.social.friend.FriendManager
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel

class FriendShareViewModel : SKViewModel() {

    private val mFriendList = RxLiveData<List<Person>>().also { addDispose(it.disposables) }

    fun reqFriendList() {
        // The list is taken as it stands at call time, and each call posts it again.
        val friendList = FriendManager.getInstance().friendInfos
        mFriendList.postValue(friendList)
    }

    fun observerFriendList(observer: IRxObserver<List<Person>>?) {
        observer?.let { mFriendList.observer(it) }
    }
}
