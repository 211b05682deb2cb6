/*
 * An empty activity, started by stadium list rows with an "id" extra.
 */
package com.dralevo.fireman;

import android.app.Activity;

public class StadiumInfoActivity extends Activity {
}
