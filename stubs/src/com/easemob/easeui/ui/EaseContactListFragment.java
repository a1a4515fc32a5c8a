// Stand-in for the IM UI kit's contact list, a plain screen built in code: one row per contact of
// the map the app sets (the nick, else the user name), in order of that name. refresh() and
// refleshView() reload it. It has no title bar, search box or index side bar, so hiding or
// showing them changes nothing.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends Fragment {
    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);

        boolean onListItemLongClicked(int position, EaseUser user);
    }

    private Map<String, EaseUser> contactsMap;
    private final List<EaseUser> contacts = new ArrayList<EaseUser>();
    private EaseContactListItemClickListener itemClickListener;
    private int background;
    private BaseAdapter adapter;

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    /**
     * This is empty, as are setHideQuery and setSiderBar. The kit's list uses these flags to hide
     * its title bar, hide its search box and show its letter side bar.
     */
    public void setHideTitlebar(boolean hide) {
    }

    public void setHideQuery(boolean hide) {
    }

    public void setSiderBar(boolean show) {
    }

    public void setBackground(int resId) {
        background = resId;
        if (getView() != null) {
            getView().setBackgroundResource(resId);
        }
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        if (background != 0) {
            list.setBackgroundResource(background);
        }
        adapter = new BaseAdapter() {
            public int getCount() {
                return contacts.size();
            }

            public Object getItem(int position) {
                return contacts.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(getActivity());
                row.setText(name(contacts.get(position)));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onListItemClicked(contacts.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return itemClickListener != null
                        && itemClickListener.onListItemLongClicked(position, contacts.get(position));
            }
        });
        refresh();
        return list;
    }

    public void refresh() {
        contacts.clear();
        if (contactsMap != null) {
            contacts.addAll(contactsMap.values());
        }
        Collections.sort(contacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                return name(a).compareTo(name(b));
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refleshView() {
        refresh();
    }

    private static String name(EaseUser user) {
        return TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
    }
}
