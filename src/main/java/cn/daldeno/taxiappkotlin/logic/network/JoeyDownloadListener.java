/*
 * Adds one abstract callback, onSpaceLack, to FileDownloader's sample listener; subclasses must
 * implement it alongside the download events.
 */
package cn.daldeno.taxiappkotlin.logic.network;

import com.liulishuo.filedownloader.FileDownloadSampleListener;

/**
 * A download listener that is also told when the data partition lacks the space held back.
 */
public abstract class JoeyDownloadListener extends FileDownloadSampleListener {
    public abstract void onSpaceLack();
}
