/*
 * Drives the login, registration and member screens by typing into their fields and clicking their
 * buttons, using StubServer's accounts. The login helpers are also used by NewsArticleTest. A
 * successful login saves memberData in the LoginActivity preferences, and later screens choose
 * between the member page and the login page on that basis.
 */
package com.rs.yjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.rs.yjc.R;

public class MemberTest extends AppTestSupport {

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String next(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call reads
		// the next activity that was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static LoginActivity submit(LoginActivity login, String name, String pass) {
		type(login, R.id.loginUserNameEdit, name);
		type(login, R.id.loginPasswordEdit, pass);
		login.findViewById(R.id.loginSubmit).performClick();
		return login;
	}

	/** Logs in on the login screen; returns the screen it opens. */
	static Intent logIn(String name, String pass) throws Exception {
		final LoginActivity login = submit((LoginActivity) start(intent(LoginActivity.class)), name, pass);
		// A successful login finishes the login screen. The intent it started is returned so the
		// caller can start the screen itself.
		waitFor(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void login() throws Exception {
		LoginActivity login = start(intent(LoginActivity.class));
		login.findViewById(R.id.loginRegister).performClick();
		assertEquals(RegisterActivity.class.getName(), next(login));
		// An empty name is rejected on the device with a toast, before any request is made.
		login.findViewById(R.id.loginSubmit).performClick();
		assertEquals("账号不能为空-=！", toast());
		// A wrong password reaches the server, so its toast comes later and needs waitFor.
		submit(login, "test", "wrong");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		submit(login, "test", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功=-=", toast());
		// The saved memberData is what makes other screens treat the user as logged in.
		assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", 0).getString("memberData", null));
		assertEquals(MemberActivity.class.getName(), next(login));
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = start(intent(LoginActivity.class));
		login.findViewById(R.id.loginRegister).performClick();
		RegisterActivity reg = startNext(login);
		reg.findViewById(R.id.registerSubmit).performClick();
		assertEquals("账号不能为空-=！", toast());
		String name = "zhangsan";
		type(reg, R.id.registerUserName, name);
		type(reg, R.id.registerPassword, "pw1");
		// A mismatched confirmation is rejected locally, so its toast is read without waiting.
		type(reg, R.id.registerPasswordConfirm, "pw2");
		type(reg, R.id.registerTel, "13900000000");
		reg.findViewById(R.id.registerSubmit).performClick();
		assertEquals("两次密码不一致-=！", toast());
		type(reg, R.id.registerPasswordConfirm, "pw1");
		reg.findViewById(R.id.registerSubmit).performClick();
		waitFor(() -> "注册成功=-=".equals(toast()));
		// After registering, the screen starts a new login screen, and the new account can log in
		// there.
		LoginActivity again = startNext(reg);
		submit(again, name, "pw1");
		waitFor(() -> again.isFinishing());
		assertEquals("登录成功=-=", toast());
		// Submitting the same form a second time hits the account just created, so the server
		// reports that the name already exists.
		reg.findViewById(R.id.registerSubmit).performClick();
		waitFor(() -> "用户名已存在".equals(toast()));
	}

	@Test
	public void memberAndLogout() throws Exception {
		MemberActivity below = start(logIn("test", "123456"));
		// Once logged in, this drawer item opens a member screen that shows the account name.
		below.findViewById(R.id.left_item_vi).performClick();
		MemberActivity member = startNext(below);
		assertEquals("test", ((TextView) member.findViewById(R.id.member_info_name)).getText().toString());
		// The member screen's title button logs out, shows a toast and finishes the screen.
		member.findViewById(R.id.titleiii).performClick();
		assertEquals("注销成功", toast());
		assertTrue(member.isFinishing());
		below.findViewById(R.id.left_item_vi).performClick();
		// After logout the same drawer item leads to the login screen, because memberData is gone.
		assertEquals(LoginActivity.class.getName(), next(below));
	}
}
