/*
 * Runs the app's lot screens end to end under Robolectric, with the backend prepared in setUp
 * through Screens.backend(). Users log in through the SMS-code screen, then the tests drive lot
 * detail, comments with stars and a photo, praise, favourites and the find-my-car list. They click
 * views and read the rendered screens. Most tests log in a fresh number from freshMobile, so
 * favourites and comments left by other tests do not show up; the 13800000000 account is used
 * where its existing data is expected. Screens that get started are checked through the intents
 * they queue.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrera.uaandroid.activity.BNGuideActivity;
import com.evrera.uaandroid.activity.FavoriteActivity;
import com.evrera.uaandroid.activity.FindCarInParkActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.MyCommentsActivity;
import com.evrera.uaandroid.activity.ParkCommentActivity;
import com.evrera.uaandroid.activity.ParkFavoriteActivity;
import com.evrera.uaandroid.backend.Backend;
import com.evrera.uaandroid.bean.res.Res_ParkComment;
import com.evrera.uaandroid.utils.LBSUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

/** Lot detail, comments and praise, favourites, finding my parked car. */
@RunWith(RobolectricTestRunner.class)
public class LotJobsTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        // With external storage mounted, the comment test can write a picture into the public
        // Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void lotDetailShowsTheLotCollectsItAndNavigates() throws Exception {
        logIn(freshMobile());
        Screens.launch(MainActivity.class);
        // The test waits for a location fix after MainActivity starts and before the detail screen
        // opens.
        Screens.waitUntil(() -> LBSUtil.getLocation() != null);
        ParkFavoriteActivity detail = Screens.launch(ParkFavoriteActivity.class, detailOf("P1001"));
        Screens.waitUntil(() -> text(detail, R.id.tv_near_scroll_bottom_park_name).equals("五四广场地下停车场"));
        // Both texts come from lot P1001's backend data, so a change in the backend's formatting
        // shows up here.
        assertEquals("空闲泊位180个,共有320个", text(detail, R.id.tv_park_detail_free));
        assertEquals("首小时5元\n之后每小时3元\n全天封顶40元", text(detail, R.id.tv_rule_details));

        detail.findViewById(R.id.tv_icon_near_collect).performClick();
        Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same lot shows the already-collected toast, so the favourite is not
        // stored twice.
        detail.findViewById(R.id.tv_icon_near_collect).performClick();
        Screens.waitUntil(() -> "您已收藏过该停车场".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.tv_icon_near_comments).performClick();
        // The comment screen is opened with the lot's id under parkingLotId, the key commentOn
        // uses too.
        assertEquals("P1001", Screens.nextStarted(detail).getStringExtra("parkingLotId"));
        detail.findViewById(R.id.btn_base_right).performClick();
        assertEquals(BNGuideActivity.class.getName(), Screens.nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.tv_icon_near_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commentWithStarsAndPhotoIsShownWithTheLotInMyCommentsAndPraised() throws Exception {
        String mobile = freshMobile();
        logIn(mobile);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the folder exists before the PNG is written into it.
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "spot.png"))) {
            // A small blank PNG is enough for the photo picker to find and attach one picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ParkCommentActivity form = Screens.launch(ParkCommentActivity.class, commentOn("P1004"));
        // The rating picked here is checked later through the star drawable shown in My Comments.
        form.findViewById(R.id.tv_star3).performClick();
        form.findViewById(R.id.rl_park_comment_take_photo).performClick();
        // The second item of the photo dialog is chosen, and the test waits until the picture
        // appears in the strip.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.waitUntil(() -> ((ViewGroup) form.findViewById(R.id.hlv_comment_pics)).getChildCount() == 1);
        // The fresh number makes the body unique, so the later screen checks match only this
        // comment.
        String body = "车位宽敞，出入方便 " + mobile;
        ((EditText) form.findViewById(R.id.et_park_comment_content)).setText(body);
        ((ViewGroup) form.findViewById(R.id.btn_park_comment)).getChildAt(0).performClick();
        // The form finishes only after the comment is accepted.
        Screens.waitUntil(form::isFinishing);
        assertEquals("恭喜您,提交成功", ShadowToast.getTextOfLatestToast());

        Activity detail = Screens.launch(ParkFavoriteActivity.class, detailOf("P1004"));
        Screens.waitUntil(() -> Screens.screen(detail).contains(body));
        MyCommentsActivity mine = Screens.launch(MyCommentsActivity.class);
        Screens.waitUntil(() -> Screens.screen(mine).contains(body));
        ImageView stars = mine.findViewById(R.id.iv_park_commet_star);
        assertEquals(R.drawable.star_four, shadowOf(stars.getDrawable()).getCreatedFromResId());
        GridView photos = mine.findViewById(R.id.gv_park_comment);
        assertEquals(1, photos.getAdapter().getCount());
        String key = ((Res_ParkComment.Res_CommentPic) photos.getAdapter().getItem(0)).getFileName();
        // The photo is also stored locally under the files directory's oss folder, named by its
        // key.
        assertTrue(new File(mine.getFilesDir(), "oss/" + key).isFile());

        mine.findViewById(R.id.btn_park_comment_praise).performClick();
        TextView praise = mine.findViewById(R.id.btn_park_comment_praise);
        // The praise button's text turns the main colour once the praise has gone through.
        Screens.waitUntil(() -> praise.getCurrentTextColor() == mine.getResources().getColor(R.color.cl_main));
        // The number as shown to others keeps the first three digits and the last four, with four
        // stars between. For example, 13612345678 becomes 136****5678.
        String me = mobile.substring(0, 3) + "****" + mobile.substring(7);
        MyCommentsActivity again = Screens.launch(MyCommentsActivity.class);
        // A fresh My Comments screen lists this user among the praisers of the comment.
        Screens.waitUntil(() -> Screens.screen(again).endsWith("[赞] [" + me + "]"));

        // A user with a name sees it among the praisers, also when the list is bound again (a scroll, a load-more).
        LoginActivity login = Screens.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(login::isFinishing);
        // As another user with a name, the comment first ends with its praise and comment buttons
        // and no praiser yet.
        MyCommentsActivity demo = Screens.launch(MyCommentsActivity.class);
        Screens.waitUntil(() -> Screens.screen(demo).endsWith("[赞] [评论]"));
        demo.findViewById(R.id.btn_park_comment_praise).performClick();
        Screens.waitUntil(demo.findViewById(R.id.tv_park_comment_praise)::isShown);
        ((ListView) demo.findViewById(R.id.lv_my_comment)).invalidateViews();
        Screens.waitUntil(() -> true);
        // After the list is bound again, the praiser's name still shows.
        assertTrue(Screens.screen(demo).endsWith("[赞] [演示用户]"));
    }

    @Test
    public void commentNeedsALoginAndFourCharacters() throws Exception {
        ParkCommentActivity loggedOut = Screens.launch(ParkCommentActivity.class, commentOn("P1001"));
        // A logged-out user is sent on to login, and the form closes.
        assertTrue(loggedOut.isFinishing());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(loggedOut).getComponent().getClassName());

        logIn(freshMobile());
        ParkCommentActivity form = Screens.launch(ParkCommentActivity.class, commentOn("P1001"));
        ((EditText) form.findViewById(R.id.et_park_comment_content)).setText("好");
        ((ViewGroup) form.findViewById(R.id.btn_park_comment)).getChildAt(0).performClick();
        // A single character is refused with a toast, and the form stays open.
        assertEquals("请输入正确内容，内容长度不能小于4位", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void favouritesAreListedOpenedAndDeleted() throws Exception {
        logIn(freshMobile());
        ParkFavoriteActivity detail = Screens.launch(ParkFavoriteActivity.class, detailOf("P1003"));
        detail.findViewById(R.id.tv_icon_near_collect).performClick();
        Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        FavoriteActivity favourites = Screens.launch(FavoriteActivity.class);
        ListView list = favourites.findViewById(R.id.lv_favorites);
        // The fresh user has exactly one favourite, the lot just collected.
        Screens.waitUntil(() -> list.getCount() == 1);
        assertTrue(Screens.screen(favourites).endsWith("[中山路路内泊位] [青岛市市南区中山路100号] [青岛市]"));
        // A row is built fresh through the adapter, so its thumbnail can be inspected directly.
        ImageView thumbnail = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_item_favorite_img);
        Screens.waitUntil(() -> true);
        assertEquals(R.drawable.icon_default_park, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        list.performItemClick(null, 0, 0);
        assertEquals("P1003", Screens.nextStarted(favourites).getStringExtra("objectId"));
        // A long press on the row asks for confirmation, and the test answers by tapping the
        // button labelled 是.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"));
        // Deleting the only favourite leaves the empty-list message.
        Screens.waitUntil(() -> Screens.screen(favourites).endsWith("[暂无收藏信息]"));
    }

    @Test
    public void findMyCarListsTheParkedCarAndNavigatesToIt() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.btn_home_search_car).performClick();
        // Without a login, finding the car sends the user to login first.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        logIn("13800000000");
        Screens.waitUntil(() -> LBSUtil.getLocation() != null);
        main.findViewById(R.id.btn_home_search_car).performClick();
        FindCarInParkActivity find = Screens.follow(main);
        // The demo account's parked car is listed with its plate, plate colour, lot and space.
        Screens.waitUntil(() -> Screens.screen(find).endsWith("[鲁B12345] [蓝色车牌] [海尔路小区停车场] [A-102]"));
        find.findViewById(R.id.img_stop_car_navigation).performClick();
        assertEquals(BNGuideActivity.class.getName(), Screens.nextStarted(find).getComponent().getClassName());
    }

    /** Logs in by SMS code as a user would (a new number makes a new user), playing the phone. */
    private static void logIn(String mobile) {
        LoginActivity login = Screens.launch(LoginActivity.class);
        login.findViewById(R.id.btn_base_right).performClick();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(mobile);
        // The code before the request is remembered, so the wait ends only when a new one is
        // issued. An older code for a number used before does not count.
        String before = Backend.lastSmsCode(mobile);
        login.findViewById(R.id.tv_login_vercode).performClick();
        Screens.waitUntil(() -> !Objects.equals(Backend.lastSmsCode(mobile), before));
        ((EditText) login.findViewById(R.id.et_login_verify_code)).setText(Backend.lastSmsCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(login::isFinishing);
    }

    private static String freshMobile() {
        // 136 followed by the low eight digits of nanoTime, zero-padded. floorMod keeps the value
        // non-negative, so the result is always 11 digits; a nanoTime ending in 00042137 gives
        // 13600042137.
        return String.format("136%08d", Math.floorMod(System.nanoTime(), 100000000L));
    }

    /** The lot's detail screen, as FavoriteActivity opens it. */
    private static Intent detailOf(String lotId) {
        // The detail screen takes the lot id under objectId, while the comment form takes it under
        // parkingLotId.
        return new Intent(RuntimeEnvironment.getApplication(), ParkFavoriteActivity.class).putExtra("objectId", lotId);
    }

    /** The comment form on the lot, as the lot screens open it. */
    private static Intent commentOn(String lotId) {
        return new Intent(RuntimeEnvironment.getApplication(), ParkCommentActivity.class).putExtra("parkingLotId", lotId);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view showing that text. */
    private static boolean press(View v, String text) {
        // Searches the view tree depth first and stops at the first TextView whose text matches
        // exactly. If that view has no click listener, performClick returns false and the search
        // goes on through the rest of the tree.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
