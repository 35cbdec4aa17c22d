/*
 * Drives the betting screens: BetOnIt lists matches and BetOrderPlace places, opts out of or
 * challenges bets on one of them, with answers from the service. user creates and logs in an
 * account and waits until LoginInfo.AVAILABLE_CREDIT holds the 500 starting credits. join opens a
 * match's order screen and waits until its teams, categories and bets adapter are loaded; pick
 * chooses from a picker dialog; place types a bid and checks the reply. The shown balance and bets
 * list are refreshed only after a reply, so tests poll them with waitFor.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BetTest extends AppTestBase {

	/** A logged-in account whose credit the app has loaded. */
	String user() {
		String name = newUser()[0];
		// The credit is loaded asynchronously after login; waiting for the 500 starting credits
		// means later balance checks start from a known value.
		waitFor(() -> "500".equals(LoginInfo.AVAILABLE_CREDIT));
		return name;
	}

	static int vis(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	/** Opens BetOnIt, clicks Join on match row i and waits for the teams, categories and bets. */
	BetOrderPlace join(int i) {
		BetOnIt b = start(BetOnIt.class);
		ListView list = b.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		// row builds the row through the adapter; clicking its Join button makes BetOnIt request
		// BetOrderPlace, which next then starts from that Intent.
		row(list, i).findViewById(R.id.btnJoin).performClick();
		BetOrderPlace p = next(b, BetOrderPlace.class);
		// These fields fill in as the service answers. The pickers open no dialog while their
		// items are missing, as pickersStayShutUntilTheirItemsArrive shows, so pick would fail
		// without this wait.
		waitFor(() -> p.teamArr != null && p.catArr != null && p.adapter != null);
		return p;
	}

	/**
	 * Returns the dialog's items as shown, including the trailing "Cancel" entry, then clicks the
	 * one at index item.
	 */
	List<CharSequence> pick(BetOrderPlace p, int spinner, int item) {
		click(p, spinner);
		AlertDialog d = awaitAlert();
		List<CharSequence> items = Arrays.asList(shadowOf(d).getItems());
		shadowOf(d).clickOnItem(item);
		return items;
	}

	/** The bets row whose text starts with who, or null. */
	static View bet(BetOrderPlace p, String who) {
		ListView list = p.findViewById(R.id.betsList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			// Matching on the name followed by " bet " keeps a name that is a prefix of another,
			// such as Ada1 against Ada12, from matching the longer name's row.
			if (((TextView) r.findViewById(R.id.textView1)).getText().toString().startsWith(who + " bet ")) {
				return r;
			}
		}
		return null;
	}

	static String button(View row) {
		return ((TextView) row.findViewById(R.id.btnOptOut)).getText().toString();
	}

	void place(BetOrderPlace p, String bid, String reply) {
		type(p, R.id.edCredit, bid);
		click(p, R.id.btnPlaceBet);
		AlertDialog d = awaitAlert();
		assertEquals(reply, message(d));
		ok(d);
	}

	@Test
	public void joinAnOpenMatchPlaceABetAndOptOut() {
		String me = user();
		BetOnIt b = start(BetOnIt.class);
		ListView list = b.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		// The service offers four matches. Row 1 is open and row 3 closed: open rows show Join and
		// hide the closed marker, closed rows do the opposite.
		assertEquals(4, list.getAdapter().getCount());
		View open = row(list, 1), closed = row(list, 3);
		assertEquals(View.VISIBLE, vis(open, R.id.btnOpen));
		assertEquals(View.VISIBLE, vis(open, R.id.btnJoin));
		assertEquals(View.GONE, vis(open, R.id.btnBetClosed));
		assertEquals(View.VISIBLE, vis(closed, R.id.btnClosed));
		assertEquals(View.VISIBLE, vis(closed, R.id.btnBetClosed));
		assertEquals(View.GONE, vis(closed, R.id.btnJoin));

		BetOrderPlace p = join(1);
		assertEquals("Barcelona vs Real Madrid", text(p, R.id.txtMatchname));
		// Index 1 picks the second team. The category picker has four choices plus Cancel, and
		// index 2 picks "First Goal".
		assertEquals(List.of("Barcelona", "Real Madrid", "Cancel"), pick(p, R.id.spinner1, 1));
		assertEquals(List.of("Win", "Draw", "First Goal", "Half Time", "Cancel"), pick(p, R.id.spinner2, 2));
		assertEquals("Real Madrid", text(p, R.id.spinner1));
		assertEquals("First Goal", text(p, R.id.spinner2));
		place(p, "120", "Bet placed.");
		// 500 minus the 120 bid gives 380; the bet row appears once the bets list has been
		// refreshed.
		waitFor(() -> text(p, R.id.textViewAvailableCredit).equals("380") && bet(p, me) != null);
		View mine = bet(p, me);
		assertEquals(me + " bet 120 credits on Real Madrid (First Goal)",
				((TextView) mine.findViewById(R.id.textView1)).getText().toString());
		// On the account's own bet the row button reads "OPT OUT"; for another account's bet it
		// reads "CHALLENGE", as the next test shows.
		assertEquals("OPT OUT", button(mine));

		// Opting out refunds the stake: the balance goes back to 500 and the row disappears from
		// the list.
		mine.findViewById(R.id.btnOptOut).performClick();
		AlertDialog d = awaitAlert();
		assertEquals("Bet cancelled; 120 credits refunded.", message(d));
		ok(d);
		waitFor(() -> text(p, R.id.textViewAvailableCredit).equals("500"));
		assertNull(bet(p, me));
	}

	@Test
	public void anotherAccountChallengesAnOpenBet() {
		String first = user();
		// The first account bets 70 on team 0, category 0 of match row 2, leaving 430.
		BetOrderPlace p = join(2);
		pick(p, R.id.spinner1, 0);
		pick(p, R.id.spinner2, 0);
		place(p, "70", "Bet placed.");
		waitFor(() -> text(p, R.id.textViewAvailableCredit).equals("430"));

		// A second account is created and logged in, so join shows the first account's bet as
		// someone else's.
		user();
		BetOrderPlace q = join(2);
		assertEquals("CHALLENGE", button(bet(q, first)));
		bet(q, first).findViewById(R.id.btnOptOut).performClick();
		AlertDialog d = awaitAlert();
		assertEquals("Bet challenged.", message(d));
		ok(d);
		// The challenger also ends at 430, so 70 is taken from its own 500, and the button then
		// reads "Bet Challenged".
		waitFor(() -> text(q, R.id.textViewAvailableCredit).equals("430")
				&& button(bet(q, first)).equals("Bet Challenged"));
	}

	@Test
	public void pickersStayShutUntilTheirItemsArrive() {
		// Started directly, with no match and no logged-in user, the screen has no picker items,
		// so neither click may open a dialog.
		BetOrderPlace p = start(BetOrderPlace.class);
		click(p, R.id.spinner1);
		click(p, R.id.spinner2);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void placeBetChecksItsFieldsTheCreditAndShowsRefusals() {
		user();
		BetOrderPlace p = join(0);
		pick(p, R.id.spinner1, 1);
		// Index 2 of the team picker is Cancel, which resets the field to its "Select Team"
		// prompt; index 4 does the same for the category picker.
		pick(p, R.id.spinner1, 2);
		assertEquals("Select Team", text(p, R.id.spinner1));
		click(p, R.id.btnPlaceBet);
		expectSorry("Select team to BET on");
		pick(p, R.id.spinner1, 0);
		pick(p, R.id.spinner2, 3);
		pick(p, R.id.spinner2, 4);
		assertEquals("Select Bet Category", text(p, R.id.spinner2));
		click(p, R.id.btnPlaceBet);
		expectSorry("Select category to BET to");
		pick(p, R.id.spinner2, 1);
		click(p, R.id.btnPlaceBet);
		expectSorry("Enter Credit to BET");
		// 49 is refused with the minimum-stake message, and 501 exceeds the 500 balance.
		type(p, R.id.edCredit, "49");
		click(p, R.id.btnPlaceBet);
		expectSorry("BET more than 50 Credit");
		type(p, R.id.edCredit, "501");
		click(p, R.id.btnPlaceBet);
		expectSorry("You don't have sufficient credit.");

		// A valid 460 bid leaves 40. The 460 is still in the field, so clicking again is refused
		// because it exceeds the 40 left.
		place(p, "460", "Bet placed.");
		waitFor(() -> text(p, R.id.textViewAvailableCredit).equals("40"));
		click(p, R.id.btnPlaceBet);
		expectSorry("You don't have sufficient credit.");
	}
}
