/*
 * Robolectric tests of the post composer, CreateCircleActivity, against the local test server with
 * the seed user logged in before each test. The circle_type extra picks what is composed: as used
 * here, 0 pictures, 2 voice, 3 video, 4 a link and 5 text, with group_id and group_name choosing
 * the target group. Helpers launch the composer, answer its photo picker, write PNG files, send
 * and wait for the screen to finish, and read back a group's newest post from the server to check
 * what was stored. MediaStoreProvider answers the composer's media store queries for a picked
 * video from a static list that videoComposer fills before each video test. Legacy graphics mode
 * is requested for the bitmaps these tests create and decode.
 */
package com.lanvoro.android.ui.activity;

import static com.lanvoro.android.ui.fragment.GroupsHubTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import com.chico.photo.library.ImageActivity;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.tool.audio.VoiceRecorder;
import com.lanvoro.android.ui.dialog.ProgressDialogFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing what to post, posting text, pictures, voice, video and a link, into a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PublishTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
        TestSupport.login(TestSupport.MOBILE);
    }

    /**
     * A null group id and name leave the composer without a group, so it asks for one when
     * sending.
     */
    private static CreateCircleActivity compose(int type, String groupId, String groupName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCircleActivity.class)
                .putExtra("circle_type", type).putExtra("group_id", groupId).putExtra("group_name", groupName);
        return TestSupport.launch(CreateCircleActivity.class, intent);
    }

    /** What the user picks in the photo picker that the screen opened. */
    static void pick(Activity screen, String... paths) {
        // The picker must be the next started activity and must be ImageActivity; its result
        // carries the paths in an outputList ArrayList, and idle lets the composer handle it.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), picker.getComponent().getClassName());
        Intent result = new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
        TestSupport.idle();
    }

    static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Draws a solid 1200 by 900 bitmap and writes it as PNG, giving the composer a real image
        // it can decode and upload.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3d9bf5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Enters the text, taps send, waits for the composer to finish and expects the success toast.
     */
    private static void send(CreateCircleActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        TestSupport.click(screen, R.id.btn_send);
        finished(screen);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    static void finished(Activity screen) {
        // Rethrows a timeout with the last toast attached, so a failure shows why the composer
        // stayed open.
        try {
            TestSupport.waitFor(screen::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError("still open; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** The newest post of a group, as the server now holds it. */
    private static CircleListEntity newest(String groupId) {
        // Blocks on the RxJava call and takes the first entry of the data the server returns for
        // the group; tests compare its topic id before and after to show whether anything was
        // posted.
        return ApiClient.getApiService().getCirclesFiltered(null, groupId, null, 1, 1, "0").toBlocking().first().getData().get(0);
    }

    @Test
    public void thePlusOnHomeOffersTheKindsAndOpensTheComposer() {
        Activity main = TestSupport.launch(MainActivity.class);
        TestSupport.click(main, R.id.ll_right);
        // The plus button on the home screen shows a popup menu; its voice entry starts the
        // composer with circle_type 2 and no group, so the group button is shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.voice_window).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateCircleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("circle_type", -1));
        CreateCircleActivity composer = (CreateCircleActivity) TestSupport.launch(next);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.btn_get_group).getVisibility());
    }

    @Test
    public void aTextPostGoesToTheGroup() {
        CreateCircleActivity screen = compose(5, "2", "美食");
        assertEquals("美食", TestSupport.text(screen, R.id.tv_group_name));
        // The leading space and trailing newline are trimmed before posting, as the stored content
        // shows.
        send(screen, " 今晚吃火锅，有人一起吗\n");
        CircleListEntity post = newest("2");
        assertEquals("今晚吃火锅，有人一起吗", post.getTopic_content());
        assertEquals("8", post.getMod_id());
        assertEquals("10001", post.getUid());
    }

    @Test
    public void aPicturePostUploadsTheImagesThenPosts() throws IOException {
        CreateCircleActivity screen = compose(0, "3", "旅行");
        pick(screen, image("lake.png"), image("hill.png"));
        RecyclerView grid = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
        // Two picked pictures make three items in the grid, one more than the pictures chosen.
        assertEquals(3, grid.getAdapter().getItemCount());
        send(screen, "湖边和山上");
        CircleListEntity post = newest("3");
        assertEquals("湖边和山上", post.getTopic_content());
        // The uploaded picture addresses are stored comma-separated in topic_url, so two pictures
        // split into two parts.
        assertEquals(2, post.getTopic_url().split(",").length);
        assertTrue(post.getTopic_url().startsWith("http://static.demo.example/"));
    }

    @Test
    public void aVoicePostRefusesAShortTakeThenPostsTheRecording() throws IOException {
        CreateCircleActivity screen = compose(2, "4", "音乐");
        // The first tap starts a take and the test writes 2048 bytes to the recorder's file; the
        // second tap comes too early and only shows the too-short toast, the timer running on
        // until 00:03, when the third tap ends a 3-second take.
        TestSupport.click(screen, R.id.iv_voice_record_img);
        try (FileOutputStream mic = new FileOutputStream(VoiceRecorder.getInstance().getRecordPath())) {
            mic.write(new byte[2048]);
        }
        TestSupport.click(screen, R.id.iv_voice_record_img);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> TestSupport.text(screen, R.id.tv_voice_record_time).equals("00:03"));
        TestSupport.click(screen, R.id.iv_voice_record_img);
        assertEquals("3\"", TestSupport.text(screen, R.id.tv_voice_info_time));
        send(screen, "随便唱两句");
        CircleListEntity post = newest("4");
        assertEquals("12", post.getMod_id());
        assertEquals("3", post.getVoice_time());
        assertTrue(post.getVoice_url().endsWith(".m4a"));

        // a take still running when the composer closes ends with it
        CreateCircleActivity again = compose(2, "4", "音乐");
        TestSupport.click(again, R.id.iv_voice_record_img);
        TestSupport.close(again);
        assertFalse(VoiceRecorder.getInstance().isRecording());
    }

    /** The device's media store, as far as the composer reads it for a picked video. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in the column order of the cursor: path, duration, size and thumbnail id; static so
         * videoComposer can fill it before the provider is created, and cleared there so tests do
         * not see each other's rows.
         */
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MINI_THUMB_MAGIC});
            for (Object[] row : videos) {
                // With no selection arguments every row is returned; otherwise only the row whose
                // path equals the first argument.
                if (args == null || row[0].equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes 4096 bytes at the path, registers it in the provider with duration "15000" and the
     * given size, grants the camera permission, opens a video composer for group "5" and picks the
     * file.
     */
    private static CreateCircleActivity videoComposer(String path, long size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[4096]);
        }
        MediaStoreProvider.videos.clear();
        MediaStoreProvider.videos.add(new Object[]{path, "15000", String.valueOf(size), "4821"});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CreateCircleActivity screen = compose(3, "5", "电影");
        pick(screen, path);
        return screen;
    }

    @Test
    public void aVideoPostUploadsWithProgressThenPosts() throws IOException {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        CreateCircleActivity screen = videoComposer(path, 4096);
        ((EditText) screen.findViewById(R.id.et_content)).setText("片场花絮");
        TestSupport.click(screen, R.id.btn_send);
        // The upload progress is a ProgressDialogFragment added with an empty tag; its bar reads
        // 100 once the post is done.
        ProgressDialogFragment progress = (ProgressDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        ProgressBar bar = progress.getView().findViewById(R.id.progressbar);
        finished(screen);
        assertEquals(100, bar.getProgress());
        CircleListEntity post = newest("5");
        assertEquals("9", post.getMod_id());
        assertEquals("15000", post.getVideo_time());
        assertTrue(post.getVideo_url().matches("http://files.cdn.example/\\w+_\\d+\\.mp4"));
        // Without a chosen cover, the cover stored is the video address with the
        // "?vframe/png/offset/3" suffix added.
        assertEquals(post.getVideo_url() + "?vframe/png/offset/3", post.getVideo_pic());
    }

    /** Enters a page of the replacement server in the link screen that the composer opened. */
    private static String link(CreateCircleActivity screen, String page) {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        WebLinkActivity link = (WebLinkActivity) TestSupport.launch(asked);
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url).replaceAll("/+$", "").replace("http://", "")
                + "/page/" + page;
        ((EditText) link.findViewById(R.id.et_search)).setText(url);
        TestSupport.click(link, R.id.ll_add);
        assertTrue(link.isFinishing());
        // Hands the link screen's result code and intent back to the composer, the way the
        // platform returns an activity result.
        shadowOf(screen).receiveResult(asked, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        return url;
    }

    @Test
    public void aLinkPostTakesTheTitleAndCoverOfThePage() {
        CreateCircleActivity screen = compose(4, "7", "数码");
        String url = link(screen, "autumn.html");
        TestSupport.waitFor(() -> TestSupport.text(screen, R.id.tv_weblink_name).equals("秋天拍照的五个小技巧"));
        assertEquals("秋天拍照的五个小技巧", TestSupport.text(screen, R.id.et_content));
        // Deleting the link starts the link screen again; the cancelled result below answers that
        // second request.
        TestSupport.click(screen, R.id.iv_weblink_delete);  // backing out of another link keeps this one
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        TestSupport.click(screen, R.id.btn_send);
        finished(screen);
        CircleListEntity post = newest("7");
        assertEquals("20", post.getMod_id());
        assertEquals("http://" + url, post.getOut_url());
        assertEquals("http://static.demo.example/pages/autumn.jpg", post.getTopic_url());
    }

    @Test
    public void sendingWithoutAGroupAsksForOneThenPostsThere() {
        CreateCircleActivity screen = compose(5, null, null);
        ((EditText) screen.findViewById(R.id.et_content)).setText("发到宠物圈");
        TestSupport.click(screen, R.id.btn_send);
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertTrue(asked.getBooleanExtra("search", false));
        CircleGroupActivity groups = (CircleGroupActivity) TestSupport.launch(asked);
        RecyclerView list = groups.findViewById(R.id.rv_recycler_view);
        // Waits for at least seven rows so that row 5 is bound; that row is the "宠物" group, and
        // the post lands in group "6".
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 7);
        row(list, 5).performClick();
        assertTrue(groups.isFinishing());
        shadowOf(screen).receiveResult(asked, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertEquals("宠物", TestSupport.text(screen, R.id.tv_group_name));
        finished(screen);
        assertEquals("发到宠物圈", newest("6").getTopic_content());
    }

    @Test
    public void theLinkHelpOpensTheVideoAnalysisPage() {
        CreateCircleActivity screen = compose(4, "7", "数码");
        // A link composer starts the link screen as soon as it opens; taking that intent first
        // leaves the help page as the next started activity.
        shadowOf(screen).getNextStartedActivity();
        TestSupport.click(screen, R.id.ll_link_des);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://m.app.example/pages/videoanalysis.html", help.getStringExtra("url"));
        TestSupport.launch(help);
    }

    // ---- the checks and error paths the features rest on

    @Test
    public void emptyTextIsRefusedAndNothingIsPosted() {
        CreateCircleActivity screen = compose(5, "2", "美食");
        TestSupport.click(screen, R.id.btn_send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Group "2" still has its seeded newest post "1006", so nothing was posted.
        assertEquals("1006", newest("2").getTopic_id());
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheSendingAndPostsNothing() throws IOException {
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // as on a device: a broken file decodes to nothing
        // The newest topic id before the attempt is kept to show afterwards that no post was
        // added.
        String before = newest("3").getTopic_id();
        CreateCircleActivity screen = compose(0, "3", "旅行");
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[]{1, 2, 3});
        }
        pick(screen, broken.getPath());
        ((EditText) screen.findViewById(R.id.et_content)).setText("看不清的照片");
        TestSupport.click(screen, R.id.btn_send);
        Dialog sending = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !sending.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(before, newest("3").getTopic_id());
    }

    @Test
    public void aLinkToAPageWithoutAPictureTakesItsTitle() {
        CreateCircleActivity screen = compose(4, "7", "数码");
        link(screen, "notes.html");
        TestSupport.waitFor(() -> TestSupport.text(screen, R.id.tv_weblink_name).equals("读书笔记三则"));
        TestSupport.click(screen, R.id.btn_send);
        finished(screen);
    }

    @Test
    public void aVideoOver100MbIsRefused() throws IOException {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4").getPath();
        // 101 MiB is just over the limit; 3 GiB is 3,221,225,472 bytes, beyond the int range, so
        // the size is also refused when it does not fit in an int.
        for (long size : new long[] {101L * 1024 * 1024, 3L * 1024 * 1024 * 1024}) {
            CreateCircleActivity screen = videoComposer(path, size);
            ((EditText) screen.findViewById(R.id.et_content)).setText("太大了");
            TestSupport.click(screen, R.id.btn_send);
            assertEquals("上传视频不能超过100M", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void aVideoCanCarryItsOwnCover() throws IOException {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip3.mp4").getPath();
        CreateCircleActivity screen = videoComposer(path, 4096);
        TestSupport.click(screen, R.id.cover_edit);
        pick(screen, image("cover.png"));
        send(screen, "自选封面");
        CircleListEntity post = newest("5");
        assertEquals("9", post.getMod_id());
        assertTrue(post.getVideo_pic().startsWith("http://static.demo.example/"));
        assertTrue(post.getVideo_url().endsWith(".mp4"));
    }

    @Test
    public void backingOutOfTheCoverKeepsTheComposerAndANewVideoTakesItsOwnFrame() throws IOException {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip4.mp4").getPath();
        CreateCircleActivity screen = videoComposer(path, 4096);
        // Cancelling the cover pick and then the video pick each leave the composer open with its
        // video.
        for (int id : new int[] {R.id.cover_edit, R.id.ll_video}) {
            TestSupport.click(screen, id);
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        assertFalse(screen.isFinishing());
        TestSupport.click(screen, R.id.cover_edit);
        pick(screen, image("cover.png"));
        // Picking a video again after choosing a cover drops that cover, so the stored cover is
        // again the frame taken from the video address.
        TestSupport.click(screen, R.id.ll_video);
        pick(screen, path);
        send(screen, "换了视频");
        CircleListEntity post = newest("5");
        assertEquals(post.getVideo_url() + "?vframe/png/offset/3", post.getVideo_pic());
    }

    @Test
    public void cancellingTheVideoUploadPostsNothing() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip2.mp4").getPath();
        CreateCircleActivity screen = videoComposer(path, 4096);
        ((EditText) screen.findViewById(R.id.et_content)).setText("不发了");
        // Clicks directly and then runs pending fragment transactions so the progress fragment
        // exists and its cancel button can be tapped.
        screen.findViewById(R.id.btn_send).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        ProgressDialogFragment progress = (ProgressDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        progress.getView().findViewById(R.id.cancel).performClick();
        assertEquals("您已取消发布帖子", ShadowToast.getTextOfLatestToast());
        // Waits two seconds so any upload already under way could complete before checking that
        // group "5" still ends with post "1010".
        Thread.sleep(2000);
        TestSupport.idle();
        assertFalse(screen.isFinishing());
        assertEquals("1010", newest("5").getTopic_id());
    }

    @Test
    public void aCancelledLinkEntryClosesTheComposer() {
        CreateCircleActivity screen = compose(4, "7", "数码");
        Intent asked = shadowOf(screen).getNextStartedActivity();
        // Cancelling the link screen that the composer opened on start closes the composer itself,
        // unlike a cancel after a link was already set.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }
}
