/*
 * Posts one sorted row into the MutableLiveData it was given, so one class serves several rows
 * that differ by sort. A null success body and any error both leave the row with an empty list.
 * Errors are only logged, with the sort in the message, and touch no pending counter or error
 * report.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.Collections;
import java.util.List;

public final class SortedRowCallback implements RepoCallback {
    final String sort;
    final MutableLiveData target;
    final HomeViewModel viewModel;

    public SortedRowCallback(HomeViewModel homeViewModel, MutableLiveData target, String str) {
        this.viewModel = homeViewModel;
        this.target = target;
        this.sort = str;
    }

    @Override
    public final void onError(String message, Throwable error) {
        Log.w("HomeViewModel", "loadSortedRow(" + this.sort + "): " + message, error);
        this.target.postValue(Collections.EMPTY_LIST);
    }

    @Override
    public final void onSuccess(Object value) {
        List list = (List) value;
        MutableLiveData target = this.target;
        List list2 = list;
        if (list == null) {
            list2 = Collections.EMPTY_LIST;
        }
        target.postValue(list2);
    }
}
