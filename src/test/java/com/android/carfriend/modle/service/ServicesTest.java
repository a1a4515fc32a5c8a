/*
 * Drives the back-end services directly, through Retrofit interfaces from the default rest adapter
 * and through CarMomentMode. answer turns each asynchronous call into a returned value by idling
 * until onSuccess arrives. The inherited Callback fails the test on any error.
 */
package com.android.carfriend.modle.service;

import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.post;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.upload;
import static org.junit.Assert.assertEquals;

import com.android.carfriend.AppTest;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.CarMomentMode;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.Brand;
import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.CarMomentInfo;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;

public class ServicesTest extends AppTest {

    @Test
    public void aBrandIsLikedAndUnlikedThroughThePartsAndCommentServices() {
        User me = login(register("赞品牌"));
        CommentService comments = Protocol.getDefaultRestAdapter().create(CommentService.class);
        String no = "peijian2恒润机油";
        // The like is made against the brand's id but listed by its number no, so the like made
        // here must come back first in that number's list.
        Brand brand = answer(cb -> Protocol.getDefaultRestAdapter().create(PartsService.class).getBrandDetail(no, cb));
        String likeId = answer(cb -> comments.like(me.id, brand.id, cb));
        List<BrandLike> likes = answer(cb -> comments.getLikes(no, false, null, null, cb));
        assertEquals(likeId, likes.get(0).id);

        // The result is discarded, leaving no target type, so T is given explicitly to match
        // deleteLike's callback.
        ServicesTest.<String>answer(cb -> comments.deleteLike(likeId, cb));
        likes = answer(cb -> comments.getLikes(no, false, null, null, cb));
        assertEquals(0, likes.size());
    }

    @Test
    public void aPostWithAPictureAndTheAdsAreReadThroughTheMomentService() throws Exception {
        User me = login(register("圈主"));
        String postId = post(me, Api.MOMENT_TYPE_FAULT, "异响", "奥迪");
        upload(postId, 0);
        CarMomentInfo info = answer(cb -> new CarMomentMode().getCarMomentInfo(postId, cb));
        // The expected content is the text passed to post with 说说 before it. The single upload
        // gives one image.
        assertEquals("说说异响 1", info.content + " " + info.images.size());

        List<Advertisement> ads = answer(cb -> new CarMomentMode().getAdvertisement("1", false, 1, 6, cb));
        assertEquals("车友圈欢迎你", ads.get(0).title);
    }

    /** The request's data; its error paths fail the test. */
    private static <T> T answer(Consumer<Callback<T>> request) {
        // done is kept apart from data because a successful answer may carry null data, and that
        // must still end the wait.
        AtomicReference<T> data = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        request.accept(new Callback<T>() {
            @Override public void onSuccess(ProtocolResult result, T t) { data.set(t); done.set(true); }
        });
        waitFor(done::get);
        return data.get();
    }
}
