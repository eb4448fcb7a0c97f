/*
 * Drives the earnings screens reached from the settings screen: showing income and the invite
 * code, turning income into phone credit, and recharging through a WeChat payment. Each test
 * starts from openMe and moves screen to screen with click and startNext, reading labels and
 * toasts along the way. The tests check results against the shared backend, through lastOrderId
 * and markPaid. The recharge test swaps in its own IWXAPI through the static
 * WXAPIFactory.installed field, so that field is cleared after every test and no later test
 * inherits it.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.dorravik.wemap_20151103.activity.EquipmentInformationActivity;
import com.dorravik.wemap_20151103.activity.MakeMoneyActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.MeActivity;
import com.dorravik.wemap_20151103.activity.QRCode;
import com.dorravik.wemap_20151103.activity.RechargeOptionActivity;
import com.dorravik.wemap_20151103.activity.RevenueGuideActivity;
import com.dorravik.wemap_20151103.activity.TurnIntoCallsActivity;
import com.dorravik.wemap_20151103.activity.WeChatPaymentActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Earnings and the invite code, earnings to phone credit, recharge with WeChat pay. */
public class EarningsJobsTest extends JobTest {
	/**
	 * Runs after each test so that a fake WeChat installed by one test cannot change how payment
	 * behaves in the next.
	 */
	@After
	public void uninstallWeChat() {
		WXAPIFactory.installed = null;
	}

	/** Logs in and opens 我要赚钱 from 更多, with the account's income shown. */
	MakeMoneyActivity openEarnings() throws Exception {
		// Waiting for the income label to read 120.00 ensures the income request has answered
		// before any test taps a row that depends on it.
		MeActivity me = openMe();
		click(me, R.id.rl_make_money);
		MakeMoneyActivity money = startNext(me, MakeMoneyActivity.class);
		waitText(money, R.id.tv_income_amount, "120.00");
		return money;
	}

	@Test
	public void earningsShowWithInviteCodeAndGuide() throws Exception {
		MakeMoneyActivity money = openEarnings();

		click(money, R.id.item_qr_code);
		QRCode qr = startNext(money, QRCode.class);
		assertEquals(App.mAccountBean.invite_url, qr.getIntent().getStringExtra("url"));
		assertEquals("Xiaoming", text(qr, R.id.tv_qr_name));
		assertTrue(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);

		click(money, R.id.rl_revenue_guide);
		RevenueGuideActivity guide = startNext(money, RevenueGuideActivity.class);
		assertTrue(text(guide, R.id.content_revenue).contains("45元"));
	}

