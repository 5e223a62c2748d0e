// Stand-in for the Baidu push SDK's CustomPushNotificationBuilder: the layout and settings of the
// notifications the push service shows itself, kept as they are set.
package com.baidu.android.pushservice;

/**
 * Only stores the values it is given and hands them back; nothing in this stub builds a
 * notification from them.
 */
public class CustomPushNotificationBuilder {

    private final int layoutId;
    private final int iconId;
    private final int titleId;
    private final int textId;
    private int notificationFlags;
    private int statusbarIcon;
    private int layoutDrawable;
    private String channelId;
    private String channelName;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getNotificationFlags() {
        return notificationFlags;
    }

    public void setNotificationFlags(int notificationFlags) {
        this.notificationFlags = notificationFlags;
    }

    public int getStatusbarIcon() {
        return statusbarIcon;
    }

    public void setStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    public int getLayoutDrawable() {
        return layoutDrawable;
    }

    public void setLayoutDrawable(int layoutDrawable) {
        this.layoutDrawable = layoutDrawable;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
