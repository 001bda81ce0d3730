package com.dordador.joey.aidlset;

// The card system's settings service, as far as this app calls it.
interface CardService {
    int getScreenWidth();
    int getScreenHeight();
}
