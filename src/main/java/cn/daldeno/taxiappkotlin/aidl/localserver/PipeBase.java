/*
 * Base class for one command; a subclass does its work in execute, which is given the caller's
 * ITaxiListener.
 */
package cn.daldeno.taxiappkotlin.aidl.localserver;

import net.sysolution.taxiapp.ITaxiListener;

/**
 * One command of the TaxiService interface.
 */
public abstract class PipeBase {
    public abstract void execute(ITaxiListener callBack);
}
