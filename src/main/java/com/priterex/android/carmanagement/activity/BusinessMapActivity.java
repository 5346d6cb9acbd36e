/*
 * Empty activity subclass that inherits all behaviour from Activity unchanged.
 */
package com.priterex.android.carmanagement.activity;

import android.app.Activity;

public class BusinessMapActivity extends Activity {
}
