/*
 * Loads the roster through XmppLoadThread and hands the view a sorted list of User objects. load
 * queries the friends list, and result turns each RosterEntry into a User that carries only the
 * entry's user address. It then sorts those users by User's own ordering and passes them to
 * setData.
 */
package com.sysavik.mline.presenter;

import android.content.Context;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.presenter.view.ContactViewPresenter;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.XmppManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.roster.RosterEntry;

import timber.log.Timber;

public class ContactPresenter extends BasePresenterImpl<ContactViewPresenter> {

	public void getFriends(Context context){
		new XmppLoadThread(context,false) {

			@Override
			protected Object load() {
				// 查询好友列表
				return XmppManager.getInstance().getFriendsList();
			}

			@Override
			protected void result(Object object) {
				// An empty roster still reaches setData, as an empty list.
				Collection<RosterEntry> friendsList = (Collection<RosterEntry>) object;
				//返回好友列表，刷新视图
				Timber.d("result:"+"好友数："+friendsList.size());
				List<User> users = new ArrayList<>();
				for (RosterEntry entry : friendsList) {
					User user = new User();
					user.setUserName(entry.getUser());
					users.add(user);
				}
				Collections.sort(users);
				getViewPresenter().setData(users);
			}
		};
	}

}
