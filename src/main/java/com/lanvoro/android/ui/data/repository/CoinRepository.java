/*
 * Wraps coin service calls: exchange, awardee and snatch lists, bills, and two submit actions.
 * Every method hands its arguments straight to ApiClient's service, maps the reply with
 * ResultFunc, subscribes on the io scheduler and delivers on the Android main thread. Nothing is
 * cached or checked here, and getInstance only holds the one shared instance.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class CoinRepository {
    private static CoinRepository instance;

    /**
     * Locking the class means concurrent first calls still create only one instance.
     */
    public static synchronized CoinRepository getInstance() {
        if (instance == null) {
            instance = new CoinRepository();
        }
        return instance;
    }

    /**
     * Page comes before limit here, as in getAwardeeList and getCoinSnatchList. All
     * are ints, so a swapped call still compiles.
     */
    public Observable<List<CoinExchangeEntity>> getCoinExchanges(int page, int limit) {
        return ApiClient.getApiService().getCoinExchanges(page, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * page comes before limit, and gbid and num follow.
     */
    public Observable<List<AwardeesEntity>> getAwardees(int page, int limit, String gbid, String num) {
        return ApiClient.getApiService().getAwardees(page, limit, gbid, num)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * token comes first, followed by limit and then page.
     */
    public Observable<List<BillItemEntity>> getBills(String token, int limit, int page) {
        return ApiClient.getApiService().getBills(token, limit, page)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Takes only gbid and num with no paging, while getAwardees takes the same two strings after
     * page and limit.
     */
    public Observable<List<CoinSnatchEntity>> getCoinSnatches(String gbid, String num) {
        return ApiClient.getApiService().getCoinSnatches(gbid, num)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * count is an int here, and contact follows it as the last string.
     */
    public Observable<String> submitCoinAction(String token, String id, int count, String contact) {
        return ApiClient.getApiService().submitCoinAction(token, id, count, contact)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * count comes last here as a string. submitCoinAction puts token and id first and takes count
     * third, as an int.
     */
    public Observable<String> submitCoinOrder(String token, String gbid, String count) {
        return ApiClient.getApiService().submitCoinOrder(token, gbid, count)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same page-then-limit order as getCoinExchanges and emits AwardeesEntity lists like
     * getAwardees, but without gbid and num.
     */
    public Observable<List<AwardeesEntity>> getAwardeeList(int page, int limit) {
        return ApiClient.getApiService().getAwardeeList(page, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Paged counterpart of getCoinSnatches: page and limit take the place of gbid and num.
     */
    public Observable<List<CoinSnatchEntity>> getCoinSnatchList(int page, int limit) {
        return ApiClient.getApiService().getCoinSnatchList(page, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
