/*
 * Declares an empty activity that adds nothing to Activity.
 */
package com.prilavia;

import android.app.Activity;

public class LbcHeadIconGetfromCameraActivity extends Activity{
}
