/*
 * Turns a JSON request string into an AR page load and publishes the parsed page through LiveData,
 * alongside a numeric UI state. loadPage parses the string into an ArPageRequest and subscribes to
 * ArRepository.getArPage on the IO scheduler, keeping the subscription in the inherited
 * disposables. onPageLoaded parses the result with ArDataParser, sets accessible through
 * isPageAccessible and posts the page. Parse failures, load errors and setup exceptions all post
 * null. Both LiveData fields are written with postValue, so the state accessors can still read the
 * old value until the main thread applies the post.
 */
package com.bravano.vvportal.ar;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.bravano.vvportal.ar.model.ArPageRequest;
import com.bravano.vvportal.model.ArPageInfo;
import com.bravano.vvportal.multimedia.model.MediaItem;
import com.bravano.vvportal.data.ArDataParser;
import com.bravano.vvportal.data.ArRepository;
import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.logs.ErrorLogger;

/**
 * Holds the parsed AR page and a numeric UI state. The accessors read 0 as idle, 3 as loading, 4
 * as error and 5 as finished; isNotLoading is the opposite of isLoading.
 */
public class ARViewModel extends BaseViewModel {
    //ARpage数据ui状态
    private final MutableLiveData<ArPageInfo> pageData = new MutableLiveData<>();
    /**
     * Starts at 0, so isIdle is true before any setState call.
     */
    private final MutableLiveData<Integer> stateData = new MutableLiveData<>(0);


    /**
     * Scans mediaList for the first item whose identifier equals the request id and grants access
     * when its order is within the content limit: order 3 with limit 5 gives true, order 6 gives
     * false. No matching item, a null page or null content gives false.
     */
    private boolean isPageAccessible(ArPageRequest param, ArPageInfo pageInfo) {
        if (pageInfo == null) return false;
        if (pageInfo.content == null) return false;

        MediaItem item;

        for (int i = 0; i < pageInfo.content.mediaList.size(); i++) {
            item = pageInfo.content.mediaList.get(i);
            if (item.identifier.equals(param.getId()))
                return item.order <= pageInfo.content.limit;
        }
        return false;
    }

    /**
     * The pair and the throwable are checked separately: a non-null pair is parsed and a non-null
     * throwable is logged. Observers get null for both a parse failure and an error and cannot
     * tell them apart.
     */
    private void onPageLoaded(ArPageRequest param, Pair pair, Throwable throwable) {
        if (pair != null) {
            ArPageInfo pageInfo = ArDataParser.parseArPage(pair);
            if (pageInfo != null) {
                pageInfo.accessible = isPageAccessible(param, pageInfo);
                pageData.postValue(pageInfo);
            } else {
                pageData.postValue(null);
            }
        }

        if (throwable != null) {
            ErrorLogger.logError(throwable);
            pageData.postValue(null);
        }
    }

    public void loadPage(String param) {
        ArPageRequest data = GsonUtils.fromJson(param, ArPageRequest.class);
        // Only failures while building the subscription land here. Errors during the load itself
        // reach onPageLoaded as the throwable.
        try {
            disposables.add(ArRepository.getArPage(data.getId(), data.getKey())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe((pair, throwable) -> onPageLoaded(data, pair, throwable)));

        } catch (Exception e) {
            ErrorLogger.logError(e);
            pageData.postValue(null);
        }
    }

    public MutableLiveData<ArPageInfo> getPageData() {
        return pageData;
    }

    public MutableLiveData<Integer> getState() {
        return stateData;
    }

    public boolean isIdle() {
        Integer state = stateData.getValue();
        return state != null && state == 0;
    }

    public boolean isError() {
        Integer state = stateData.getValue();
        return state != null && state == 4;
    }


    /**
     * Unlike the other accessors, a null state counts as not loading.
     */
    public boolean isNotLoading() {
        Integer state = stateData.getValue();
        return state == null || state != 3;
    }

    public boolean isFinished() {
        Integer state = stateData.getValue();
        return state != null && state == 5;
    }

    public boolean isLoading() {
        Integer state = stateData.getValue();
        return state != null && state == 3;
    }

    /**
     * Asynchronous: an is* call right after this may still see the previous state.
     */
    public void setState(int state) {
        stateData.postValue(state);
    }


}
