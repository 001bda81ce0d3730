package net.sysolution.taxiapp;

import net.sysolution.taxiapp.ITaxiListener;

interface ITaxiService {
    void excute(String jsonCommand, ITaxiListener listener);
}
