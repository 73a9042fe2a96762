package com.pelrolia.quarante2tv.ui.account;

/** Receiver of the data export result. */
public interface ExportDoneCallback {}
