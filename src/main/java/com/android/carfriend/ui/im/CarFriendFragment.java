/*
 * Hosts the chat area of the app: a title bar whose right-hand action opens ActivityFindCarer or
 * LoginActivity, and a two-tab pager holding an EaseConversationListFragment and an
 * EaseContactListFragment. createView inflates the layout, binds guidebar and registers with
 * EventBus. It then installs a child FragmentViewPagerTabFragment, which takes its layout ids from
 * carerLayoutCreator and its tabs and pages from adapter. getFragmentPage keeps the pages it
 * builds in conversationListFragment and contactListFragment, so onEventMainThread and the two
 * delete dialogs can refresh them later. getContacts turns IMFriendHelper's friend list into the
 * contact page's map, and it is called again whenever contacts change, after login or after a
 * friend is deleted.
 */
package com.android.carfriend.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.LoginActivity;
import com.android.carfriend.ui.adapter.ListWithoutHeadAdapter;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.ListWithoutHeadDialog;
import com.android.carfriend.utils.EventUtils;
import com.android.common.lib.ui.ViewPagerTabFragmentLayoutCreator;
import com.android.common.lib.ui.fragment.BaseFragment;
import com.android.common.lib.ui.fragment.FragmentViewPagerTabFragment;
import com.android.common.lib.ui.fragment.TabFragmentAdapter;
import com.android.common.lib.ui.widget.TabListBar;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseContactListFragment;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.exceptions.EaseMobException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarFriendFragment extends BaseFragment implements View.OnClickListener, TabListBar.OnSelectedTabChangedListener {

    /**
     * Assigned by ButterKnife.inject in createView, so onEventMainThread checks it for null before
     * touching it.
     */
    @InjectView(R.id.guidebar) IvGuideBar guidebar;
    /**
     * Assigned in getSelectableView only when the tab at position 0 is built.
     */
    private ImageView ivunread;
    /**
     * Latest page instances built by getFragmentPage, each null until its index has been built;
     * every use below checks for null first.
     */
    private EaseConversationListFragment conversationListFragment;
    private EaseContactListFragment contactListFragment;

    /**
     * Tells the child FragmentViewPagerTabFragment which layout to inflate and which ids inside
     * that layout are its ViewPager and its TabListBar.
     */
    ViewPagerTabFragmentLayoutCreator carerLayoutCreator = new ViewPagerTabFragmentLayoutCreator() {
        @Override
        public int getViewPagerId() {
            return R.id.vp_contents;
        }

        @Override
        public int getTabListBarId() {
            return R.id.tab;
        }

        @Override
        public int getLayout() {
            return R.layout.fragment_carrer_home;
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carer, null);
        // Must come before the next lines, because it is what assigns guidebar.
        ButterKnife.inject(this, view);
        // Registration lasts until onDestroyView, so events are handled only while this fragment's
        // view exists.
        EventBus.getDefault().register(this);
        guidebar.setOnRightClickListener(this);
        // Seeds the unread marker before any RefleshNotifyEId event arrives; a count of 3 shows it
        // and a count of 0 hides it.
        guidebar.setOnRightTextUnread(IMNotificationHelper.getInstance().getUnreadCount()>0);
        FragmentViewPagerTabFragment carerPageFragment = new FragmentViewPagerTabFragment();
        carerPageFragment.setLayoutCreator(carerLayoutCreator);
        carerPageFragment.setTabFragmentAdapter(adapter);
        carerPageFragment.setViewPagerScrollable(false);
        carerPageFragment.setOnSelectedTabChangedListener(this);
        // The child fragment manager ties the pager to this fragment's lifecycle, and replace
        // leaves a single pager in rl_fragment_container even when the view is created again.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, carerPageFragment).commit();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in createView; without it the bus would keep delivering events to
        // this fragment after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stored in each tab view's tag under R.id.tag_id_holder, so getSelectableView and check reach
     * the radio button and label without searching the view again.
     */
    private final static class TabViewHolder {
        public RadioButton rbtnTab;
        public TextView tv_tab;
    }

    /**
     * Supplies the child pager with its tab count, tab views and pages; the count is the length of
     * tabs, so each index in tabs must match a case in getFragmentPage.
     */
    TabFragmentAdapter adapter = new TabFragmentAdapter() {
        // Index 0 is the conversation page and index 1 the contact page, the same indexes
        // getFragmentPage switches on.
        private final String[] tabs = {"聊天", "车友"};
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        protected View getSelector(int position, View convertView) {
            return convertView;
        }

        @Override
        public View getSelectableView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated and given its holder; a recycled convertView already
            // carries its holder in the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_carer_tab, null);
                TabViewHolder holder = new TabViewHolder();
                holder.rbtnTab = (RadioButton) convertView.findViewById(R.id.rbtn_tab);
                holder.tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
                convertView.setTag(R.id.tag_id_holder, holder);
            }
            TabViewHolder holder = (TabViewHolder) convertView.getTag(R.id.tag_id_holder);
            // Background and label are set on every call, so a recycled view shows the label for
            // its current position.
            holder.rbtnTab.setBackgroundResource(R.drawable.tab_carer_tab_selector);
            holder.tv_tab.setText(tabs[position]);
            if(position==0){
                // Only the first tab, the conversation tab, keeps a reference to its unread
                // indicator image.
                ivunread=(ImageView) convertView.findViewById(R.id.iv_unread);
            }
            return convertView;
        }

        @Override
        protected void check(View convertView, boolean checked) {
            // Precondition: convertView came from getSelectableView, which stored the holder under
            // this tag.
            TabViewHolder holder = (TabViewHolder) convertView.getTag(R.id.tag_id_holder);
            holder.rbtnTab.setChecked(checked);
            // The checked tab's label turns white and unchecked labels turn default gray.
            if (checked) {
                holder.tv_tab.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tv_tab.setTextColor(getResources().getColor(R.color.default_text_gray));
            }
        }

        @Override
        public Fragment getFragmentPage(int index) {
            // Returns the entry in fragments for this index if there is one. Otherwise it builds
            // the page and also saves it in the matching field for later refreshes. An index other
            // than 0 or 1 gives null.
            Fragment f = fragments.get(index);
            if (f == null) {
                switch (index) {
                    
                    case 1:
                        // The contact page is built with the current contact map, no title bar or
                        // search box, a side bar and the shared background.
                        contactListFragment = new EaseContactListFragment();
                        contactListFragment.setContactsMap(getContacts());
                        contactListFragment.setHideTitlebar(true);
                        contactListFragment.setHideQuery(true);
                        contactListFragment.setSiderBar(true);
                        contactListFragment.setBackground(R.drawable.bg_carer);
                        
                        contactListFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {
                            @Override
                            public void onListItemClicked(EaseUser user) {
                                // The contact's username becomes the userId extra, which
                                // ChatActivity reads as the chat partner.
                                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", user.getUsername()));
                            }

							@Override
							public boolean onListItemLongClicked(int position, EaseUser user) {
								// Returning true reports the long press as handled once the delete
								// dialog is open.
								showDelFriend(position,user);
								return true;
							}
                        });
                        f = contactListFragment;
                        break;
                    case 0:
                        conversationListFragment = new EaseConversationListFragment();
                        conversationListFragment.setHideTitlebar(true);
                        conversationListFragment.setHideQuery(true);
                        // Passes the unread total from the conversation list to EventBus as a
                        // RefleshUnreadEId event carrying a Long, which onEventMainThread
                        // receives.
                        conversationListFragment.setRefleshUnreadMsgListener(new EaseConversationListFragment.onRefleshUnReadListener() {
                            @Override
                            public void onReflesh(long cont) {
                                EventBus.getDefault().post(new MyEvent(EventUtils.RefleshUnreadEId, new Long(cont)));
                            }
                        });
                        conversationListFragment.setBackground(R.drawable.bg_carer);
                        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
                            @Override
                            public void onListItemClicked(EMConversation conversation) {
                                // The conversation's user name is passed under the same userId key
                                // that the contact page uses.
                                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", conversation.getUserName()));
                            }

							@Override
							public boolean onListItemLongClicked(int positon,
									final EMConversation conversation) {
								showDelConversition(positon,conversation);
								return true;
							}
                        });
                        f = conversationListFragment;

                        break;
                    
                }
            }


            return f;
        }
    };

    @Override
    public void onSelectedTabChanged(int selectedIndex) {
    }

    @Override
    public void onClick(View v) {
        // Both the app's own login and the chat SDK's login must hold; if either one is missing,
        // the login screen opens instead.
        if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
            startActivity(new Intent(getActivity(), ActivityFindCarer.class));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class)); 
        }
    }

    /**
     * Keys each EaseUser by the friend's telephone, which also serves as its username. The nick is
     * the remark when it is non-empty and the nickName otherwise, so an empty remark and a
     * nickName set gives the nickName. Returns an empty map, never null, when logged out or when
     * there are no friends, and a duplicate telephone keeps the later friend.
     */
    private Map<String, EaseUser> getContacts() {
        Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
        if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
            List<User> fs = IMFriendHelper.getInstance().getFriendsList();
            contacts = new HashMap<String, EaseUser>();
            if (fs == null || fs.size() == 0) return contacts;
            for (User user : fs) {
                EaseUser eUser = new EaseUser(user.telephone);
                eUser.setNick(TextUtils.isEmpty(user.remark)? user.nickName:user.remark);
                eUser.setAvatar(user.portrait);
                contacts.put(user.telephone,eUser);
            }
        }
        return contacts;
    }

    /**
     * Event ids are tested one after another in separate ifs, and each matching branch does
     * nothing while its target view or page has not been built. Because the handler runs on the
     * main thread, it can touch views directly.
     */
    public void onEventMainThread(MyEvent event) {
    	// Recomputes the title-bar unread marker from the notification count.
    	if(event.getId()==EventUtils.RefleshNotifyEId){
            if(guidebar!=null)
                guidebar.setOnRightTextUnread(IMNotificationHelper.getInstance().getUnreadCount()>0);
        }
    		
    	if(event.getId()==EventUtils.RefleshUnreadEId){
    		Long data = (Long) event.getData();
    	}
    	// Contacts changed, so the map is rebuilt from the friend cache and the contact page is
    	// refreshed.
    	if(event.getId()==EventUtils.RefleshContactEId){
    		if(contactListFragment!=null){
    			contactListFragment.setContactsMap(getContacts());
    			contactListFragment.refresh();
    		}
    	}   
    	if(event.getId()==EventUtils.RefleshConversationEId){
    		if(conversationListFragment!=null){
    			conversationListFragment.refresh();
    		}
    	}   
    	// After login both pages reload, and the contact map is rebuilt because getContacts
    	// returned an empty map while the user was logged out.
    	if(event.getId()==EventUtils.LoginSuccessEid){
            if(contactListFragment!=null){
                contactListFragment.setContactsMap(getContacts());
                contactListFragment.refleshView();
            }
    		if(conversationListFragment!=null)
                conversationListFragment.refresh();
    	}   
        // Reset_IM hands the contact page a null map and refreshes both pages.
        if(event.getId()==EventUtils.Reset_IM){
            if(contactListFragment!=null){
                contactListFragment.setContactsMap(null);
                contactListFragment.refresh();
            }
            if(conversationListFragment!=null)
                conversationListFragment.refresh();
        }
    }
	
	/**
	 * Shows a one-item dialog. Choosing the item deletes the conversation through EMChatManager
	 * and refreshes the conversation list when online and logged in, shows a toast when offline
	 * and opens the login screen when logged out.
	 */
	private void showDelConversition(int positon,
			final EMConversation conversation) {
        ArrayList<String> tips=new ArrayList<String>();
        tips.add("删除该会话");

        ListWithoutHeadDialog dialogBuilder = ListWithoutHeadDialog.getInstance(getActivity());
        dialogBuilder.setMyDialogListAdapter(new ListWithoutHeadAdapter(getActivity(), tips));
        dialogBuilder.setMyDialogListViewListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network is checked before login, so an offline user who is also logged out
                // gets the toast, not the login screen.
                if (!AndroidUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
                        EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.getIsGroup());
                		if(conversationListFragment!=null)
                		conversationListFragment.refresh();
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        }).isCancelable(true).isCancelableOnTouchOutside(true).show();
	}
	
    /**
     * Order matters: the server-side contact deletion runs first. If it throws EaseMobException,
     * nothing below it runs, so the conversation, the friend cache and the notifications stay
     * untouched and only a toast is shown. It blocks, so it runs on a new thread; the rest and the
     * toast run back on the UI thread.
     */
    private void showDelFriend(int position, final EaseUser item) {
        ArrayList<String> tips=new ArrayList<String>();
        tips.add("删除该好友");
        ListWithoutHeadDialog dialogBuilder = ListWithoutHeadDialog.getInstance(getActivity());
        dialogBuilder.setMyDialogListAdapter(new ListWithoutHeadAdapter(getActivity(), tips));
        dialogBuilder.setMyDialogListViewListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AndroidUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {

                        // Taken before the thread starts; the worker uses this reference to post
                        // both outcomes back to the UI thread.
                        final Activity activity = getActivity();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMContactManager.getInstance().deleteContact(item.getUsername());
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // delFriend must run before getContacts below, because
                                            // the rebuilt map is read from the same friend cache,
                                            // so the deleted friend drops out of the contact page.
                                            EMChatManager.getInstance().deleteConversation(item.getUsername());
                                            IMFriendHelper.getInstance().delFriend(item.getUsername());
                                            IMNotificationHelper.getInstance().del(item.getUsername());
                                            if(contactListFragment!=null){
                                                contactListFragment.setContactsMap(getContacts());
                                                contactListFragment.refleshView();
                                            }
                                            if(conversationListFragment!=null)
                                                conversationListFragment.refresh();
                                        }
                                    });
                                } catch (EaseMobException e) {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(activity, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        }).isCancelable(true).isCancelableOnTouchOutside(true).show();
    }
}
