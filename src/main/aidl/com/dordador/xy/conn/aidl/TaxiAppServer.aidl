package com.dordador.xy.conn.aidl;

interface TaxiAppServer {
    String executeJsonCommand(String json);
    String getBackgroundType();
}
