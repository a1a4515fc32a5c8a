/*
 * Checks two things about friends written through IMFriendHelper. After a fresh init empties the
 * cache, they are still found. Deleting a list that holds an empty id beside a real one removes
 * only the real friend.
 */
package com.android.carfriend.im;

import static org.junit.Assert.assertEquals;

import com.android.carfriend.AppTest;
import com.android.carfriend.modle.data.User;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IMFriendHelperTest extends AppTest {

    @Test
    public void storedFriendsAreFoundBeforeTheCacheLoadsAndAnEmptyIdDeletesNoOne() {
        login(register("我"));
        String a = newPhone(), b = newPhone();
        IMFriendHelper.getInstance().addFriends(Arrays.asList(friend(a, "甲"), friend(b, "乙")));
        // The app starts again: the friends are in the database, the cache is empty.
        IMFriendHelper.init(RuntimeEnvironment.getApplication());
        // getCacheUser has to reach the stored friends here, because the second init has left the
        // cache empty.
        assertEquals("甲", IMFriendHelper.getInstance().getCacheUser(a).nickName);

        IMFriendHelper.getInstance().delFriend(Arrays.asList(a, ""));
        IMFriendHelper.init(RuntimeEnvironment.getApplication());
        List<User> left = IMFriendHelper.getInstance().getFriendsList();
        // Phone and count are joined into one string so a failure shows both. Only b must remain,
        // so the text is b's phone followed by 1.
        assertEquals(b + " 1", left.get(0).telephone + " " + left.size());
    }

    private static User friend(String phone, String nick) {
        User u = new User();
        u.id = "id" + phone;
        u.telephone = phone;
        u.nickName = nick;
        return u;
    }
}
