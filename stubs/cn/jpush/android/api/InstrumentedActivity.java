// Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity: the Activity base class its screens extend.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