	@Test
	public void earningsTurnIntoAWatchsCredit() throws Exception {
		MeActivity me = openMe();
		click(me, R.id.rl_make_money);
		// Builds the earnings screen with its own controller instead of startNext, so the test can
		// later pause and resume this exact screen to make it load the income again.
		ActivityController<MakeMoneyActivity> moneyScreen = Robolectric.buildActivity(MakeMoneyActivity.class,
				shadowOf(me).getNextStartedActivity()).setup();
		MakeMoneyActivity money = moneyScreen.get();
		waitText(money, R.id.tv_income_amount, "120.00");
		click(money, R.id.rl_turn_into_calls);
		final TurnIntoCallsActivity turn = startNext(money, TurnIntoCallsActivity.class);
		assertEquals("（我的收益：120.00元）", text(turn, R.id.income_amount));
		final ListView list = (ListView) turn.findViewById(R.id.lv_turnintocalls);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});

		// Walks the amount rules in order: an empty field, then 30, which is below the 50 minimum.
		// After that, 500 is cut back to 120, the whole income shown, as the next assertion reads.
		assertEquals("请输入金额", clickForToast(turn, R.id.tv_logout_turninto));
		type(turn, R.id.et_input_mony, "30");
		assertEquals("请输入金额大于等于50元", clickForToast(turn, R.id.tv_logout_turninto));
		type(turn, R.id.et_input_mony, "500");
		assertEquals("120", text(turn, R.id.et_input_mony));

		type(turn, R.id.et_input_mony, "100");
		// Selects the second of the two rows loaded above before confirming, so the transfer has a
		// target.
		list.performItemClick(null, 1, 0);
		assertEquals("已转入话费 100.00 元", clickForToast(turn, R.id.tv_logout_turninto));
		assertTrue(turn.isFinishing());

		// Pausing and resuming makes the screen fetch the income again: 120.00 less the 100.00
		// transferred leaves 20.00. That is under the 50 minimum, so the row now only shows a
		// toast and opens no screen.
		moneyScreen.pause().resume();
		waitText(money, R.id.tv_income_amount, "20.00");
		assertEquals("转入话费金额需要大于等于50元", clickForToast(money, R.id.rl_turn_into_calls));
		assertNull(shadowOf(money).getNextStartedActivity());
	}

	@Test
	public void rechargeIsOrderedAndCreditedOnlyWhenPaid() throws Exception {
		MeActivity me = openMe();
		click(me, R.id.rl_recharge_recharge);
		ActivityController<RechargeOptionActivity> rechargeScreen = Robolectric.buildActivity(
				RechargeOptionActivity.class, shadowOf(me).getNextStartedActivity()).setup();
		RechargeOptionActivity recharge = rechargeScreen.get();
		// The label reads the starting balance of 20.00 and the account's phone number before any
		// option is chosen.
		waitText(recharge, R.id.tv_balance, "20.00");
		assertEquals("13800000011", text(recharge, R.id.textView_phone));

		// the billing stand-in takes no order: the balance stays
		click(recharge, R.id.ll_money_1);
		WeChatPaymentActivity pay = startNext(recharge, WeChatPaymentActivity.class);
		assertEquals("13800000011", text(pay, R.id.tv_recharge_number));
		// The first option pays 50 and credits 52 to the account.
		assertEquals("50元", text(pay, R.id.tv_actual_payment));
		assertEquals("52元", text(pay, R.id.tv_actual_to_account));
		click(pay, R.id.tv_confirm_payment);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.lastOrderId() != null;
			}
		});
		((TextView) recharge.findViewById(R.id.tv_balance)).setText("");
		rechargeScreen.pause().resume();
		waitText(recharge, R.id.tv_balance, "20.00");

		// a test's WeChat takes the order and the payment service confirms it
		final PayReq[] sent = new PayReq[1];
		// Must be installed before the option is clicked, because the payment screen picks up the
		// IWXAPI when it sends the order.
		WXAPIFactory.installed = new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				sent[0] = (PayReq) req;
				return true;
			}
		};
		click(recharge, R.id.ll_money_2);
		pay = startNext(recharge, WeChatPaymentActivity.class);
		click(pay, R.id.tv_confirm_payment);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent[0] != null;
			}
		});
		// The request WeChat receives must carry the order id the backend just created, so marking
		// that id paid is what credits the account.
		assertEquals(backend.lastOrderId(), sent[0].prepayId);
		assertEquals("wx_stand_in_app", sent[0].appId);
		assertNotNull(sent[0].sign);
		backend.markPaid(sent[0].prepayId);
		rechargeScreen.pause().resume();
		// The balance rises from 20.00 to 120.00 only after markPaid, so this option adds 100, and
		// the recharge screen stays open.
		waitText(recharge, R.id.tv_balance, "120.00");
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void inviteCodeOpensAfterTheLastWatchIsUnbound() throws Exception {
		MeActivity me = openMe();
		server("6/s1?device_id=1002"); // from another phone
		click(me, R.id.ll_equipment_information);
		EquipmentInformationActivity info = startNext(me, EquipmentInformationActivity.class);
		waitText(info, R.id.tv_nickname, "Xiaoming");
		click(info, R.id.tv_unbind);
		// Unbinding asks for confirmation in a dialog, and only the confirm button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		startNext(info, MapActivity.class);
		// back on the settings screen, with no watch left
		click(me, R.id.rl_make_money);
		MakeMoneyActivity money = startNext(me, MakeMoneyActivity.class);
		// With the last watch gone there is no current device, yet the invite code still opens
		// with the account's own invite URL.
		assertNull(App.curDevice);
		click(money, R.id.item_qr_code);
		QRCode qr = startNext(money, QRCode.class);
		assertEquals(App.mAccountBean.invite_url, qr.getIntent().getStringExtra("url"));
	}

	@Test
	public void aPartialAmountIsNoAmount() throws Exception {
		MakeMoneyActivity money = openEarnings();
		click(money, R.id.rl_turn_into_calls);
		TurnIntoCallsActivity turn = startNext(money, TurnIntoCallsActivity.class);
		// A lone decimal point is cleared from the field, while a whole number such as 80 is kept
		// as typed.
		type(turn, R.id.et_input_mony, ".");
		assertEquals("", text(turn, R.id.et_input_mony));
		type(turn, R.id.et_input_mony, "80");
		assertEquals("80", text(turn, R.id.et_input_mony));
	}

	@Test
	public void rechargeAmountTextOpensThePayment() throws Exception {
		MeActivity me = openMe();
		click(me, R.id.rl_recharge_recharge);
		RechargeOptionActivity recharge = startNext(me, RechargeOptionActivity.class);
		waitText(recharge, R.id.tv_balance, "20.00");
		click(recharge, R.id.tv_money_3);
		WeChatPaymentActivity pay = startNext(recharge, WeChatPaymentActivity.class);
		// The third amount, opened from its text label, pays 200 and credits 214.
		assertEquals("200元", text(pay, R.id.tv_actual_payment));
		assertEquals("214元", text(pay, R.id.tv_actual_to_account));
	}
}
