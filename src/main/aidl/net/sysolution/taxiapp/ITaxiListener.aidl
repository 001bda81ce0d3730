package net.sysolution.taxiapp;

interface ITaxiListener {
    void onSuccess(String msg);
    void onError(String msg);
}
