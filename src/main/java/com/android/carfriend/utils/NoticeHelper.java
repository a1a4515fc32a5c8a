/*
 * Tracks shop notices in two lists held by a singleton. notRead holds notices from the server
 * still shown as unread. read holds notices the user has opened whose read request has not been
 * answered yet. getShopNotices refills notRead. readShopNotice(id) and readAllShopNotice move
 * items into read and send read requests through ShopModel. An item leaves read when the server
 * answers with success or a protocol error. Each change posts NoticeEvent.ID_NOTICE_CHANGED on
 * EventBus so listeners can query again.
 */
package com.android.carfriend.utils;

import android.text.TextUtils;

import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.event.NoticeEvent;
import com.android.common.lib.util.collection.ListUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class NoticeHelper {
    /**
     * Filled only by getShopNotices. isNotRead checks only this list.
     */
    private List<Notice> notRead = new ArrayList<Notice>(12);
    /**
     * An item whose request ended in onError stays here until the next successful fetch clears it.
     */
    private List<Notice> read = new ArrayList<Notice>(12);
    private ShopModel model = new ShopModel();

    private NoticeHelper() {
    }

    private static NoticeHelper instance;

    public static NoticeHelper getInstance() {
        if (instance == null) {
            synchronized (NoticeHelper.class) {
                if (instance == null) {
                    instance = new NoticeHelper();
                }
            }
        }
        return instance;
    }

    public List<Notice> getNotReadNotices() {
        return notRead;
    }

    /**
     * On success both lists are replaced and NoticeEvent(ID_NOTICE_CHANGED, null) is posted, even
     * when the result is empty. On error the current lists stay as they are.
     */
    public void getShopNotices(String shopId) {
        // The current time in milliseconds is sent as the request's timestamp.
        long timeStamp = System.currentTimeMillis();
        model.getShopNotices(shopId, timeStamp, new BaseProtocolCallback<List<Notice>>() {
            @Override
            public void onSuccess(ProtocolResult result, List<Notice> data) {
                notRead.clear();
                // Also drops items still waiting on a read request. Their later callbacks then
                // find nothing to remove.
                read.clear();
                int size = ListUtil.getSize(data);
                if (size > 0) {
                    notRead.addAll(data);
                }
                EventBus.getDefault().post(new NoticeEvent(NoticeEvent.ID_NOTICE_CHANGED, null));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * Moving everything first makes isNotRead false at once. Example: with notRead [A,B,C],
     * requests go out for C, then B, then A.
     */
    public void readAllShopNotice() {
        read.addAll(notRead);
        notRead.clear();
        readShopNotice();
    }

    /**
     * Sends the last item in read. Each onFinish calls this method again, so the chain continues
     * until read is empty or a request fails. An item leaves read only on success or protocol
     * error.
     */
    private void readShopNotice() {
        int count = ListUtil.getSize(read);
        if (count > 0) {
            // Taking the last item means each removal shortens the list from the end.
            final Notice item = read.get(count - 1);
            readShopNotice(item, new BaseProtocolCallback<String>() {

                @Override
                public void onSuccess(ProtocolResult result, String data) {
                    read.remove(item);
                }

                @Override
                public void onProtocolError(ProtocolResult result) {
                    read.remove(item);
                }

                @Override
                public void onFinish() {
                    // This check sees the removal only if onSuccess or onProtocolError ran before
                    // onFinish. The changed event is posted after every answer, errors included.
                    if (!read.contains(item)) {
                        readShopNotice();
                    }
                    EventBus.getDefault().post(new NoticeEvent(NoticeEvent.ID_NOTICE_CHANGED, null));
                }

                @Override
                public void onError(RetrofitError error) {
                }
            });
        }
    }

    /**
     * An id found in neither list does nothing and posts no event. The lookup matches contentId,
     * while the request sends item.id. An item already in read is not added twice, but another
     * request is sent.
     */
    public void readShopNotice(String id) {
        final Notice item = findItem(id);
        if (item != null) {
            // Moved before the request, so isNotRead is false right away, whatever the server
            // answers.
            notRead.remove(item);
            if (!read.contains(item)) {
                read.add(item);
            }
            model.readShopNotice(item.id, new BaseProtocolCallback<String>() {
                @Override
                public void onSuccess(ProtocolResult result, String data) {
                    read.remove(item);
                }

                @Override
                public void onProtocolError(ProtocolResult result) {
                    read.remove(item);
                }

                @Override
                public void onFinish() {
                    EventBus.getDefault().post(new NoticeEvent(NoticeEvent.ID_NOTICE_CHANGED, null));
                }

                @Override
                public void onError(RetrofitError error) {
                }
            });
        }
    }

    private void readShopNotice(Notice item, BaseProtocolCallback<String> cb) {
        model.readShopNotice(item.id, cb);
    }

    /**
     * Searches notRead first, then read, and returns the first contentId match. If the id is in
     * both lists, the notRead copy wins. Null entries are skipped. Resetting item after each miss
     * makes a full miss return null.
     */
    private Notice findItem(String id) {
        Notice item = null;
        int count = ListUtil.getSize(notRead);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                item = notRead.get(i);
                if (item != null && item.contentId.equals(id)) {
                    break;
                }
                item = null;
            }
        }
        if (item == null) {
            count = ListUtil.getSize(read);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    item = read.get(i);
                    if (item != null && item.contentId.equals(id)) {
                        break;
                    }
                    item = null;
                }
            }
        }
        return item;
    }

    /**
     * 判断是否为未读动态
     *
     * @param noticeId 动态id
     * @return 未读动态返回true，否则返回false
     */
    public boolean isNotRead(String noticeId) {
        // A null or empty id returns false without scanning. Items waiting in read count as read.
        if (!TextUtils.isEmpty(noticeId)) {
            for (Notice item : notRead) {
                if (item != null && item.contentId.equals(noticeId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
