package com.jjoe64.graphview.e;

import android.annotation.SuppressLint;
import android.view.ScaleGestureDetector;

/**
 * Scale gesture detector created without a context or a listener.
 */
@SuppressLint("NewApi")
public class a extends ScaleGestureDetector {

    /**
     * Protected, so only subclasses or same-package code can create one.
     */
    protected a() {
        super(null, null);
    }
}
