/*
 * Runs the app in AppHost against the StandIn platform as a registered user in Minsk and goes
 * through the bonus and referral screens. These cover the balance cards, certificates, invitations
 * by email, SMS, QR code and social networks, and the referral tree. Each test logs in with its
 * own phone number, finds views on the current Act, taps through Journeys and awaits screens
 * through Journeys.waitScreen. Device contacts are set with contacts before login. The last test
 * checks Referrals directly, without running the app.
 */
package est.taxi.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static est.taxi.android.jobs.Journeys.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import est.taxi.android.R;
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.host.AppHost;
import est.taxi.android.ui.fragments.FBonuses;
import est.taxi.android.ui.fragments.FBonusesActivateSertificate;
import est.taxi.android.ui.fragments.FCreateOrder;
import est.taxi.android.ui.fragments.FReferrals;
import est.taxi.android.ui.fragments.FReferralsEmails;
import est.taxi.android.ui.fragments.FReferralsList;
import est.taxi.android.ui.fragments.FReferralsPhones;
import est.taxi.android.ui.fragments.FReferralsQRCode;
import est.taxi.android.ui.fragments.FReferralsVkontakte;
import est.taxi.android.user.Referrals;
import standin.StandIn;

/**
 * Bonuses and certificates, inviting friends: a registered, logged-in user against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BonusesAndReferralsTest {

	private static final String INVITE_URL = "http://m.cabservice.example/invite";
	/** The stand-in's invite text and URL. */
	private static final String SHORT_INVITE = "Ride with us: your first trip gets a bonus " + INVITE_URL;
	/** referral_network_email_text_with_bonus for Capital Taxi's new-client bonus of 5. */
	private static final String LONG_INVITE = "I order taxis with this app. Install it from " + INVITE_URL + " and get 5 BYN for your first ride.";

	/**
	 * Reassigned by restart in the certificate test, so later lookups go to the new Act.
	 */
	private AppHost host;
	/**
	 * Kept so the test can read the posts the platform received from the VK share.
	 */
	private StandIn platform;

	/** Registers +375 phone with the stand-in's SMS code and logs in, in Minsk, on the order screen. */
	private void login(String phone) throws Exception {
		// Starts or reuses the platform before the app registers against it.
		platform = AppHost.platform();
		host = Journeys.registerAndLogin(phone, Journeys.MINSK[0], Journeys.MINSK[1]);
	}

	private View view(int id) {
		return host.act.findViewById(id);
	}

	private void tap(int id) throws Exception {
		// Fails on a disabled view instead of clicking it.
		assertTrue(view(id).isEnabled());
		Journeys.click(host, id);
	}

	private <T> T screen(Class<T> screen) throws Exception {
		return Journeys.waitScreen(host, screen);
	}

	/** Taps the menu item with this menu id. */
	private void menu(long id) throws Exception {
		ListView menu = (ListView) view(R.id.frMenuList);
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemIdAtPosition(i) == id) {
				// A row view is built from the adapter for the click, and the pump then runs the
				// screen change that the click starts on the main looper.
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, id);
				host.pump(0);
				return;
			}
		}
		throw new AssertionError("no menu item " + id);
	}

	/** The digit a flip card shows, from its front image (d<digit>_1). */
	private int digit(int flip) {
		ImageView top = (ImageView) ((FlipView) view(flip)).findViewById(R.id.top_forward);
		String name = host.act.getResources().getResourceEntryName(shadowOf(top.getDrawable()).getCreatedFromResId());
		// The second character of the entry name is the digit: for d7_1 it gives '7' - '0' = 7.
		return name.charAt(1) - '0';
	}

	@Test
	public void bonusesShowTheBalanceTwoPagesAndLeadToInviting() throws Exception {
		login("291110001");
		menu(4);
		screen(FBonuses.class);
		// Three seconds of app time let the cards finish flipping to the balance.
		host.run(3000);
		// the account's balance of 1234 on six cards, ones first
		int[] cards = {R.id.fr_my_bonuses_digit0, R.id.fr_my_bonuses_digit1, R.id.fr_my_bonuses_digit2, R.id.fr_my_bonuses_digit3,
				R.id.fr_my_bonuses_digit4, R.id.fr_my_bonuses_digit5};
		int[] shown = new int[6];
		for (int i = 0; i < 6; i++) shown[i] = digit(cards[i]);
		assertEquals("[4, 3, 2, 1, 0, 0]", Arrays.toString(shown));
		ViewPager pager = (ViewPager) view(R.id.fr_my_bonuses_view_pager);
		assertEquals(2, pager.getChildCount());
		assertEquals("Friends of friends", pager.getAdapter().getPageTitle(1));
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("A friend accepts your invitation: 2 BYN", "First ride of a friend of a friend: 2 BYN")));
		tap(R.id.fr_bonus_lvl_one_invite_frineds);
		screen(FReferrals.class);
	}

	@Test
	public void certificateAddsToTheBalanceAndOffersItsTaxiService() throws Exception {
		login("291234513");
		menu(4);
		tap(R.id.bActivateSertificate);
		screen(FBonusesActivateSertificate.class);
		EditText code = (EditText) view(R.id.etCode);
		// The activate button starts out disabled while the code is empty.
		assertTrue(!view(R.id.bButton1).isEnabled());
		code.setText("999888777666");
		// Twelve digits typed in one go come back grouped in threes.
		assertEquals("999 888 777 666", code.getText().toString());
		tap(R.id.bButton1);
		// An unknown code is answered with an alert dialog, and the wait pumps for up to 20 s of
		// real time until the dialog's message matches.
		assertTrue(host.waitFor(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "The certificate is not known".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		code.setText("200700200700");
		tap(R.id.bButton1);
		assertTrue(host.waitFor(20000, () -> view(R.id.bButton2).isShown()));
		assertEquals("This certificate belongs to Taxi 7788 (Minsk). Switch to this taxi service to receive 5 BYN?",
				((TextView) view(R.id.tvResultText)).getText().toString());
		tap(R.id.bButton2);
		// Accepting the switch finishes the Act; restart then builds the Act the app started next,
		// on the same services.
		assertTrue(host.waitFor(20000, () -> host.act.isFinishing()));
		host = host.restart();
		screen(FCreateOrder.class);
		assertTrue(host.waitFor(20000, () -> host.visibleTexts().contains("Taxi 7788")));
		menu(4);
		screen(FBonuses.class);
		host.run(3000);
		// After the switch, the ones card shows 5, the certificate's bonus added to the balance.
		assertEquals(5, digit(R.id.fr_my_bonuses_digit0));
	}

	@Test
	public void inviteByEmailSendsTheLongTextToTheChosenContacts() throws Exception {
		contacts(new String[] {"Anna", "+375291000101", "anna@example.com"}, new String[] {"Boris", "+375291000102", "no address"});
		login("291234514");
		menu(9);
		tap(R.id.fr_my_referrals_share_via_letter);
		screen(FReferralsEmails.class);
		Journeys.pick(host, R.id.fr_invitation_email_list, "anna@example.com");
		assertEquals(1, ((ListView) view(R.id.fr_invitation_email_list)).getCount());
		tap(R.id.fr_invitation_email_send);
		// The send starts a chooser, and the mail intent itself is carried in the chooser's
		// EXTRA_INTENT.
		Intent mail = shadowOf(host.act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[anna@example.com]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals(LONG_INVITE, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void inviteBySmsNeedsAContactAndSendsTheShortText() throws Exception {
		// The first number contains spaces and dashes, which the SMS address below no longer has.
		contacts(new String[] {"Anna", "+375 29 100-01-01", ""}, new String[] {"Boris", "+375291000102", ""});
		login("291234515");
		menu(9);
		tap(R.id.fr_my_referrals_share_via_sms);
		screen(FReferralsPhones.class);
		assertTrue(host.waitFor(20000, () -> ((ListView) view(R.id.fr_invitation_phones_list)).getCount() == 2));
		tap(R.id.fr_invitation_phones_send);
		// Sending with no contact picked opens a dialog and starts no activity.
		assertEquals("Select at least one contact", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(host.act).getNextStartedActivity());
		Journeys.pick(host, R.id.fr_invitation_phones_list, "Anna");
		Journeys.pick(host, R.id.fr_invitation_phones_list, "Boris");
		tap(R.id.fr_invitation_phones_send);
		Intent sms = shadowOf(host.act).getNextStartedActivity();
		// The picked numbers are joined by ';' after the smsto: scheme, with the first one written
		// without its spaces and dashes: +375 29 100-01-01 becomes +375291000101.
		assertEquals("smsto:+375291000101;+375291000102", sms.getDataString());
		assertEquals(SHORT_INVITE, sms.getStringExtra("sms_body"));
	}

	@Test
	public void qrCodeCarriesTheInviteUrl() throws Exception {
		login("291234516");
		menu(9);
		tap(R.id.fr_my_referrals_share_via_qr_code);
		screen(FReferralsQRCode.class);
		Bitmap qr = ((BitmapDrawable) ((ImageView) view(R.id.fr_qr_code_info_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// The QR bitmap's ARGB pixels are fed to ZXing, where a luminance source, a hybrid
		// binarizer and the QR reader decode the text.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(INVITE_URL, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void vkSignsInThroughTheRedirectAndPostsToTheWall() throws Exception {
		login("291234517");
		menu(9);
		tap(R.id.fr_my_referrals_share_via_vkontakte);
		screen(FReferralsVkontakte.class);
		assertTrue(view(R.id.fr_vk_share_auth_area).isShown());
		// the login page the web view was given, asked of the stand-in, answers with the redirect the web view would start
		WebView web = (WebView) view(R.id.fr_vk_share_auth_web_view);
		// The URL the web view last loaded is requested directly with redirects turned off, to get
		// the 302 that the platform answers.
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		assertEquals(302, authorize.getResponseCode());
		// Passing the Location target to the WebViewClient's onPageStarted does what the web view
		// would do as the redirect starts, and the client is then expected to hide the sign-in
		// area.
		shadowOf(web).getWebViewClient().onPageStarted(web, authorize.getHeaderField("Location"), null);
		host.pump(0);
		assertTrue(!view(R.id.fr_vk_share_auth_area).isShown());
		// Number of posts before sending, so the new post is the one at this index.
		int posts = platform.vkPosts().size();
		tap(R.id.fr_vk_share_send_button);
		screen(FReferrals.class);
		assertEquals("The message is sent", ShadowToast.getTextOfLatestToast());
		assertEquals(LONG_INVITE, platform.vkPosts().get(posts).get("message"));
	}

	@Test
	public void twitterFacebookAndOdnoklassnikiSignInPostAndSignOut() throws Exception {
		login("291234518");
		menu(9);
		// For each service, the row holds its share entry, its sign-in area, its send button and
		// its log-out button.
		int[][] ways = {
				{R.id.fr_my_referrals_share_via_twitter, R.id.fr_twitter_share_auth_area, R.id.fr_twitter_share_send_button, R.id.fr_twitter_share_log_out},
				{R.id.fr_my_referrals_share_via_facebook, R.id.fr_facebook_share_auth_area, R.id.fr_facebook_share_send_button, R.id.fr_facebook_share_log_out},
				{R.id.fr_my_referrals_share_via_odnoklassniki, R.id.fr_ok_share_auth_area, R.id.fr_ok_share_send_button, R.id.fr_ok_share_log_out}};
		// Twitter gets the short text, and the other two services get the long one.
		String[] texts = {SHORT_INVITE, LONG_INVITE, LONG_INVITE};
		for (int i = 0; i < ways.length; i++) {
			// Number of adapter posts before this service, so its one new post is at this index.
			int posts = SocialAuthAdapter.getPosts().size();
			// Each service is visited twice: the first visit posts and the second only logs out,
			// so each service adds exactly one post.
			for (boolean post : new boolean[] {true, false}) {
				tap(ways[i][0]);
				// A copy of ways[i][1] is needed because the lambda below cannot capture i, which
				// changes on every pass of the loop.
				int area = ways[i][1];
				// The user counts as signed in once the sign-in area is present but hidden.
				assertTrue(host.waitFor(20000, () -> view(area) != null && !view(area).isShown()));
				tap(ways[i][post ? 2 : 3]);
				screen(FReferrals.class);
			}
			assertEquals(posts + 1, SocialAuthAdapter.getPosts().size());
			assertEquals(texts[i], SocialAuthAdapter.getPosts().get(posts));
			assertEquals("The message is sent", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void referralsListShowsTheTreeFromTheStandIn() throws Exception {
		contacts(new String[] {"Carl", "+375291110003", ""});
		login("291110002");
		menu(9);
		screen(FReferrals.class);
		// The network size comes from the platform's data for this account.
		assertEquals("3", ((TextView) view(R.id.fr_my_referrals_network_size)).getText().toString());
		tap(R.id.flMyReffs);
		screen(FReferralsList.class);
		ListView list = (ListView) view(R.id.lvReferrals);
		assertTrue(host.waitFor(20000, () -> list.getCount() == 3 && host.visibleTexts().contains("Carl")));
		List<String> rows = new ArrayList<>();
		// Each row is flattened by Journeys.texts, with '|' between fields as the expected value
		// shows, and the rows are sorted so the check does not depend on list order.
		for (int i = 0; i < list.getCount(); i++) rows.add(Journeys.texts(list.getAdapter().getView(i, null, list)));
		Collections.sort(rows);
		// friends (level 1) and their friends (level 2), known numbers by name; the parent and the user above
		assertEquals("[+3 **** 0004||01.04.2014|0|, +3 **** 0005||01.05.2014|0|, Carl|+375291110003|01.03.2014|1|]", rows.toString());
		assertEquals("You registered 01.02.2014", ((TextView) view(R.id.tvMyRegDate)).getText().toString());
		assertEquals("Invited by +3 **** 0001", ((TextView) view(R.id.tvMyParent)).getText().toString());
	}

	@Test
	public void referralLevelsSortParentMeAndFriends() throws Exception {
		// The first list has every level, and the second only updates one entry.
		Referrals r = new Referrals();
		r.makeNewList(new JSONArray("[{level:-1, description:'+1'}, {level:0, description:'+2', account_create_dt:5},"
				+ " {level:1, description:'+3', referrals_number:1}, {level:2, description:'+4'}, {description:'+5'}]"));
		// The second list raises the referral count of +3 to 2 and leaves +4 and +5 in place, as
		// the size of 3 shows.
		r.makeNewList(new JSONArray("[{level:1, description:'+3', referrals_number:2}]"));
		// Level -1 becomes the parent and level 0 the user, with account_create_dt read as
		// createDT.
		assertEquals("+1", r.parent.phone);
		assertEquals(5, r.me.createDT);
		assertEquals(3, r.referrals.size());
		assertEquals(2, r.referrals.get("+3").subReferralsNumber);
		// An entry with no level is still kept among the referrals.
		assertNotNull(r.referrals.get("+5"));
	}
}
