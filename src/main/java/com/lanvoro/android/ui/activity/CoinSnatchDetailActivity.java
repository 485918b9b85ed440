/*
 * Shows one coin-snatch round: a header with price, total, progress and remaining bet count above
 * a list of records, and a bottom bar whose button opens a bet dialog. The entity passed in the
 * intent is drawn at once. loadSnatchDetail then redraws the header through showSnatchDetail, and
 * loadAwardees fills the list through showAwardees. A bet goes from the button to
 * SnatchDialogFragment, then to onSnatch, a confirmation dialog and submitSnatch.
 * showSnatchSuccess then updates the header locally, deducts coins and posts events.
 * remainingCount and perPrice are shared by bindEntity, the button and the success path, so
 * bindEntity must run before the button is pressed.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.tool.event.BetEvent;
import com.lanvoro.android.tool.event.CoinRefreshEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.ui.adapter.CoinSnatchRecordAdapter;
import com.lanvoro.android.ui.callback.ActionCallback;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.SnatchDialogFragment;
import com.lanvoro.android.ui.contract.CoinSnatchDetailContract;
import com.lanvoro.android.ui.presenter.CoinSnatchPresenter;

import java.util.List;

public class CoinSnatchDetailActivity extends BaseListActivity<CoinSnatchRecordAdapter,CoinSnatchDetailContract.CoinSnatchDetailView> implements CoinSnatchDetailContract.CoinSnatchDetailPresenter, SnatchDialogFragment.OnSnatchListener {

    private TextView numberText, totalText,perPriceText,resultText;
    private ProgressBar progressBar;
    private View detailHeaderView,snatchEditView;
    private Button snatchButton;
    private ImageView coverImage;

    /**
     * Taken from the intent extra and never reassigned, so showSnatchDetail does not replace it.
     * Its gbid and num key every presenter call, and the bet_num and per_price used in
     * showSnatchSuccess come from this intent copy.
     */
    private CoinSnatchEntity snatchEntity;

    /**
     * Holds the dialog created by the latest button press; showSnatchSuccess dismisses it.
     */
    private SnatchDialogFragment snatchDialog;

    /**
     * Decimal string: bet_num minus already_bet_num, floored at "0" by bindEntity and lowered on
     * each successful bet. The button compares it to "0".
     */
    private String remainingCount;
    /**
     * per_price of the last bound entity, parsed to an int when the bet dialog is built.
     */
    private String perPrice;

    public void setDetailPresenter(CoinSnatchDetailContract.CoinSnatchDetailView presenter) {
        this.presenter = presenter;
    }

    private void bindEntity(CoinSnatchEntity entity ){
        perPrice = entity.getPer_price();
        perPriceText.setText(String.format(getString(R.string.coin_snatch_price),entity.getPer_price()));
        totalText.setText(String.format(getString(R.string.coin_snatch_total),entity.getPrice()));
        // Example: bet_num "100" and already_bet_num "30" give "70"; with already_bet_num "120"
        // the else branch keeps the count at "0". Integer.parseInt throws NumberFormatException on
        // a non-numeric string.
        if (Integer.parseInt(entity.getBet_num())>Integer.parseInt(entity.getAlready_bet_num())){
            remainingCount = String.valueOf(Integer.parseInt(entity.getBet_num())-Integer.parseInt(entity.getAlready_bet_num()));
        }else {
            remainingCount = "0";
        }
        resultText.setText(String.format(getString(R.string.coin_snatch_result),
                entity.getBet_num(),remainingCount));
        numberText.setText(String.format(getString(R.string.coin_snatch_number),entity.getNum()));
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; in the example above the bar shows 30 of 100.
        progressBar.setMax(Integer.parseInt(entity.getBet_num()));
        progressBar.setProgress(Integer.valueOf(entity.getAlready_bet_num()));

        ImageLoader.displayImage(this, entity.getPic_url(), coverImage);
    }


    @Override
    public void showSnatchDetail(List<CoinSnatchEntity> list) {
        // Only the first element is used; a null or empty list leaves the header as drawn from the
        // intent entity.
        if (list!=null && list.size()>0){
            bindEntity(list.get(0));
        }
    }

    @Override
    public void showSnatchSuccess(String count) {
        snatchDialog.dismiss();
        // reflect the placed bets locally before the record list is reloaded
        progressBar.setProgress(progressBar.getProgress()+
                Integer.parseInt(count));
        // Example: remaining "70" and count "5" give "65", while the bar moves from 30 to 35.
        remainingCount = String.valueOf(Integer.parseInt(remainingCount)- Integer.parseInt(count));
        resultText.setText(String.format(getString(R.string.coin_snatch_result),
                snatchEntity.getBet_num(),remainingCount));
        // Deducts per_price times the bet count from the intent entity, e.g. 10 × 5 = 50 coins,
        // before CoinRefreshEvent is posted.
        CoinHelper.deductCoins(Integer.valueOf(snatchEntity.getPer_price())*Integer.valueOf(count));
        EventBus.getInstance().post(new CoinRefreshEvent());
        // Reloads the records with mode 2, the same argument as the first load, so the new bets
        // appear in the list.
        presenter.loadAwardees(2,snatchEntity.getGbid(),snatchEntity.getNum());
        EventBus.getInstance().post(new BetEvent(count,snatchEntity.getGbid()));
    }

    @Override
    public void showAwardees(List<AwardeesEntity> list, boolean isRefresh, boolean isLast) {
        super.showData(list,isRefresh,isLast);
        super.showEmptyView(true);
    }

    @Override
    protected void onRetry() {
        // Reloads both the header and the list as initDataRequest does, but without rebinding the
        // intent entity first.
        presenter.loadSnatchDetail(snatchEntity.getGbid(),snatchEntity.getNum());
        presenter.loadAwardees(2,snatchEntity.getGbid(),snatchEntity.getNum());
    }

    @Override
    public void onSnatch(final String num) {
        // The num chosen in the bet dialog is captured as final, and submitSnatch runs only when
        // the confirmation callback fires.
        ComfirmDialogFragment fragment = ComfirmDialogFragment.newInstance(getString(R.string.comfirm_submit),getString(R.string.ok));
        fragment.show(getSupportFragmentManager(),null);
        fragment.setActionCallback(new ActionCallback() {
            @Override
            public void onAction() {
                presenter.submitSnatch(snatchEntity.getGbid(),num);
            }
        });
    }

    @Override
    protected void loadInitialData() {
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, 0xFFDFDFDF));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data. detailHeaderView must already be inflated by
        // initTitleWidget, or a null header would be added here.
        adapter = new CoinSnatchRecordAdapter(R.layout.item_coin_snatch_record,null);
        adapter.addHeaderView(detailHeaderView);
    }

    @Override
    public void dismissLoadingDialog(){
        super.dismissDialog();
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The intent must carry a Serializable CoinSnatchEntity under "entity"; a missing extras
        // bundle throws.
        snatchEntity = (CoinSnatchEntity) getIntent().getExtras().getSerializable("entity");
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        headerView.setTitle(String.format(getString(R.string.coin_snatch_number),snatchEntity.getNum()));
        setPageName(getString(R.string.coin_snatch_detail));
        // Binding the intent entity before any request fills the header at once and sets
        // remainingCount and perPrice, which the snatch button needs.
        bindEntity(snatchEntity);
        presenter.loadSnatchDetail(snatchEntity.getGbid(),snatchEntity.getNum());
        presenter.loadAwardees(2,snatchEntity.getGbid(),snatchEntity.getNum());
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        snatchEditView = LayoutInflater.from(this).inflate(R.layout.view_edit_snatch,null);
        snatchButton = snatchEditView.findViewById(R.id.btn_snatch);
        snatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to LoginActivity. A logged-in user with no
                // bets left gets a toast instead of the dialog.
                if (UserSession.isLoggedIn()){
                    if (remainingCount.equals("0")){
                        ToastUtils.showToast(CoinSnatchDetailActivity.this, "夺宝剩余次数为0,不能夺宝了");
                    }else {
                        // The dialog receives the remaining count and the per-bet price as ints,
                        // and this activity listens for its onSnatch.
                        snatchDialog = SnatchDialogFragment.newInstance(Integer.parseInt(remainingCount)
                                ,Integer.parseInt(perPrice));
                        snatchDialog.setListener(CoinSnatchDetailActivity.this);
                        snatchDialog.show(getSupportFragmentManager(),null);
                    }
                }else{
                    Navigator.openActivity(CoinSnatchDetailActivity.this,LoginActivity.class);
                }
            }
        });
        this.setBottomView(snatchEditView);
        // The header views are inflated here, and both bindEntity and loadInitialData depend on
        // them.
        detailHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_coin_snatch_detail_header,null);
        numberText = detailHeaderView.findViewById(R.id.tv_snatch_number);
        totalText = detailHeaderView.findViewById(R.id.tv_snatch_total);
        progressBar = detailHeaderView.findViewById(R.id.pb_snatch_progress);
        perPriceText = detailHeaderView.findViewById(R.id.tv_snatch_per_price);
        resultText = detailHeaderView.findViewById(R.id.tv_snatch_result);
        coverImage = detailHeaderView.findViewById(R.id.iv_cover);
    }

    @Override
    public void onLoadMore() {
        // Load more passes 0 and pull to refresh passes 1, while first load and retry pass 2.
        presenter.loadAwardees(0,snatchEntity.getGbid(),snatchEntity.getNum());
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new CoinSnatchPresenter(this);
    }

    /**
     * Android calls this persistable overload only for activities set to persist across reboots;
     * it just delegates to the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRefresh() {
        presenter.loadAwardees(1,snatchEntity.getGbid(),snatchEntity.getNum());
    }

    /**
     * Stores the received object in the inherited presenter field, which every load and submit
     * call goes through.
     */
    @Override
    public void setPresenter(CoinSnatchDetailContract.CoinSnatchDetailView presenter) {
        setDetailPresenter(presenter);
    }

    @Override
    public void showErrorView() {
        super.showNetworkError(true);
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String message) {
        super.showMsg(message);
    }



}
