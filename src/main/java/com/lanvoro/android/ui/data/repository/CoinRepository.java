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

    public static synchronized CoinRepository getInstance() {
        if (instance == null) {
            instance = new CoinRepository();
        }
        return instance;
    }

    /**
     * Limit comes before page here, but getAwardeeList and getCoinSnatchList take page first. All
     * are ints, so a swapped call still compiles.
     */
    public Observable<List<CoinExchangeEntity>> getCoinExchanges(int limit, int page) {
        return ApiClient.getApiService().getCoinExchanges(limit, page)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * canshu comes before page, and sign and date follow.
     */
    public Observable<List<AwardeesEntity>> getAwardees(int canshu, int page, String sign, String date) {
        return ApiClient.getApiService().getAwardees(canshu, page, sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * auth comes first, followed by page and then limit.
     */
    public Observable<List<BillItemEntity>> getBills(String auth, int page, int limit) {
        return ApiClient.getApiService().getBills(auth, page, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CoinSnatchEntity>> getCoinSnatches(String sign, String date) {
        return ApiClient.getApiService().getCoinSnatches(sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> submitCoinAction(String sign, String date, int id, String text) {
        return ApiClient.getApiService().submitCoinAction(sign, date, id, text)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * id comes first here as a string. submitCoinAction puts sign and date first and takes id
     * third, as an int.
     */
    public Observable<String> submitCoinOrder(String id, String sign, String date) {
        return ApiClient.getApiService().submitCoinOrder(id, sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<AwardeesEntity>> getAwardeeList(int page, int limit) {
        return ApiClient.getApiService().getAwardeeList(page, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CoinSnatchEntity>> getCoinSnatchList(int page, int limit) {
        return ApiClient.getApiService().getCoinSnatchList(page, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
