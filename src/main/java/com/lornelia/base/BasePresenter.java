package com.lornelia.base;

import android.os.Bundle;

/**
 * Presenter side of a screen: the activity forwards its lifecycle to these calls.
 */
public interface BasePresenter {

    /**
     * savedInstanceState is null on a fresh start, as in Activity.onCreate.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onPause();

    void onDestory();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
