package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.b_2;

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
    public b_2<List<CoinExchangeEntity>> getCoinExchanges(int limit, int page) {
        return ApiClient.getApiService().getCoinExchanges(limit, page)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * canshu comes before page, and sign and date follow.
     */
    public b_2<List<AwardeesEntity>> getAwardees(int canshu, int page, String sign, String date) {
        return ApiClient.getApiService().getAwardees(canshu, page, sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * auth comes first, followed by page and then limit.
     */
    public b_2<List<BillItemEntity>> getBills(String auth, int page, int limit) {
        return ApiClient.getApiService().getBills(auth, page, limit)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<List<CoinSnatchEntity>> getCoinSnatches(String sign, String date) {
        return ApiClient.getApiService().getCoinSnatches(sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<String> submitCoinAction(String sign, String date, int id, String text) {
        return ApiClient.getApiService().submitCoinAction(sign, date, id, text)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * id comes first here as a string. submitCoinAction puts sign and date first and takes id
     * third, as an int.
     */
    public b_2<String> submitCoinOrder(String id, String sign, String date) {
        return ApiClient.getApiService().submitCoinOrder(id, sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<List<AwardeesEntity>> getAwardeeList(int page, int limit) {
        return ApiClient.getApiService().getAwardeeList(page, limit)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<List<CoinSnatchEntity>> getCoinSnatchList(int page, int limit) {
        return ApiClient.getApiService().getCoinSnatchList(page, limit)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }
}
