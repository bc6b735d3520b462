/*
 * Exercises the user tab with DeviceJobsTest's helpers: signIn returns the main screen after
 * logging in, fromTab returns the screen an entry on a tab opens, and tapRight and confirm work
 * the title bar and dialogs. The tests check that each entry starts its screen and that quitting
 * clears the stored login. They also save a camera photo through the crop screen and keep it
 * across a rename and a new login. The last one checks the password form's order of checks and
 * that only the new password logs in afterwards.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.confirm;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.fromTab;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.signIn;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.tapRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.net.Uri;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.utils.AppHelper;
import com.minolio.school.About;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import stubserver.ServerRule;

/** The user tab, profile editing and password change (seed: 13800138000 / 123456, "王家长"). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void freshPhone() {
        AppRun.freshPhone();
    }

    @Test
    public void userTabShowsTheUserOpensItsScreensAndLogsOut() {
        MainActivity main = signIn("13800138000", "123456");
        click(main, R.id.tab_user);
        waitUntil(() -> main.findViewById(R.id.user_name) != null);
        assertEquals("王家长", text(main.findViewById(R.id.user_name), R.id.user_name));
        // The two arrays run in parallel: entry i must start screen i, so a new entry needs its
        // screen at the same index.
        int[] entries = {R.id.user_edit, R.id.user_txt_device_manage, R.id.user_txt_sys_message,
                R.id.user_txt_modify_password, R.id.user_txt_help, R.id.user_txt_about};
        Class<?>[] screens = {UserDetailActivity.class, MyDevicesActivity.class, SystemMessageActivity.class,
                ModifyPasswordActivity.class, UserHelpActivity.class, About.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // asSubclass turns the Class<?> into an Activity class for started and throws
            // ClassCastException for a class that is not an activity.
            started(main, screens[i].asSubclass(Activity.class));
        }
        click(main, R.id.user_txt_feedback);
        // Feedback opens an alert dialog in place instead of a new screen.
        assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        click(main, R.id.user_txt_quit);
        // Quit asks first; only after confirm does the main screen finish and the stored login
        // phone read back as null.
        confirm();
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(new AppHelper(RuntimeEnvironment.getApplication(), MainApplication.APP_NAME)
                .getStringPreferences("login_user_phoneNumber", null));
    }

    @Test
    public void newNameAndCameraPhotoAreSavedAndComeBackAtTheNextLogin() throws Exception {
        MainActivity main = signIn("13800138000", "123456");
        UserDetailActivity detail = fromTab(main, R.id.tab_user, R.id.user_edit, UserDetailActivity.class);
        type(detail, R.id.user_detail_nickname, "王爸爸");
        // The app's picture folder exists (the device settings make it), so the camera gets the media provider's Uri.
        new File(Const.PUBLIC_IMAGE_DIRECTORY).mkdirs();
        // The header opens a popup whose camera entry starts a capture for a result.
        click(detail, R.id.user_detail_header);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        // The camera would write to this Uri; the test writes the image there itself.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(shot)) {
            // A 64 by 64 black JPEG written through the content resolver serves as the shot.
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // Returning the camera result makes the screen start the crop screen for a result, which
        // is opened next.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent);
        click(cropper, R.id.crop_btn_ok);
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent are passed back to the detail screen by hand.
        shadowOf(detail).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        tapRight(detail);
        waitUntil(detail::isFinishing);
        // The save gives the logged-in user a photo id, and the app keeps a local file under that
        // id.
        String photo = MainApplication.getLoginUser().getPhotoUUID();
        assertNotNull(photo);
        AppHelper apphelper = new AppHelper(RuntimeEnvironment.getApplication(), MainApplication.APP_NAME);
        assertNotNull(apphelper.getHeadPhoto(photo));

        // A new name alone keeps the photo.
        UserDetailActivity rename = fromTab(main, R.id.tab_user, R.id.user_edit, UserDetailActivity.class);
        type(rename, R.id.user_detail_nickname, "王爸");
        tapRight(rename);
        waitUntil(rename::isFinishing);
        // After a save that only changes the name, the id stays the same and the stored file is
        // not empty.
        assertEquals(photo, MainApplication.getLoginUser().getPhotoUUID());
        assertTrue(apphelper.getHeadPhoto(photo).length() > 0);

        // The new login must bring back the saved name and the same photo id.
        signIn("13800138000", "123456");
        assertEquals("王爸", MainApplication.getLoginUser().getName());
        assertEquals(photo, MainApplication.getLoginUser().getPhotoUUID());
    }

    @Test
    public void passwordChangeChecksItsFieldsThenTheNewPasswordLogsIn() {
        MainActivity main = signIn("13800138000", "123456");
        ModifyPasswordActivity modify = fromTab(main, R.id.tab_user, R.id.user_txt_modify_password, ModifyPasswordActivity.class);
        // The checks come in order: an empty old password, then a wrong old password with a
        // matching new pair, then a repeat that does not match.
        assertEquals("旧密码不能为空", toastAfter(() -> click(modify, R.id.modifypassword_ok)));
        type(modify, R.id.modifypassword_old, "654321");
        type(modify, R.id.modifypassword_new, "abc123");
        type(modify, R.id.modifypassword_repeat, "abc123");
        assertEquals("旧密码输入错误", toastAfter(() -> click(modify, R.id.modifypassword_ok)));
        type(modify, R.id.modifypassword_old, "123456");
        type(modify, R.id.modifypassword_repeat, "abc12");
        assertEquals("确认密码输入错误", toastAfter(() -> click(modify, R.id.modifypassword_ok)));
        type(modify, R.id.modifypassword_repeat, "abc123");
        assertEquals("密码修改成功", toastAfter(() -> click(modify, R.id.modifypassword_ok)));
        // Success finishes the screen.
        assertTrue(modify.isFinishing());

        // The old password now gets the wrong-credentials toast, while the new one signs in.
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.login_field_phonenumber, "13800138000");
        type(old, R.id.login_field_password, "123456");
        assertEquals("用户名或密码错误", toastAfter(() -> click(old, R.id.login_btn_login)));
        signIn("13800138000", "abc123");
    }
}
