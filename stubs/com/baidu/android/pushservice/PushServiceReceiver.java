// Stand-in for the Baidu push SDK's PushServiceReceiver: the receiver the push service hands its
// messages to, under the extra "public_msg".
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;

public abstract class PushServiceReceiver extends BroadcastReceiver {
}
