package com.galdara.fgmnt;

import static com.galdara.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galdara.TestUtil;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.R;
import com.galdara.entity.Usr;
import com.galdara.stub.PortalServer;
import com.galdara.tool.ComTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 4 (photo upload) and tab 5 (profile, album, password, feedback), driven from HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
	private static final String BASE = PortalServer.start();
	private static final String LOGIN_FIRST = "请登录后在使用！";

	private HomeActivity a;

	/** Registers a fresh member through ComTool's flow, reading the code the portal "sent". */
	private static Usr register(String mobile, String pass) {
		assertEquals(1, ComTool.sendAutoCode(mobile));
		Matcher code = Pattern.compile("\\d{6}").matcher(PortalServer.lastSms(mobile));
		code.find();
		Usr u = ComTool.regUser(mobile, pass, code.group());
		assertNotNull(u);
		return ComTool.submitLoginIn(mobile, pass);
	}

	/** HomeActivity as LoadedActivity starts it after a login (or as a guest), on the given tab. */
	private void home(Usr usr, int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		if (usr != null) {
			intent.putExtra("usr", usr);
		}
		a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		a.mTabHost.getTabWidget().getChildAt(tab).performClick();
		TestUtil.waitFor(() -> true);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		TestUtil.waitFor(() -> true);
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks, then waits for a new toast and returns its text. */
	private String clickForToast(int id) {
		int before = ShadowToast.shownToastCount();
		click(id);
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Plays the camera app: answers the capture request with a small picture in "data". */
	private void camera(int color) {
		Intent request = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		TestUtil.waitFor(() -> true);
	}

	private static void assertJpegServed(String path) throws Exception {
		try (InputStream in = new URL(BASE + path).openStream()) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	private GridView openAlbum(int count) {
		click(R.id.my_albm_id);
		TestUtil.waitFor(() -> {
			GridView g = (GridView) a.findViewById(R.id.gv_albm);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() == count;
		});
		return (GridView) a.findViewById(R.id.gv_albm);
	}

	private static String name(ListAdapter adapter, int i) {
		return ((FgmntAlbm.ImageItem) adapter.getItem(i)).getImgName();
	}

	@Test
	public void uploadTwoPhotosThenSeeThemInTheAlbum() throws Exception {
		home(register("13945450001", "secret1"), 3);
		View form = a.findViewById(R.id.upload_layout);
		assertEquals(View.GONE, form.getVisibility());
		String[] names = { "外滩", "东方明珠" };
		for (int i = 0; i < 2; i++) {
			click(R.id.save_pic);
			camera(i == 0 ? Color.RED : Color.BLUE);
			assertEquals(View.VISIBLE, form.getVisibility());
			type(R.id.et_pic_name, names[i]);
			type(R.id.et_pic_des, "描述" + i);
			assertEquals("上传成功！", clickForToast(R.id.upload_ensure));
			assertEquals(View.GONE, form.getVisibility());
			assertEquals("", text(a.getWindow().getDecorView(), R.id.et_pic_name));
		}

		a.mTabHost.getTabWidget().getChildAt(4).performClick();
		TestUtil.waitFor(() -> true);
		ListAdapter grid = openAlbum(2).getAdapter();
		assertEquals(names[0] + names[1], name(grid, 0) + name(grid, 1));
		assertJpegServed(((FgmntAlbm.ImageItem) grid.getItem(0)).getImgPath());
	}

	@Test
	public void guestIsToldToLogIn() {
		home(null, 3);
		assertEquals(LOGIN_FIRST, clickForToast(R.id.save_pic));
		assertNull(shadowOf(a).getNextStartedActivity());

		a.mTabHost.getTabWidget().getChildAt(4).performClick();
		TestUtil.waitFor(() -> true);
		type(R.id.et_nick_name, "游客");
		assertEquals(LOGIN_FIRST, clickForToast(R.id.btn_save_set));
	}

	@Test
	public void albumTapShowsLargePictureAndDeleteRemovesIt() {
		Usr u = register("13945450002", "secret2");
		for (String n : new String[] { "第一张", "第二张" }) {
			FgmntFour.PreUploadPic pic = new FgmntFour.PreUploadPic();
			Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			pic.setPicBinaryStr(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
			pic.setPicName(n);
			pic.setDescription(n + "的描述");
			pic.setUsrId(u.getId());
			assertEquals(true, ComTool.uploadPicture(pic));
		}
		home(u, 4);
		GridView grid = openAlbum(2);
		int first = "第一张".equals(name(grid.getAdapter(), 0)) ? 0 : 1;
		grid.performItemClick(grid.getAdapter().getView(first, null, grid), first, first);
		TestUtil.waitFor(() -> true);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertEquals("图片名称：第一张", text(root, R.id.tv_name));
		assertEquals("图片描述：第一张的描述", text(root, R.id.tv_des));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("第二张", name(grid.getAdapter(), 0));
		assertEquals(1, ComTool.getAlbmUrls(u.getId()).size());
		assertEquals("第二张", ComTool.getAlbmUrls(u.getId()).get(0).getImgName());
	}

	private String changePassword(String old, String new1, String new2) {
		type(R.id.et_old_pass, old);
		type(R.id.et_new_pass1, new1);
		type(R.id.et_new_pass2, new2);
		return clickForToast(R.id.btn_ensure);
	}

	@Test
	public void changePasswordChecksInputThenChangesItOnTheServer() {
		home(register("13945450003", "oldpass1"), 4);
		click(R.id.btn_fix_pass);
		assertEquals("原密码 不能为空！", changePassword("", "newpass1", "newpass1"));
		assertEquals("两次输入的新密码不一致，请重新输入！", changePassword("oldpass1", "newpass1", "newpass2"));
		assertEquals("新密码不能小于6位，请重新输入", changePassword("oldpass1", "12345", "12345"));
		assertEquals("新密码不能大于16位，请重新输入",
				changePassword("oldpass1", "12345678901234567", "12345678901234567"));
		assertEquals("修改密码失败！", changePassword("wrongold", "newpass1", "newpass1"));
		assertNotNull(ComTool.submitLoginIn("13945450003", "oldpass1"));

		assertEquals("修改密码成功！", changePassword("oldpass1", "newpass1", "newpass1"));
		assertEquals("", text(a.getWindow().getDecorView(), R.id.et_old_pass));
		assertNull(ComTool.submitLoginIn("13945450003", "oldpass1"));
		assertNotNull(ComTool.submitLoginIn("13945450003", "newpass1"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndShowsTheServersAnswer() {
		home(null, 4);
		click(R.id.my_fdbk_id);
		type(R.id.et_suggest, "  ");
		click(R.id.btn_submit);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请写下您的意见再提交,谢谢!", shadowOf(dialog).getMessage().toString());
		dialog.dismiss();

		type(R.id.et_suggest, "公交站牌太少");
		type(R.id.et_email, "a@b.cn");
		click(R.id.btn_submit);
		TestUtil.waitFor(() -> dialog.isShowing());
		assertEquals(PortalServer.FEEDBACK_MSG, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void profileSaveChangesNicknameAndHeadPhotoForTheNextLogin() throws Exception {
		Usr u = register("13945450004", "secret4");
		home(u, 4);
		type(R.id.et_nick_name, "小明");
		click(R.id.iv_head_photo);
		camera(Color.GREEN);
		assertEquals("保存成功！", clickForToast(R.id.btn_save_set));
		assertEquals("小明", a.getUsr().getNickName());
		assertNotNull(a.getUsr().getPicPath());

		Usr again = ComTool.submitLoginIn("13945450004", "secret4");
		assertEquals("小明", again.getNickName());
		assertEquals(a.getUsr().getPicPath(), again.getPicPath());
		assertJpegServed(again.getPicPath());
	}
}
