package com.lanvoro.android.ui.mvp;

/**
 * MVP视图基接口
 */
public interface BaseView<T> {

    /** 设置P层初始化 */
    void setPresenter(T presenter);

    /** 错误异常 */
    void showErrorView();

    /** 显示加载提示框 */
    void showLoadingDialog();

    /** 取消加载对话框 */
    void dismissLoadingDialog();

    /** 显示通知内容 */
    void showToastMsg(String msg);
}
