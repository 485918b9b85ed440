/*
 * Drives the coin screens end to end under Robolectric, with TestSupport.serverUp called before
 * every test so that each test starts from the same seeded data. The private helpers walk the same
 * path a user takes: MainActivity tab, then My coins, the bill, the exchange, the snatch list, a
 * snatch detail and the winners page. Each screen is reached through TestSupport.next on the
 * screen before it. The public static helpers (tab, adapter, loaded, row, dialog) are shared with
 * other test classes. Most tests check the screen and then read the data again through
 * CoinRepository, so the UI and the server must agree.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.ui.data.repository.CoinRepository;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.ExchangeDialogFragment;
import com.lanvoro.android.ui.dialog.SnatchDialogFragment;
import com.lanvoro.android.ui.fragment.FindFragment;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.lanvoro.android.widget.TaskView;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My coins, the bill, exchange, snatch and its winners. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /**
     * Clicks the tab, then returns the first fragment of the wanted type among those attached to
     * the activity. It fails with an AssertionError when the click has not attached such a
     * fragment.
     */
    public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
        TestSupport.click(main, tabId);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Works only for screens whose list has the id rv_recycler_view and a BaseRecycleAdapter; any
     * other adapter gives a ClassCastException.
     */
    public static BaseRecycleAdapter<?> adapter(View root) {
        return (BaseRecycleAdapter<?>) ((RecyclerView) root.findViewById(R.id.rv_recycler_view)).getAdapter();
    }

    /**
     * Polls until the adapter holds at least one item. An empty list would make this wait forever,
     * so it cannot be used to check for an empty result. It returns whatever getData returns once
     * the poll passes.
     */
    public static List<?> loaded(View root) {
        BaseRecycleAdapter<?> adapter = adapter(root);
        TestSupport.waitFor(() -> adapter.getData() != null && !adapter.getData().isEmpty());
        return adapter.getData();
    }

    /** The row view of data item index, laid out so it can be tapped. */
    public static View row(View root, int index) {
        // Measuring and laying out at a fixed 1080 by 8000 makes RecyclerView bind rows off
        // screen. A row beyond that height has no view holder, and the call below then has nothing
        // to return.
        RecyclerView list = root.findViewById(R.id.rv_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // The header count is added so that index counts data items only. For example, with one
        // header, index 2 becomes adapter position 3.
        return list.findViewHolderForAdapterPosition(adapter(root).getHeaderCount() + index).itemView;
    }

    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Idling first lets the fragment transaction started by the preceding click commit before
        // the manager is searched.
        TestSupport.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no dialog " + type.getSimpleName());
    }

    /** Logged in, from the launcher's main screen through the Mine tab to My coins. */
    private static MineCoinActivity myCoins() {
        // The login comes before launch so the main screen starts signed in and the Mine tab
        // offers the coin entry.
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = TestSupport.launch(MainActivity.class);
        MineFragment mine = tab(main, R.id.ll_main_mine, MineFragment.class);
        mine.getView().findViewById(R.id.ll_coin).performClick();
        MineCoinActivity coins = (MineCoinActivity) TestSupport.next(main);
        // 500 seeded, 20 for the first login, 5 for opening the app today
        TestSupport.waitFor(() -> "525".equals(TestSupport.text(coins, R.id.tv_coin_number)));
        return coins;
    }

    /**
     * Logs nobody in; callers that need a user log in first. The entry is found by its event title
     * rather than its position, so a reordering of the discovery list does not break it.
     */
    private static CoinSnatchActivity snatchList() {
        MainActivity main = TestSupport.launch(MainActivity.class);
        FindFragment find = tab(main, R.id.ll_main_find, FindFragment.class);
        List<?> events = loaded(find.getView());
        for (int i = 0; i < events.size(); i++) {
            if ("海币夺宝".equals(((com.lanvoro.android.entity.EventEntity) events.get(i)).getEvent_title())) {
                row(find.getView(), i).performClick();
                return (CoinSnatchActivity) TestSupport.next(main);
            }
        }
        throw new AssertionError("no snatch entry");
    }

    private static CoinSnatchDetailActivity snatchDetail(int index) {
        CoinSnatchActivity list = snatchList();
        loaded(list.getWindow().getDecorView());
        // The list is loaded before a row is built, because row needs bound view holders.
        row(list.getWindow().getDecorView(), index).performClick();
        return (CoinSnatchDetailActivity) TestSupport.next(list);
    }

    @Test
    public void myCoinsShowTheBalanceAndTheTasks() {
        MineCoinActivity coins = myCoins();
        // getChildAt(1) relies on the TaskView's second child being its CheckBox. The first-login
        // task is done, but no bet has been placed yet.
        assertTrue(((CheckBox) ((TaskView) coins.findViewById(R.id.task_first_login)).getChildAt(1)).isChecked());
        assertFalse(((CheckBox) ((TaskView) coins.findViewById(R.id.task_first_bet)).getChildAt(1)).isChecked());
        // CoinHelper holds the balance as the same string the screen shows.
        assertEquals("525", CoinHelper.getCoinPoint());
    }

    @Test
    public void theBillListsMyTransactionsNewestFirst() {
        MineCoinActivity coins = myCoins();
        // ll_right is the title bar's right-hand action; on this screen it opens the bill.
        TestSupport.click(coins, R.id.ll_right);
        CoinBillActivity bill = (CoinBillActivity) TestSupport.next(coins);
        List<?> rows = loaded(bill.getWindow().getDecorView());
        // There are three rows, one for each credit in the balance: 500 seeded, 20 for the first
        // login and 5 for today. Newest first puts the daily entry at index 0 and the seeded +500
        // at index 2.
        assertEquals(3, rows.size());
        assertEquals("每日打开应用", ((BillItemEntity) rows.get(0)).getChange_desc());
        assertEquals("+500", ((TextView) row(bill.getWindow().getDecorView(), 2).findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void theExchangeListsTheItemsOnSale() {
        MineCoinActivity coins = myCoins();
        TestSupport.click(coins, R.id.btn_exchange);
        CoinExChangeActivity exchange = (CoinExChangeActivity) TestSupport.next(coins);
        List<?> items = loaded(exchange.getWindow().getDecorView());
        assertEquals(3, items.size());
        assertEquals("剩余100件", ((TextView) row(exchange.getWindow().getDecorView(), 2).findViewById(R.id.tv_surplus)).getText().toString());
    }

    @Test
    public void redeemingAskForContactInfoThenTakesTheCoinsAndOneItem() {
        MineCoinActivity coins = myCoins();
        TestSupport.click(coins, R.id.btn_exchange);
        CoinExChangeActivity exchange = (CoinExChangeActivity) TestSupport.next(coins);
        View root = exchange.getWindow().getDecorView();
        // The entity is captured before redeeming. The wait below watches this same object's
        // s_num, so the screen must update the item in place.
        CoinExchangeEntity stickers = (CoinExchangeEntity) loaded(root).get(2);
        row(root, 2).findViewById(R.id.btn_pay).performClick();
        ExchangeDialogFragment dialog = dialog(exchange, ExchangeDialogFragment.class);
        // This first tap has an empty contact field; it must produce only the toast and no
        // request.
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("兑换信息还没输入哦！", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.getView().findViewById(R.id.tv_msg)).setText("13800000001 杭州");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> "99".equals(stickers.getS_num()));
        assertEquals("兑换成功，稍后会通过电话或私信联系您!", ShadowToast.getTextOfLatestToast());
        // 525 before and 475 after means this item costs 50 coins.
        assertEquals("475", TestSupport.text(coins, R.id.tv_coin_number));
        // The exchange page is re-fetched so that the stock change is confirmed on the server, not
        // only in the adapter.
        assertEquals("99", ((CoinExchangeEntity) reload(new CoinRepository().getCoinExchanges(1, 20)).get(2)).getS_num());
    }

    @Test
    public void redeemingMoreThanTheBalanceIsRefusedBeforeTheServer() {
        MineCoinActivity coins = myCoins();
        TestSupport.click(coins, R.id.btn_exchange);
        CoinExChangeActivity exchange = (CoinExChangeActivity) TestSupport.next(coins);
        View root = exchange.getWindow().getDecorView();
        loaded(root);
        row(root, 0).findViewById(R.id.btn_pay).performClick();
        ExchangeDialogFragment dialog = dialog(exchange, ExchangeDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.tv_msg)).setText("13800000001");
        // Item 0 costs more than the 525 held, so the tap must be stopped on the device: no
        // message, server stock still 50, balance still 525.
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        TestSupport.idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals("50", ((CoinExchangeEntity) reload(new CoinRepository().getCoinExchanges(1, 20)).get(0)).getS_num());
        assertEquals(525, CoinHelper.getCoins());
    }

    /**
     * Subscribes and polls until the first emission arrives, turning the Rx call into a plain
     * value for asserts.
     */
    private static List<?> reload(rx.Observable<? extends List<?>> call) {
        AtomicReference<List<?>> result = new AtomicReference<>();
        call.subscribe(result::set);
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theSnatchListShowsTheOpenItems() {
        CoinSnatchActivity snatch = snatchList();
        List<?> items = loaded(snatch.getWindow().getDecorView());
        // Two rounds are open; the second row shows its round number.
        assertEquals(2, items.size());
        assertEquals("第2期", ((TextView) row(snatch.getWindow().getDecorView(), 1).findViewById(R.id.tv_snatch_number)).getText().toString());
    }

    @Test
    public void aSnatchItemShowsItsRoundAndItsParticipants() {
        // A second account places a bet through CoinRepository directly. The list below was
        // already loaded, so its counts predate the bet.
        TestSupport.login("13800000002");
        CoinSnatchActivity list = snatchList();
        CoinSnatchEntity phones = (CoinSnatchEntity) loaded(list.getWindow().getDecorView()).get(0);
        AtomicReference<String> bet = new AtomicReference<>();
        new CoinRepository().submitCoinOrder(UserSession.getToken(), phones.getGbid(), "3").subscribe(bet::set);
        TestSupport.waitFor(() -> bet.get() != null);

        row(list.getWindow().getDecorView(), 0).performClick();  // the list still counts no bet
        CoinSnatchDetailActivity detail = (CoinSnatchDetailActivity) TestSupport.next(list);
        View root = detail.getWindow().getDecorView();
        AwardeesEntity record = (AwardeesEntity) loaded(root).get(0);
        assertEquals("阿杰", record.getNick_name());
        assertEquals("3", record.getBet_num());
        // The round needs 30 chances and 3 are taken, so 27 remain.
        assertEquals("总需30人次，剩余27人次", TestSupport.text(detail, R.id.tv_snatch_result));

        // one more from this screen adds to the fresh count
        TestSupport.click(detail, R.id.btn_snatch);
        SnatchDialogFragment choose = dialog(detail, SnatchDialogFragment.class);
        // bt_once picks a single chance, and commit raises the confirmation. Afterwards 27 − 1 =
        // 26 remain, and the progress bar moves from 3 to 4.
        choose.getView().findViewById(R.id.bt_once).performClick();
        choose.getView().findViewById(R.id.bt_commit).performClick();
        confirm(detail);
        TestSupport.waitFor(() -> "总需30人次，剩余26人次".equals(TestSupport.text(detail, R.id.tv_snatch_result)));
        assertEquals(4, ((ProgressBar) detail.findViewById(R.id.pb_snatch_progress)).getProgress());
    }

    @Test
    public void buyingSnatchChancesTakesTheCoinsAndAddsMyRecord() {
        TestSupport.login(TestSupport.MOBILE);
        CoinSnatchDetailActivity detail = snatchDetail(0);
        TestSupport.click(detail, R.id.btn_snatch);
        SnatchDialogFragment choose = dialog(detail, SnatchDialogFragment.class);
        // Ten chances are priced at 100 coins, that is 10 coins each. After paying, 30 − 10 = 20
        // remain, and the server's already_bet_num reads 10.
        choose.getView().findViewById(R.id.bt_ten).performClick();
        assertEquals("本次需支付100海币", ((TextView) choose.getView().findViewById(R.id.tv_pay)).getText().toString());
        choose.getView().findViewById(R.id.bt_commit).performClick();
        confirm(detail);
        View root = detail.getWindow().getDecorView();
        // The record list of this fresh round is empty until the purchase, so the wait is for
        // exactly one record.
        TestSupport.waitFor(() -> adapter(root).getData() != null && adapter(root).getData().size() == 1);
        assertEquals("参与夺宝成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((AwardeesEntity) adapter(root).getData().get(0)).getBet_num());
        assertEquals("总需30人次，剩余20人次", TestSupport.text(detail, R.id.tv_snatch_result));
        CoinSnatchEntity now = (CoinSnatchEntity) reload(new CoinRepository().getCoinSnatchList(1, 20)).get(0);
        assertEquals("10", now.getAlready_bet_num());
    }

    /**
     * Presses the positive button of the AlertDialog behind the confirmation fragment. It then
     * idles so that the click's request is dispatched before the caller waits on the result.
     */
    private static void confirm(FragmentActivity activity) {
        ComfirmDialogFragment confirm = dialog(activity, ComfirmDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void snatchChancesAreRefusedWhenNoneAreLeftOrTheCoinsAreShort() {
        TestSupport.login(TestSupport.MOBILE);
        CoinSnatchDetailActivity detail = snatchDetail(0);
        TestSupport.click(detail, R.id.btn_snatch);
        SnatchDialogFragment choose = dialog(detail, SnatchDialogFragment.class);
        // bt_all takes every remaining chance, so the count drops to 0. A further tap is then
        // refused on the device with a toast.
        choose.getView().findViewById(R.id.bt_all).performClick();
        choose.getView().findViewById(R.id.bt_commit).performClick();
        confirm(detail);
        TestSupport.waitFor(() -> "总需30人次，剩余0人次".equals(TestSupport.text(detail, R.id.tv_snatch_result)));
        TestSupport.click(detail, R.id.btn_snatch);
        assertEquals("夺宝剩余次数为0,不能夺宝了", ShadowToast.getTextOfLatestToast());

        // the round was drawn and the next one opened; 100 coins do not buy its 30 chances
        TestSupport.login("13800000003");
        CoinSnatchDetailActivity next = snatchDetail(0);
        TestSupport.click(next, R.id.btn_snatch);
        choose = dialog(next, SnatchDialogFragment.class);
        choose.getView().findViewById(R.id.bt_all).performClick();
        choose.getView().findViewById(R.id.bt_commit).performClick();
        // The new account holds 100 coins, less than the 300 that 30 chances cost at 10 each. The
        // server refuses the purchase and the count stays at 30.
        confirm(next);
        TestSupport.waitFor(() -> "海币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("总需30人次，剩余30人次", TestSupport.text(next, R.id.tv_snatch_result));
    }

    @Test
    public void theWinnersListOpensAWinnersPage() {
        CoinSnatchActivity snatch = snatchList();
        // On the snatch list, the title bar's right-hand action opens the winners history.
        TestSupport.click(snatch, R.id.ll_right);
        CoinSnatchHistoryActivity winners = (CoinSnatchHistoryActivity) TestSupport.next(snatch);
        View root = winners.getWindow().getDecorView();
        AwardeesEntity winner = (AwardeesEntity) loaded(root).get(0);
        assertEquals("阿杰", winner.getNick_name());
        row(root, 0).performClick();
        // The tap starts UserHomeActivity and passes the winner's uid under the "uid" extra.
        Intent user = shadowOf(winners).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(winner.getUid(), user.getStringExtra("uid"));
    }
}
