package com.dordador.xy.conn.aidl;

// The conn app's service; this app only keeps the bound interface.
interface ConnService {
}
