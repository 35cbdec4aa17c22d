/*
 * Checks the side menu drawer the screens share through BaseActivity. Each screen lights its own
 * row and the header of its group in LIT, leaves the other headers DARK and shows its group. Row
 * clicks open other screens, header clicks show or hide a group, and the menu icon opens and
 * closes the drawer. settle advances the main looper by two seconds so that drawer animations
 * finish before state is read.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;

public class DrawerTest extends AppTestBase {
	static final int LIT = Color.parseColor("#5EA9FE"), DARK = Color.parseColor("#0162D0");
	static final int[] HEADERS = { R.id.relativeSendSMS, R.id.relativeSMSUtility, R.id.relativeSetting };
	static final int[] GROUPS = { R.id.linearMenuSendSMS, R.id.linearMenuSMSUtility, R.id.linearMenuSettings };

	static int colour(Activity a, int id) {
		Object b = a.findViewById(id).getBackground();
		// A view without a plain colour background reads as 0, which matches neither LIT nor DARK.
		return b instanceof ColorDrawable ? ((ColorDrawable) b).getColor() : 0;
	}

	/** The row and the header of group g are lit, the other headers dark, group g shown. */
	static void assertLit(Activity a, int row, int g) {
		assertEquals(LIT, colour(a, row));
		for (int h = 0; h < 3; h++) {
			assertEquals(h == g ? LIT : DARK, colour(a, HEADERS[h]));
		}
		assertEquals(View.VISIBLE, a.findViewById(GROUPS[g]).getVisibility());
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static int state(BaseActivity a) {
		return a.mMenuDrawer.getDrawerState();
	}

	@Test
	public void rowsOpenTheirScreenWithRowAndGroupLit() {
		newUser();
		CreditDetails d = start(CreditDetails.class);
		// CreditDetails lights its row rlt13 in group 2, the settings group.
		assertLit(d, R.id.rlt13, 2);
		click(d, R.id.rlt1);
		// The rows lead to SingleSms in group 0, CreditTransfer in group 1, and Setting and About,
		// both in group 2.
		SingleSms s = next(d, SingleSms.class);
		assertLit(s, R.id.rlt1, 0);
		click(s, R.id.rlt4);
		CreditTransfer t = next(s, CreditTransfer.class);
		assertLit(t, R.id.rlt4, 1);
		click(t, R.id.rlt16);
		Setting st = next(t, Setting.class);
		assertLit(st, R.id.rlt16, 2);
		click(st, R.id.rlt17);
		About a = next(st, About.class);
		assertLit(a, R.id.rlt17, 2);
	}

	@Test
	public void menuIconHeadersAndOwnRowWorkTheDrawer() {
		newUser();
		CreditDetails d = start(CreditDetails.class);
		click(d, R.id.imageMenuDrawerIcon);
		settle();
		assertEquals(MenuDrawer.STATE_OPEN, state(d));

		click(d, R.id.relativeSendSMS);
		settle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.linearMenuSendSMS).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.linearMenuSettings).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.linearMenuSMSUtility).getVisibility());
		assertEquals(LIT, colour(d, R.id.relativeSendSMS));
		assertEquals(DARK, colour(d, R.id.relativeSetting));
		// A second click on the same header hides its group and darkens the header again.
		click(d, R.id.relativeSendSMS);
		settle();
		assertEquals(View.GONE, d.findViewById(R.id.linearMenuSendSMS).getVisibility());
		assertEquals(DARK, colour(d, R.id.relativeSendSMS));

		// Clicking the row of the screen already shown opens nothing; it only closes the drawer.
		click(d, R.id.rlt13);
		settle();
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(MenuDrawer.STATE_CLOSED, state(d));
		click(d, R.id.imageMenuDrawerIcon);
		settle();
		assertEquals(MenuDrawer.STATE_OPEN, state(d));
		click(d, R.id.imageMenuDrawerIcon);
		settle();
		assertEquals(MenuDrawer.STATE_CLOSED, state(d));
	}

	@Test
	public void backLeadsToCreditDetailsThenMainActivity() {
		newUser();
		SingleSms s = start(SingleSms.class);
		click(s, R.id.imageMenuDrawerIcon);
		settle();
		// With the drawer open, Back closes it and stays on the screen.
		s.onBackPressed();
		settle();
		assertEquals(MenuDrawer.STATE_CLOSED, state(s));
		assertNull(shadowOf(s).getNextStartedActivity());

		// A second Back finishes SingleSms and asks for CreditDetails, setting activeIndex to 12;
		// Back there asks for MainActivity and resets activeIndex to 0.
		s.onBackPressed();
		assertTrue(s.isFinishing());
		assertEquals(12, BaseActivity.activeIndex);
		CreditDetails d = next(s, CreditDetails.class);
		d.onBackPressed();
		assertTrue(d.isFinishing());
		assertNext(d, MainActivity.class);
		assertEquals(0, BaseActivity.activeIndex);
	}
}
