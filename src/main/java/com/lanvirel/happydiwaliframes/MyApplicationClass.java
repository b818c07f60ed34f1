package com.lanvirel.happydiwaliframes;

import android.app.Application;

/**
 * Adds nothing to Application; every lifecycle callback is inherited unchanged.
 */
public class MyApplicationClass extends Application{
}
