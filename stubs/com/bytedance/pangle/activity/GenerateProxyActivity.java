// Stand-in for the Pangle ad SDK's own activity (ad service, not rebuilt): the screen a shown
// ad runs in, which is not one of the game's activities.
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
